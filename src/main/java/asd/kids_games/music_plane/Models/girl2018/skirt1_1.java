/*
 * Shares Part1, Part2 and the triangles with skirt1_0, but has different Part0 triples and
 * containersScale 853. createArrays fills the containers, sets both scales and calls the base
 * Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt1_1 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 853f;
    textureScale = 512f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // Unlike skirt0_0, the four triples do not share one third value; it ranges from -202 to
      // 1149.
      this.val = new short[]{-15651, -29073, 1149, -424, 2254, -202, -21481, -23578, 326, -20248, -29981, 902};
    }
  }
  public class Part1 extends VertexContainer{
    public Part1(){
      this.type = 1;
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
