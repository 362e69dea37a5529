/*
 * Merges two seven-point hands into one fourteen-entry mesh with a single triangle container.
 * createArrays adds the typed vertex containers, sets containersScale 2241 (as in hand0_0) and
 * textureScale 470.978, and calls the base Mesh.createArrays last.
 */
package asd.kids_games.music_plane.Models.girl2018;

import app.game.Mesh;

public class hands_0 extends Mesh{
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
      // Entries 0 to 6 match hand0_0's Part0. Entries 7 to 13 share third value 2489 and differ
      // from hand1_0's triples, so they are written out here.
      this.val = new short[]{13844, 12311, -3748, 7068, -2498, -3748, 9272, -6258, -3748, 12582, -5255, -3748, 
        21186, 12556, -3748, 4423, 26093, -3748, 9653, 29996, -3748, -12714, 11971, 2489, -27147, 4423, 2489, 
        -27710, 102, 2489, -24481, -1134, 2489, -6764, 7663, 2489, -11709, 28635, 2489, -5185, 28512, 2489};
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
      this.val = new short[]{303, 246, -25, 418, 1, 479, 104, 480, 512, 276, 167, 14, 350, -14, 299, 246, -13, 414, 12, 
         474, 109, 475, 497, 275, 169, 20, 344, -8};
    }
  }
  public class Triangles0 extends TriangleContainer{
    public Triangles0(){
      // The second five groups repeat the first five's pattern shifted by 7, so (0,1,2) becomes
      // (7,8,9) and (6,5,4) becomes (13,12,11), keeping every index inside the fourteen entries.
      this.val = new short[]{0, 1, 2,  0,  0,   0,  0,  1,  2,  2,  3,   4,  0,  0,  0,  2,  3,  4,  
                             0, 2, 4,  0,  0,   0,  0,  2,  4,  5,  0,   4,  0,  0,  0,  5,  0,  4,
                             6, 5, 4,  0,  0,   0,  6,  5,  4,  7,  8,   9,  0,  0,  0,  7,  8,  9,
                             9, 10, 11, 0,  0,   0,  9,  10,  11, 7,  9,   11, 0,  0,  0,  7,  9,  11,
                             12, 7, 11, 0,  0,   0,  12, 7,  11, 13, 12,  11, 0,  0,  0,  13, 12, 11};
    }
  }
}
