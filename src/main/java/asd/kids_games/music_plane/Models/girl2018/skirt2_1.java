/*
 * Shares Part1, Part2 and the one-triangle list with skirt2_0, but uses its own three Part0
 * triples and containersScale 878. createArrays registers the containers, sets both scales and
 * calls the base Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt2_1 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 878f;
    textureScale = 512f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      // The triangle list reads indices 0, 1 and 2, one for each triple here.
      this.val = new short[]{-16074, -29967, 120, -5111, -27802, 936, -437, 2324, -151};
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
      this.val = new short[]{46, 512, 155, 512, 256, 232};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2};
    }
  }
}
