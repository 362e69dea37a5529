/*
 * Shares Part2, the triangles and textureScale with hand0_0, but has different Part0 triples and
 * containersScale 2450. createArrays registers the containers, sets both scales and calls the base
 * Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hand0_1 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 2450f;
    textureScale = 470.978f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // All seven triples share third value -4097; Triangles0 refers to entries by position 0 to
      // 6, so reordering them changes the triangles.
      this.val = new short[]{4175, 11089, -4097, -10559, 1092, -4097, -10631, -3671, -4097, -6969, -4612, -4097, 
        11175, 7153, -4097, 3188, 29314, -4097, 10289, 29995, -4097};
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
      this.val = new short[]{303, 246, -25, 418, 1, 479, 104, 480, 512, 276, 167, 14, 350, -14};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      // Identical to hand0_0's triangle list: five groups of nine values.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   4,  0,  0,  0,  2,  3,  4,  
                             0, 2, 4,  0,  0,   0,  0,  2,  4,  5,  0,   4,  0,  0,  0,  5,  0,  4,
                             6, 5, 4,  0,  0,   0,  6,  5,  4};
    }
  }
}
