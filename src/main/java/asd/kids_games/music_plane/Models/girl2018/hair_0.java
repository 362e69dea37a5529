/*
 * Builds a flat mesh from literal short arrays. createArrays registers vertex containers of types
 * 0, 1 and 2, one triangle container and two scale floats, then hands over to the base
 * Mesh.createArrays. Every triple in Part0 has 2697 as its third value.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hair_0 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 1053f;
    textureScale = 516.389f; 

    // Called last, so the base method runs with both lists and both scales already filled in.
    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      this.val = new short[]{1304, 29991, 2697, -13093, 23102, 2697, -12621, 15626, 2697, -11897, 8398, 2697,
        -6837, 3778, 2697, 2354, 2450, 2697, 11783, 3490, 2697, 15169, 8750, 2697, 15509, 15612, 2697, 15327,
        24142, 2697};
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
      // Eight nine-value groups, each an index triple, three zeros, then the same triple again.
      // They all fan out from entry 0, and the highest index is 9, matching the ten triples in
      // Part0 and ten pairs in Part2.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  0,  2,   3,  0,  0,  0,  0,  2,  3,  
                             0, 3, 4,  0,  0,   0,  0,  3,  4,  0,  4,   5,  0,  0,  0,  0,  4,  5,
                             0, 5, 6,  0,  0,   0,  0,  5,  6,  0,  6,   7,  0,  0,  0,  0,  6,  7,  
                             0, 7, 8,  0,  0,   0,  0,  7,  8,  0,  8,   9,  0,  0,  0,  0,  8,  9};
    }
  }
}
