package asd.kids_games.music_plane.Models;

import app.game.Mesh;

/**
 * A 1x1 quad centred on the origin in the XY plane, facing +Z, with the texture's top edge at
 * y = +0.5. standart_figures.plane_1x1 is this quad; the other subclasses are placeholders for
 * models the game has no geometry for.
 */
public class UnitQuad extends Mesh {
  @Override
  public void createArrays(){
    // Cleared first, so that a mesh whose arrays are made twice holds the quad once.
    containers.clear();
    trianglesContainers.clear();
    containers.add(new VertexContainer());
    containers.get(0).type = 0;
    // Positions are in thousandths. With containersScale 1000, -500 and 500 become -0.5 and 0.5.
    containers.get(0).val = new short[]{-500, 500, 0, -500, -500, 0, 500, 500, 0, 500, -500, 0};
    containers.add(new VertexContainer());
    containers.get(1).type = 1;
    containers.get(1).val = new short[]{0, 0, 1};
    containers.add(new VertexContainer());
    containers.get(2).type = 2;
    // Texture coordinates are in 1024ths, so 1024 becomes 1.0. Vertex 0 at (-0.5, 0.5) gets (0,
    // 0).
    containers.get(2).val = new short[]{0, 0, 0, 1024, 1024, 0, 1024, 1024};
    trianglesContainers.add(new TriangleContainer());
    trianglesContainers.get(0).val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  3,  2,   1,  0,  0,  0,  3,  2,  1};

    containersScale = 1000f;
    textureScale = 1024f;

    super.createArrays();
  }
}
