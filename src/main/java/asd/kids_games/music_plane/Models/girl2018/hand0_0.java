/*
 * Defines a seven-point mesh. createArrays adds vertex containers of types 0, 1 and 2 plus one
 * triangle container, sets containersScale 2241 and textureScale 470.978, and calls the base
 * Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hand0_0 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 2241f;
    textureScale = 470.978f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // Seven triples sharing third value -3748; hands_0 repeats them unchanged as its first seven
      // entries.
      this.val = new short[]{13844, 12311, -3748, 7068, -2498, -3748, 9272, -6258, -3748, 12582, -5255, -3748, 
        21186, 12556, -3748, 4423, 26093, -3748, 9653, 29996, -3748};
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
      // Five triangles, (0,1,2), (2,3,4), (0,2,4), (5,0,4) and (6,5,4), each written as its index
      // triple, three zeros, then the triple again.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   4,  0,  0,  0,  2,  3,  4,  
                             0, 2, 4,  0,  0,   0,  0,  2,  4,  5,  0,   4,  0,  0,  0,  5,  0,  4,
                             6, 5, 4,  0,  0,   0,  6,  5,  4};
    }
  }
}
