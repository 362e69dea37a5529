/*
 * Builds a four-entry mesh of two triangles. createArrays adds the three typed vertex containers
 * and the triangle container, sets containersScale 944 and textureScale 512, then calls the base
 * Mesh.createArrays.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hat_0 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 944f;
    textureScale = 512f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      this.val = new short[]{-12222, 29969, 2624, -12222, 251, 2624, 17495, 29969, 2624, 17495, 251, 2624};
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
      this.val = new short[]{0, 0, 0, 512, 512, 0, 512, 512};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      // (0,1,2) and (3,2,1) share entries 1 and 2, so two triangles cover all four entries.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  3,  2,   1,  0,  0,  0,  3,  2,  1};
    }
  }
}
