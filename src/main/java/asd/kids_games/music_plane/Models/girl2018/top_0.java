/*
 * Describes a five-triangle mesh over seven vertex and texture entries: createArrays registers the
 * parts, sets containersScale to 2153 and textureScale to 857.334, then calls the superclass.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class top_0 extends Mesh {
	@Override
	public void createArrays() {
		containers.add( new Part0());
		containers.add( new Part1());
		containers.add( new Part2());

		trianglesContainers.add( new Triangles0());

		containersScale = 2153;

		textureScale = 857.334f;
		super.createArrays();
	}

	public class Triangles0 extends TriangleContainer{
		public Triangles0(){
			// Triangles 0,1,2; 2,3,4; 2,4,5; 0,2,5 and 6,0,5 each appear twice with a zero triple
			// between the copies, and every index lies within the seven entries, 0 to 6.
			val = new short[]{
					0,1,2,0,0,0,
					0,1,2, 2,3,4, 0,0,0,
					2,3,4, 2,4,5, 0,0,0,
					2,4,5, 0,2,5, 0,0,0,
					0,2,5, 6,0,5, 0,0,0,
					6,0,5
			};
		}
	}
	public class Part2 extends VertexContainer{
		public Part2(){
			type = 2;
			val = new short[]{
					442,247,
					364,246,
					366,389,
					340,425,
					492,438,
					476,399,
					511,229
			};
		}
	}
	public class Part1 extends VertexContainer{
		public Part1(){
			type = 1;
			val = new short[]{
				0,0,
				10
				};
			
			
		}
	}
	public class Part0 extends VertexContainer{
		public Part0(){
			type = 0;
			// All seven triples share the third value 1137.
			val = new short[]{
					2095,27265,1137,
					-9714,27405,1137,
					-9308,5834,1137, 
					-13312, 502, 1137,
					9547,-1534,1137, 
					7247, 4428, 1137,
					12558, 29997, 1137 
				};

		}
	}

}
