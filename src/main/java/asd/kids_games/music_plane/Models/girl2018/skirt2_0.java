/*
 * Single-triangle mesh. createArrays adds a Part0 of three triples, a Part1 and a Part2 of three
 * pairs, plus one triangle container, sets containersScale 1002 and textureScale 512, then calls
 * the base Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class skirt2_0 extends Mesh{
  @Override
  public void createArrays(){
    containers.add(new Part0());
    containers.add(new Part1());
    containers.add(new Part2());

    trianglesContainers.add(new Triangles0());

    containersScale = 1002f;
    textureScale = 512f; 

    super.createArrays();
  }
  public class Part0 extends VertexContainer{
    public Part0(){
      this.type = 0;
      this.val = new short[]{-24633, -29989, 137, -11879, -29993, 1068, 24, 2699, -172};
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
      // One group of nine values, the triple (0,1,2) twice around three zeros, using every entry
      // of Part0.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2};
    }
  }
}
