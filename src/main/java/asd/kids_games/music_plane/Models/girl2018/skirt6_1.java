/*
 * Has the same two-triangle layout and texture pairs as skirt6_0, with different vertex triples
 * and a containersScale of 866; createArrays still registers every part before calling the
 * superclass.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt6_1 extends Mesh {
	@Override
	public void createArrays() {
		containers.add( new Part0());
		containers.add( new Part1());
		containers.add( new Part2());

		trianglesContainers.add( new Triangles0());

		containersScale = 866;
		textureScale = 512f;


		super.createArrays();
	}

	public class Triangles0 extends TriangleContainer{
		public Triangles0(){
			val = new short[]{
					0,1,2, 0,0,0,
					0,1,2, 2,3,0, 0,0,0,
					2,3,0
				};
		}
	}
	public class Part2 extends VertexContainer{
		public Part2(){
			type = 2;
			val = new short[]{
					512,512,
					512,286,
					256,230,
					374,512
			};
		}
	}
	public class Part1 extends VertexContainer{
		public Part1(){
			type = 1;
			val = new short[]{
				0,0,
				4
				};
			
			
		}
	}
	public class Part0 extends VertexContainer{
		public Part0(){
			type = 0;
			// Holds four triples, one for each index 0 to 3 used in Triangles0; the first two
			// share 717 in their third slot and the last two share -34.
			val = new short[]{
					29998,-21213,717, 
					26128,1344,717,
					-404,2566,-34,
					16291,-23564,-34

				};

		}
	}

}
