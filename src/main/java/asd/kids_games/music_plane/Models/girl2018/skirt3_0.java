/*
 * Builds a one-triangle mesh from fixed short arrays: createArrays registers three vertex parts
 * tagged type 0, 1 and 2 and one index part, sets both scale fields, and calls the superclass
 * createArrays last, after the lists and scales are in place.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt3_0 extends Mesh {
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
			// Indices 0 to 2 match the three entries that Part0 and Part2 each hold; the triple
			// appears twice with a zero triple between the copies.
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
					155,512,
					231,512,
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
					-11821,-29960,613, 
					-2986,-29974,981,
					19,2698,-98 
				};

		}
	}

}
