/*
 * Describes one object to draw: models with frame numbers, a texture, an RGBA color, a model
 * matrix, optional spot lights and extra values keyed by NodeExtraKey. The coordinate constructors
 * allocate a 16-float matrix and fill it through SceneRenderer.setupTransform. toString builds its
 * text once and caches it.
 */
package app.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RenderNode
{
	public ModelEntry model3D_0;
	public int  frame0;
	public ModelEntry model3d_1;
	public int  frame1;
	public float progressFrom_0_to_1;	
	public Vec3 position;
	public Vec3 direction;
	public TextureCache.Texture  texture;
	/**
	 * The copy gives each node its own color array, so editing it leaves Globals.WHITE and other
	 * nodes unchanged.
	 */
	public float[]  color = Arrays.copyOf(  Globals.WHITE, 4  );
	public float[] modelMatrix;
	public ArrayList<float[]> spotLights;
	public float[]  pelenaColor;
	public float iskriSize;
	public HashMap<NodeExtraKey, Object> extras;
	
	
	public RenderNode(ModelEntry model3D_0, int frame, TextureCache.Texture _texture, float[] _modelMatrix)
	{
		this.model3D_0 = model3D_0;
		this.frame0 = frame;
		this.texture   = _texture;
		this.modelMatrix   = _modelMatrix;
	}

	
	public Object getExtra (NodeExtraKey key)
	{
		// Returns null for any key while no extra has been stored.
		if (extras != null)
			return extras.get(key);
		else
			return null;
	}

	public void putExtra (NodeExtraKey key, Object extra)
	{
		// The map is created only on the first put.
		if (extras == null)
			extras = new HashMap<>();
        extras.put(key, extra);
	}


	public void setModelMatrix(float x, float y, float z, float sx, float sy, float sz, float rx, float ry, float rz)
	{
		// Arguments arrive as position, scale, rotation but are passed on as position, rotation,
		// scale.
		SceneRenderer.setupTransform(this.modelMatrix, x, y, z, rx, ry, rz, sx, sy, sz);
	}
	
	
	public static enum NodeExtraKey
	{
		ColorMove_float,
		WaperDrops,
		Program,
		ModelMatrix2,
	}
	
	
	public RenderNode( ModelEntry model3D_0, int frame,  TextureCache.Texture _texture,    float modelMatrix_x, float modelMatrix_y, float modelMatrix_z,   float sx, float sy, float sz,   float rx, float ry, float rz )
	{ this(   model3D_0, frame,   _texture,   new float[16]  );   setModelMatrix(   modelMatrix_x, modelMatrix_y, modelMatrix_z,   sx, sy, sz,   rx, ry, rz   );   }

	public RenderNode( ModelEntry model3D_0, int frame,  TextureCache.Texture _texture,    float modelMatrix_x, float modelMatrix_y, float modelMatrix_z,   float sx, float sy, float sz,   float rx, float ry, float rz,   ArrayList<float[]> spotLights )
	{ this(   model3D_0, frame,   _texture,   modelMatrix_x,  modelMatrix_y,  modelMatrix_z,     sx, sy, sz,   rx, ry, rz   );  this.spotLights = spotLights;  }
	
	
	public String nodeName;
	public String toString()
	{
		// After the first call the cached text is reused, so later field changes do not show.
		if (nodeName==null)
		{
			String ret = "Node:";

			ret += "\nframe0="+frame0;
			ret += "\nframe1="+frame1;
			ret += "\nprogressFrom_0_to_1="+progressFrom_0_to_1;
			
			ModelEntry model3D_0 = this.model3D_0;
			ret += "\nmodel3D_0="; if (model3D_0!=null) ret += model3D_0.describe(); else ret += model3D_0;

			ModelEntry model3d_1 = this.model3d_1;
			ret += "\nmodel3d_1="; if (model3d_1!=null) ret += model3d_1.describe(); else ret += model3d_1;
			
			ret += "\ntexture="+texture;
			ret += "\ncolor="+color[0]+","+color[1]+","+color[2]+","+color[3];
			
			nodeName = ret;
		}

		return nodeName;
	}

}
