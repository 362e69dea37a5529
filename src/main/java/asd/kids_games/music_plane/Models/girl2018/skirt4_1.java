/*
 * Builds a one-triangle mesh with the same texture and index data as skirt4_0 but different vertex
 * triples and a containersScale of 999; createArrays adds the parts first and calls the superclass
 * method last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt4_1 extends Mesh {
	@Override
	public void createArrays() {
		containers.add( new Part0());
		containers.add( new Part1());
		containers.add( new Part2());

		trianglesContainers.add( new Triangles0());

		containersScale = 999;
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
			val = new short[]{
					231,512,
					315,512,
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
			// The first two triples keep 262 and 594 in their third slot, as in skirt4_0, while
			// their first two values differ.
			val = new short[]{
					2883,-29970,262, 
					12554,-28089,594,
					-504,2649,0 
				};

		}
	}

}
