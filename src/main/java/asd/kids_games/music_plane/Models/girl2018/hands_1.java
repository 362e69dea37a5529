/*
 * Combines two seven-point hands into a fourteen-entry mesh. Part2 and Triangles0 match hands_0
 * exactly, while Part0 and containersScale 2183 differ. createArrays fills the containers, sets
 * both scales and calls the base Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hands_1 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 2183f;
    textureScale = 470.978f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // Entries 7 to 13 equal hand1_1's Part0, whose containersScale this mesh also uses. Entries
      // 0 to 6 share third value -3651 and match no other file here.
      this.val = new short[]{3720, 9881, -3651, -9408, 973, -3651, -9473, -3271, -3651, -6209, -4109, -3651, 
        9957, 6373, -3651, 2841, 26120, -3651, 9168, 26726, -3651, -708, 13629, 2424, -4928, -1664, 2424, -2225, 
        -4937, 2424, 802, -3460, 2424, 6314, 15003, 2424, -11906, 25423, 2424, -7482, 29987, 2424};
    }
  }
  public class Part1 extends VertexContainer{
    public Part1(){
      this.type = 1;
      this.val = new short[]{0, 0, 10};
    }
  }
  public class Part2 extends VertexContainer{
    public Part2(){
      this.type = 2;
      this.val = new short[]{303, 246, -25, 418, 1, 479, 104, 480, 512, 276, 167, 14, 350, -14, 299, 246, -13, 414, 12, 
        474, 109, 475, 497, 275, 169, 20, 344, -8};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      // Addresses entries 7 to 13 with the same shifted-by-7 triangles as hands_0, so the two
      // halves never share an index.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   4,  0,  0,  0,  2,  3,  4,  
                             0, 2, 4,  0,  0,   0,  0,  2,  4,  5,  0,   4,  0,  0,  0,  5,  0,  4,
                             6, 5, 4,  0,  0,   0,  6,  5,  4,  7,  8,   9,  0,  0,  0,  7,  8,  9,
                             9, 10, 11, 0,  0,   0,  9,  10,  11, 7,  9,   11, 0,  0,  0,  7,  9,  11,
                             12, 7, 11, 0,  0,   0,  12, 7,  11, 13, 12,  11, 0,  0,  0,  13, 12, 11};
    }
  }
}
