/*
 * Holds static data for a single skirt triangle: three vertex parts, one index part,
 * containersScale 1000 and textureScale 512 are set inside createArrays before it delegates to the
 * superclass.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt5_0 extends Mesh {
	@Override
	public void createArrays() {
		containers.add( new Part0());
		containers.add( new Part1());
		containers.add( new Part2());

		trianglesContainers.add( new Triangles0());

		containersScale = 1000;
		textureScale = 512f;


		super.createArrays();
	}

	public class Triangles0 extends TriangleContainer{
		public Triangles0(){
			val = new short[]{
					0, 1, 2,  0, 0, 0,
					0, 1, 2
				};
		}
	}
	public class Part2 extends VertexContainer{
		public Part2(){
			type = 2;
			// First values run from 315 to 402, starting where skirt4_0 ends at 315; the last pair
			// is again 256,232.
			val = new short[]{
					315,512,
					402,512,
					256,232
			};
		}
	}
	public class Part1 extends VertexContainer{
		public Part1(){
			type = 1;
			val = new short[]{
				0,0,
				9
				};
			
			
		}
	}
	public class Part0 extends VertexContainer{
		public Part0(){
			type = 0;
			val = new short[]{
					6967,-30000,349, 
					17189,-30000,733,
					11,2700,0 
				};

		}
	}

}
