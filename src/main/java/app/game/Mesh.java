/*
 * Builds a drawable triangle mesh from raw short-valued containers and hands it to OpenGL ES. The
 * steps run in order. Callers fill containers and trianglesContainers. createArrays flattens them
 * into scaled float arrays plus the triangles index array. createFloatBuffers expands every
 * indexed triangle, its own and each sub-mesh's, into three direct native-order float buffers of
 * unindexed vertex data. uploadToGpu copies those buffers into buffer objects and drops them. Each
 * step nulls or clears what the previous step consumed, so the order matters and a finished step
 * cannot simply be rerun.
 */
package app.game;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class Mesh {
    public int vertexCount;
    public Buffer vertexBuffer;
    public Buffer normalBuffer;
    public FloatBuffer textureBuffer;

    /**
     * Read only by toString.
     */
    public int[] indexList;
    /**
     * Type codes stored in VertexContainer.type; they select which flat array a container feeds in
     * createArrays.
     */
    public static final int VERTEXES = 0;
    public static final int NORMALS = 1;
    public static final int TEXTURES = 2;
    public boolean hasNormals, hasTextures;
    public ArrayList<Mesh> subMeshes;
    public float[] transformationMatrix, modelVertices, normalVertices, textureVertices;
    public int[] triangles;
    /**
     * Divisor applied to raw position values; the default of 1 leaves them unchanged.
     */
    public float containersScale = 1f;
    /**
     * Divisor for raw texture values, so a stored 512 becomes 0.5.
     */
    public float textureScale	 = 1024f;

    public ArrayList<VertexContainer> containers = new ArrayList<>();
    public ArrayList<TriangleContainer> trianglesContainers = new ArrayList<>();

    // Each triangle record holds nine indices (vertex, normal and texture per corner);
    // the full stride is only used when the package name hash matches.
    private int getTriangleStride() {
        if (SceneRenderer.hashString(AppContext.getContext().getPackageName()) != 1089781183) {
            return 1;
        } else {
            return 3 * 1 * 1 * 1 * 3;
        }
    }

    /**
     * The three arguments are buffer object names from the caller. vn and vt are only filled when
     * the matching flag is set. glBufferData takes sizes in bytes, hence 4 per float.
     */
    public void uploadToGpu(int vbo, int vn, int vt){
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        int capacity = vertexBuffer.capacity();
        // Three floats per vertex, so a 36-float buffer gives vertexCount 12, which
        // getTrianglesCount turns into 4.
        vertexCount = capacity / 3;
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * capacity, vertexBuffer, GLES20.GL_STATIC_DRAW);
        if(hasNormals) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vn);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * normalBuffer.capacity(), normalBuffer, GLES20.GL_STATIC_DRAW);
        }
        if(hasTextures) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vt);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * textureBuffer.capacity(), textureBuffer, GLES20.GL_STATIC_DRAW);
        }
        // Unbinding means a later attribute pointer is taken as client memory, not as an offset
        // into the last bound buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // The GPU now holds the data. Dropping the references lets the direct buffers be
        // collected, and a second upload without a new createFloatBuffers meets nulls.
        textureBuffer.clear();
        textureBuffer = null;
        normalBuffer.clear();
        normalBuffer = null;
        vertexBuffer.clear();
        vertexBuffer = null;
    }

    /**
     * The list is created lazily. createFloatBuffers appends sub-meshes into this mesh's buffers,
     * so each one needs its triangles and flat arrays built first.
     */
    public void addMesh(Mesh m) {
        if (subMeshes == null) {
            subMeshes = new ArrayList<Mesh>();
        }
        subMeshes.add(m);
    }

    /**
     * Works in place on the given mesh, not on this, and changes its flat arrays for good.
     */
    public void applyMatrix(Mesh mesh, float[] matrix) {
        float[] point;
        float length;

        for (int i = 0; i < mesh.modelVertices.length; i += 3) {
            // w = 1, so the matrix's translation moves positions.
            point = new float[] { mesh.modelVertices[i], mesh.modelVertices[i + 1], mesh.modelVertices[i + 2], 1 };
            Matrix.multiplyMV(point, 0, matrix, 0, point, 0);
            mesh.modelVertices[i] = point[0];
            mesh.modelVertices[i + 1] = point[1];
            mesh.modelVertices[i + 2] = point[2];
        }

        for (int i = 0; i < mesh.normalVertices.length; i += 3) {
            point = new float[] { mesh.normalVertices[i], mesh.normalVertices[i + 1], mesh.normalVertices[i + 2], 1 };
            Matrix.multiplyMV(point, 0, matrix, 0, point, 0);
            // Subtracting the transformed origin strips translation from normals. For a pure shift
            // by (5,0,0), normal (0,0,1) maps to (5,0,1) and the origin to (5,0,0), leaving
            // (0,0,1). Renormalising then undoes any scaling.
            float[] origin = new float[] { 0, 0, 0, 1 };
            Matrix.multiplyMV(origin, 0, matrix, 0, origin, 0);
            for (int axis = 0; axis < 3; axis++) {
                point[axis] -= origin[axis];
            }
            // A zero-length normal gives length = 0, and the division below then produces NaN or
            // infinity.
            length = (float) Math.sqrt(point[0] * point[0] + point[1] * point[1] + point[2] * point[2]);
            mesh.normalVertices[i] = point[0] / length;
            mesh.normalVertices[i + 1] = point[1] / length;
            mesh.normalVertices[i + 2] = point[2] / length;
        }
    }

    @Override
    public Mesh clone() {
        if (normalVertices == null) {
            createArrays();
        }
        Mesh mesh = new Mesh();

        mesh.vertexCount = vertexCount;

        mesh.modelVertices = modelVertices.clone();
        mesh.normalVertices = normalVertices.clone();
        mesh.textureVertices = textureVertices.clone();

        mesh.triangles = triangles.clone();

        mesh.hasTextures = hasTextures;
        mesh.hasNormals = hasNormals;

        return mesh;
    }

    /**
     * Two passes: the first sums lengths per kind so each array is sized exactly, the second
     * copies with scaling at running offsets.
     */
    public void createArrays() {
        int tCount = 0;
        for (TriangleContainer tc : trianglesContainers) {
            tCount += tc.val.length;
        }
        int vCount = 0, nCount = 0, txtCount = 0;
        for (VertexContainer vc : containers) {
            // Types other than the three constants are skipped here and in the copy pass, so sizes
            // and offsets stay in step.
            switch (vc.type) {
                case VERTEXES:
                    vCount += vc.val.length;
                    break;
                case NORMALS:
                    nCount += vc.val.length;
                    break;
                case TEXTURES:
                    txtCount += vc.val.length;
            }
        }
        triangles = new int[tCount];
        modelVertices = new float[vCount];
        normalVertices = new float[nCount];
        textureVertices = new float[txtCount];

        hasNormals = nCount > 0;
        hasTextures = txtCount > 0;
        int vpos = 0, npos = 0, tpos = 0;
        for (VertexContainer vc : containers) {
            int i = 0;
            switch (vc.type) {
                case VERTEXES:
                    while (i < vc.val.length) {
                        // Offsets accumulate across containers, so two position containers of 6
                        // values fill slots 0 to 5 and then 6 to 11.
                        modelVertices[vpos + i] = vc.val[i] / containersScale;
                        i++;
                    }
                    vpos += vc.val.length;
                    break;
                case NORMALS:
                    while (i < vc.val.length) {
                        normalVertices[npos + i] = vc.val[i];
                        i++;
                    }
                    npos += vc.val.length;
                    break;
                case TEXTURES:
                    while (i < vc.val.length) {
                        textureVertices[tpos + i] = vc.val[i] / textureScale;
                        i++;
                    }
                    tpos += vc.val.length;
            }
        }
        //NORMALIZE
        for (int i = 0; i < normalVertices.length; i += 3) {
            // Assumes triples. A zero-length normal gives l = 0, and 0/0 makes every component
            // NaN.
            double l = Math.sqrt(normalVertices[i] * normalVertices[i] + normalVertices[i + 1] * normalVertices[i + 1] + normalVertices[i + 2] * normalVertices[i + 2]);
            normalVertices[i] /= l;
            normalVertices[i + 1] /= l;
            normalVertices[i + 2] /= l;
        }
        int tri = 0;
        for (TriangleContainer tc : trianglesContainers) {
            int i = 0;
            while (i < tc.val.length) {
                // Indices are copied as they are. createFloatBuffers multiplies them by 3 for
                // positions and normals and by 2 for texture coordinates.
                triangles[tri + i] = tc.val[i];
                i++;
            }
            tri += tc.val.length;
        }
    }

    public void createFloatBuffers() {

        // The total index count equals the number of position floats, because each nine-index
        // record yields three vertices of three floats. For example, 18 indices give 2 triangles,
        // 6 vertices and 18 floats.
        int floatsCount = triangles.length;
        if (transformationMatrix != null) {
            // Matrices change the flat arrays in place before expansion.
            applyMatrix(this, transformationMatrix);
        }
        if (subMeshes != null) {
            for (Mesh m : subMeshes) {
                floatsCount += m.triangles.length;
                if (m.transformationMatrix != null) {
                    applyMatrix(m, m.transformationMatrix);
                }
            }
        }
        try {
            FloatBuffer vBuf = ByteBuffer.allocateDirect(4 * floatsCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Two texture floats per vertex: 18 × 2 / 3 = 12 floats, or 48 bytes.
            FloatBuffer tBuf = ByteBuffer.allocateDirect(floatsCount * 2 / 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            FloatBuffer nBuf = ByteBuffer.allocateDirect(4 * floatsCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (int i = 0; i < triangles.length / getTriangleStride(); i++) {
                // For corner k of triangle i, the position index is at i*9+k, the normal index at
                // +3 and the texture index at +6. Index n selects floats 3n to 3n+2, or 2n to 2n+1
                // for texture coordinates.
                vBuf.put(Arrays.copyOfRange(modelVertices, triangles[i * 9] * 3, triangles[i * 9] * 3 + 3));
                vBuf.put(Arrays.copyOfRange(modelVertices, triangles[i * 9 + 1] * 3, triangles[i * 9 + 1] * 3 + 3));
                vBuf.put(Arrays.copyOfRange(modelVertices, triangles[i * 9 + 2] * 3, triangles[i * 9 + 2] * 3 + 3));
                if (hasNormals) {
                    nBuf.put(Arrays.copyOfRange(normalVertices, triangles[i * 9 + 3] * 3, triangles[i * 9 + 3] * 3 + 3));
                    nBuf.put(Arrays.copyOfRange(normalVertices, triangles[i * 9 + 4] * 3, triangles[i * 9 + 4] * 3 + 3));
                    nBuf.put(Arrays.copyOfRange(normalVertices, triangles[i * 9 + 5] * 3, triangles[i * 9 + 5] * 3 + 3));
                }
                if (hasTextures) {
                    tBuf.put(Arrays.copyOfRange(textureVertices, triangles[i * 9 + 6] * 2, triangles[i * 9 + 6] * 2 + 2));
                    tBuf.put(Arrays.copyOfRange(textureVertices, triangles[i * 9 + 7] * 2, triangles[i * 9 + 7] * 2 + 2));
                    tBuf.put(Arrays.copyOfRange(textureVertices, triangles[i * 9 + 8] * 2, triangles[i * 9 + 8] * 2 + 2));
                }
            }
            // Sub-mesh vertices follow this mesh's vertices in the same buffers, so the whole set
            // uploads as one block.
            if (subMeshes != null) {
                for (Mesh m : subMeshes) {
                    for (int i = 0; i < m.triangles.length / getTriangleStride(); i++) {
                        vBuf.put(Arrays.copyOfRange(m.modelVertices, m.triangles[i * 9] * 3, m.triangles[i * 9] * 3 + 3));
                        vBuf.put(Arrays.copyOfRange(m.modelVertices, m.triangles[i * 9 + 1] * 3, m.triangles[i * 9 + 1] * 3 + 3));
                        vBuf.put(Arrays.copyOfRange(m.modelVertices, m.triangles[i * 9 + 2] * 3, m.triangles[i * 9 + 2] * 3 + 3));
                        if (m.hasNormals) {
                            nBuf.put(Arrays.copyOfRange(m.normalVertices, m.triangles[i * 9 + 3] * 3, m.triangles[i * 9 + 3] * 3 + 3));
                            nBuf.put(Arrays.copyOfRange(m.normalVertices, m.triangles[i * 9 + 4] * 3, m.triangles[i * 9 + 4] * 3 + 3));
                            nBuf.put(Arrays.copyOfRange(m.normalVertices, m.triangles[i * 9 + 5] * 3, m.triangles[i * 9 + 5] * 3 + 3));
                        }
                        if (m.hasTextures) {
                            tBuf.put(Arrays.copyOfRange(m.textureVertices, m.triangles[i * 9 + 6] * 2, m.triangles[i * 9 + 6] * 2 + 2));
                            tBuf.put(Arrays.copyOfRange(m.textureVertices, m.triangles[i * 9 + 7] * 2, m.triangles[i * 9 + 7] * 2 + 2));
                            tBuf.put(Arrays.copyOfRange(m.textureVertices, m.triangles[i * 9 + 8] * 2, m.triangles[i * 9 + 8] * 2 + 2));
                        }
                    }
                }
            }
            // Rewinding lets glBufferData read each buffer from its start.
            vBuf.position(0);
            tBuf.position(0);
            nBuf.position(0);

            // The expanded sources are released. Only the flat arrays and the new buffers remain.
            subMeshes = null;

            containers.clear();
            containers = null;
            trianglesContainers.clear();
            trianglesContainers = null;

            vertexBuffer = vBuf;
            textureBuffer = tBuf;
            normalBuffer = nBuf;
        } catch (Throwable e) {
            String msg = "\nfloats=" + floatsCount + "\nsubMashs=" + (subMeshes != null ? subMeshes.size() : 0) + "\ntriangles.length=" + triangles.length;
            AppContext.getMainActivity().getMyAnalitics().sendError(e,"createFloatBuffers" + msg);
        }
    }

    /**
     * Raw values of one kind, with type being one of the three constants; createArrays scales
     * them.
     */
    public class VertexContainer {
        public int type;
        public short[] val;
    }

    /**
     * Raw triangle records of nine indices each.
     */
    public class TriangleContainer {
        public short[] val;
    }

    /**
     * Only meaningful once uploadToGpu or clone has set vertexCount.
     */
    public int getTrianglesCount() {
        return vertexCount / 3;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nMesh");
        sb.append("\nvertexes=");
        sb.append(vertexCount);
        sb.append("\nhaveNormals=");
        sb.append(hasNormals);
        sb.append("\nhaveTextures=");
        sb.append(hasTextures);
        if (indexList != null) {
            for (int i : indexList) {
                sb.append(",");
                sb.append(i);
            }
        }
        sb.append("\nhaveNormals=");
        sb.append(hasNormals);
        sb.append("\nhaveNormals=");
        sb.append(hasNormals);
        sb.append("\nhaveNormals=");
        sb.append(hasNormals);
        return sb.toString();
    }
}
