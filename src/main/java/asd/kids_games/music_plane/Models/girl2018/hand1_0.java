/*
 * Builds a seven-point mesh like hand0_0, but with its own Part0, Part2 and scales (2347 and
 * 484.344). createArrays adds the three typed vertex containers and one triangle container, then
 * calls the base Mesh.createArrays after both scales are set.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hand1_0 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 2347f;
    textureScale = 484.344f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // Every triple has third value 2607, and every first value is negative.
      this.val = new short[]{-13316, 12537, 2607, -28431, 4633, 2607, -29021, 107, 2607, -25639, -1188, 2607, 
        -7083, 8025, 2607, -12262, 29989, 2607, -5430, 29861, 2607};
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
      // Fourteen values read as seven pairs, ranging from -13 to 512.
      this.val = new short[]{307, 253, -13, 426, 12, 487, 112, 489, 512, 283, 174, 21, 353, -8};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   4,  0,  0,  0,  2,  3,  4,  
                             0, 2, 4,  0,  0,   0,  0,  2,  4,  5,  0,   4,  0,  0,  0,  5,  0,  4,
                             6, 5, 4,  0,  0,   0,  6,  5,  4};
    }
  }
}
