/*
 * Builds a two-triangle mesh: four entries in each vertex part let Triangles0 reuse entries 0 and
 * 2 in both triangles, and createArrays sets the scales before the superclass call.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt6_0 extends Mesh {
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
			// Each triangle appears twice with a zero triple between its copies, first 0,1,2 and
			// then 2,3,0, and both share entries 0 and 2.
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
			val = new short[]{
					30000,-30000,829, 
					30000,-3570,829,
					41,3000,-39,
					13940,-30000,-39

				};

		}
	}

}
