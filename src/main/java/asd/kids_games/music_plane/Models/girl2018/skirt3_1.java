/*
 * Uses the same one-triangle layout as the other skirt meshes, with its own vertex triples and a
 * containersScale of 949; the parts are added and the scales set before the superclass
 * createArrays runs.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt3_1 extends Mesh {
	@Override
	public void createArrays() {
		containers.add( new Part0());
		containers.add( new Part1());
		containers.add( new Part2());

		trianglesContainers.add( new Triangles0());

		containersScale = 949;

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
			// These three texture pairs are identical to those in skirt3_0 and stay within 0 to
			// 512, the value given to textureScale.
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
					-5977,-29975,581, 
					2274,-28496,931, 
					-437,2522,-93

				};

		}
	}

}
