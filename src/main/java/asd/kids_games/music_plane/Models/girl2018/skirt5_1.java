/*
 * Builds a single-triangle skirt mesh that matches skirt5_0 in texture and index data; only the
 * vertex triples and the containersScale of 1146 differ, and the superclass createArrays is called
 * after both are set.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt5_1 extends Mesh {
	@Override
	public void createArrays() {
		containers.add( new Part0());
		containers.add( new Part1());
		containers.add( new Part2());

		trianglesContainers.add( new Triangles0());

		containersScale = 1146;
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
			// The largest magnitude here, 29996 in the first two triples aside, is 29696, still
			// below the 32767 limit of a short.
			val = new short[]{
					18602,-29994,400, 
					29696,-26232,840,
					-981,2934,0 
				};

		}
	}

}
