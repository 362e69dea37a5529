/*
 * Shared statics: one Random, an opaque white RGBA color, and six four-component position vectors.
 */
package app.game;

import java.util.Random;

public class Globals
{
	public static Random random = new Random();
	public static final float[] WHITE = new float[]{1,1,1,1};

    public static float[][] POSITIONS = new float[][]{{2,0,0,1},{0,2,0,1},{0,0,2,1},{2,2,0,1},{0,2,2,1},{2,0,2,1}};
}
