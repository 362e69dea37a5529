/*
 * Shares Part2, Triangles0 and textureScale 484.344 with hand1_0, but uses its own seven Part0
 * triples and containersScale 2183. createArrays registers the containers, sets both scales, then
 * calls the base Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hand1_1 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 2183f;
    textureScale = 484.344f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // hands_1 repeats these seven triples unchanged as its entries 7 to 13, so an edit here does
      // not reach that file.
      this.val = new short[]{-708, 13629, 2424, -4928, -1664, 2424, -2225, -4937, 2424, 802, -3460, 2424, 6314, 
        15003, 2424, -11906, 25423, 2424, -7482, 29987, 2424};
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
      this.val = new short[]{307, 253, -13, 426, 12, 487, 112, 489, 512, 283, 174, 21, 353, -8};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      // Groups of nine, each an index triple, three zeros and the same triple again.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   4,  0,  0,  0,  2,  3,  4,  
                             0, 2, 4,  0,  0,   0,  0,  2,  4,  5,  0,   4,  0,  0,  0,  5,  0,  4,
                             6, 5, 4,  0,  0,   0,  6,  5,  4};
    }
  }
}
