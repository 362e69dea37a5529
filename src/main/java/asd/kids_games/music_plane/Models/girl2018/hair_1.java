/*
 * Uses the same layout and values as hair_0 except for Part0. createArrays fills three typed
 * vertex containers and one triangle container and sets both scales. It calls the base
 * Mesh.createArrays last so that it runs with them in place.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hair_1 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 1053f;
    textureScale = 516.389f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // The first three triples equal hair_0's, the other seven differ, and every third value
      // stays 2697. Entries are shorts, so an edited literal must stay within -32768 to 32767 or
      // the array will not compile.
      this.val = new short[]{1304, 29991, 2697, -13093, 23102, 2697, -12621, 15626, 2697, -13923, 7958, 2697,
        -8510, 4858, 2697, 3709, 2376, 2697, 9782, 2932, 2697, 17702, 11202, 2697, 16576, 16958, 2697, 16089,
        24976, 2697};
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
      this.val = new short[]{258, 0, 3, 128, 12, 267, 24, 401, 114, 487, 277, 511, 444, 492, 504, 394, 510, 267, 
        507, 108};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      // Index triples fan out from entry 0 as (0,1,2), (0,2,3) up to (0,8,9), reaching entry 9,
      // the last of Part0's ten triples.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  0,  2,   3,  0,  0,  0,  0,  2,  3,  
                             0, 3, 4,  0,  0,   0,  0,  3,  4,  0,  4,   5,  0,  0,  0,  0,  4,  5,
                             0, 5, 6,  0,  0,   0,  0,  5,  6,  0,  6,   7,  0,  0,  0,  0,  6,  7,  
                             0, 7, 8,  0,  0,   0,  0,  7,  8,  0,  8,   9,  0,  0,  0,  0,  8,  9};
    }
  }
}
