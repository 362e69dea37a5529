/*
 * Defines a four-entry, two-triangle mesh. createArrays registers vertex containers of types 0, 1
 * and 2 and one triangle container, sets containersScale 1000 and textureScale 512, then calls the
 * base Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt0_0 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 1000f;
    textureScale = 512f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // The 30000 and -30000 values sit near the ends of the short range, which runs from -32768
      // to 32767.
      this.val = new short[]{-30000, -30000, -39, 30000, -30000, -39, 30000, 2700, -39, -30000, 2700, -39};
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
      this.val = new short[]{0, 512, 512, 512, 512, 232, 0, 232};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      // (0,1,2) and (2,3,0) share entries 0 and 2.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   0,  0,  0,  0,  2,  3,  0};
    }
  }
}
