/*
 * Has the same Part1, Part2 and triangles as hat_0, with its own four Part0 triples and
 * containersScale 805. createArrays registers the containers, sets both scales and calls the base
 * Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hat_1 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 805f;
    textureScale = 512f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // Unlike hat_0, no two triples share a first or second value; the third value is 2237
      // throughout.
      this.val = new short[]{-6830, 29998, 2237, -16556, 6596, 2237, 16571, 20273, 2237, 6845, -3128, 2237};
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
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  3,  2,   1,  0,  0,  0,  3,  2,  1};
    }
  }
}
