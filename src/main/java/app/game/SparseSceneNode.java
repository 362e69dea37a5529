/*
 * A RenderNode built with no model, texture or matrix, adding sparse float and integer value maps.
 */
package app.game;

import android.util.SparseArray;

public class SparseSceneNode extends RenderNode
{
	public SparseArray<Float> floatValues;
	public SparseArray<Integer> integerValues;
	
	
	protected SparseSceneNode()
	{
		super(null, 0, null, null  );
	}
}
