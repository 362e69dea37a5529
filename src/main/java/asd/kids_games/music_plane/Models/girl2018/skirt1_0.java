/*
 * Four-entry mesh of two triangles sharing entries 0 and 2. createArrays adds three typed vertex
 * containers and one triangle container, sets containersScale 976 and textureScale 512, and calls
 * the base Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt1_0 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 976f;
    textureScale = 512f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      this.val = new short[]{-23188, -29825, 1315, -50, 2624, -231, -28722, -22517, 374, -28548, -29975, 1032};
    }
  }
  public class Part1 extends VertexContainer{
    public Part1(){
      this.type = 1;
      // The third value is 9 here and in the other skirt1 and skirt2 meshes, but 10 in skirt0_0
      // and every other file.
      this.val = new short[]{0, 0, 9};
    }
  }
  public class Part2 extends VertexContainer{
    public Part2(){
      this.type = 2;
      this.val = new short[]{46, 512, 256, 232, 0, 446, 0, 512};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   0,  0,  0,  0,  2,  3,  0};
    }
  }
}
