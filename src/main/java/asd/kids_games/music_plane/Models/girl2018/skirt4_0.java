/*
 * Defines one more skirt triangle as data: createArrays fills the vertex and index lists, sets
 * containersScale to 1000 and textureScale to 512, and hands over to the superclass once
 * everything is set.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt4_0 extends Mesh {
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
			// The first pair, 231,512, repeats the second pair of skirt3_0, and the last pair,
			// 256,232, is the same in every skirt3 to skirt5 mesh.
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
			val = new short[]{
					-2894,-30000,262, 
					6967,-30000,594,
					11,2700,0 
				};

		}
	}

}
