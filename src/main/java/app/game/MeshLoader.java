/*
 * Loads mesh models on a background thread and then uploads them to the GPU from the caller's
 * thread. Models join pendingModels through ModelEntry's loader constructors. Each processQueue
 * call starts a worker only when none is running. The worker loads the first pending model, either
 * from an SQLite database copied out of the app assets or from mesh classes, builds its float
 * buffers and moves it to readyModels. Later processQueue calls generate GL buffers for the meshes
 * of each ready model and drop the model from readyModels once every mesh has them. Because GLES20
 * calls are made there, processQueue has to run on the thread that owns the GL context.
 */
package app.game;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeshLoader {
    /**
     * Fraction shown on the loading screen, updated by the worker only when more than two models
     * were registered; it peaks at 0.95 when nothing is pending.
     */
    public float progress = 0.f;
    /**
     * Count of models registered through ModelEntry's loader constructors; the progress formula
     * divides by it.
     */
    public int totalCount = 0;
    public final List<ModelEntry> pendingModels = Collections.synchronizedList(new ArrayList<ModelEntry>());
    /**
     * Names of asset databases already copied by this loader; a listed name is not copied again.
     */
    public final ArrayList<String> copiedDatabases = new ArrayList<>();

    /**
     * Models whose meshes have CPU buffers and wait for GPU buffer names.
     */
    public final List<ModelEntry> readyModels = Collections.synchronizedList(new ArrayList<ModelEntry>());

    /**
     * Prepares each mesh once: meshes that already have a vertex buffer are skipped, so repeated
     * calls leave them unchanged. A missing transformation matrix becomes a uniform scale by
     * preScale. turnNormals negates every normal component, and textureScale multiplies every
     * texture coordinate, so 0.5 turns a coordinate of 1.0 into 0.5.
     */
    public void transformMeshes(List<Mesh> meshes, float preScale, Integer collisionType, boolean turnNormals, float textureScale) {
        for (Mesh mesh : meshes) {
            float[] scale = new float[]{preScale, preScale, preScale};
            if (mesh.vertexBuffer != null)
                continue;

            mesh.createArrays();
            if (mesh.transformationMatrix == null) {
                float[] transformationMatrix = new float[16];
                Matrix.setIdentityM(transformationMatrix, 0);
                SceneRenderer.applyScale(scale[0], scale[1], scale[2], transformationMatrix);
                mesh.transformationMatrix = transformationMatrix;
            }
            if (turnNormals) {
                for (int i = 0; i < mesh.normalVertices.length; i++) {
                    mesh.normalVertices[i] = -1 * mesh.normalVertices[i];
                }
            }
            if (textureScale != 1) {
                for (int i = 0; i < mesh.textureVertices.length; i++) {
                    mesh.textureVertices[i] = mesh.textureVertices[i] * textureScale;
                }
            }
            mesh.createFloatBuffers();
        }
    }

    /**
     * Copies the named asset into the app's databases folder and returns a DbHelper for it. An IO
     * failure during the copy is only reported to analytics, and the helper is still returned.
     */
    public SQLiteOpenHelper openDatabase(String dbName) {
        // On API 17 and later the data folder comes from ApplicationInfo; older versions build the
        // path from the package name.
        String outPathFolder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? AppContext.getContext().getApplicationInfo().dataDir : "/data/data/" + AppContext.getMainActivity().getAppPackage()) + "/databases/";
        File folder = new File(outPathFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }
        try {
            File f = new File(outPathFolder + dbName);
            // A copy is made once per name for each loader, so a file left from an earlier run is
            // replaced, while later opens reuse the fresh copy.
            if (!copiedDatabases.contains(dbName)) {
                if (f.exists())
                    f.delete();
                InputStream in = AppContext.getContext().getAssets().open(dbName);
                f.createNewFile();
                OutputStream out = new FileOutputStream(f);
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                copiedDatabases.add(dbName);
                Log.e("MeshLoader", "copy  " + outPathFolder + "  " + dbName);
            }
        } catch (FileNotFoundException ex) {
            AppContext.getMainActivity().getMyAnalitics().sendError(ex, "openDB");
        } catch (IOException e) {
            AppContext.getMainActivity().getMyAnalitics().sendError(e, "openDB");
        }
        return new DbHelper(AppContext.getContext(), dbName);
    }

    /**
     * Builds a mesh from tables that share a prefix. tableName_f gives triangles of nine shorts
     * each. _v gives positions (type 0) and _n gives normals (type 1), three shorts each, and _t
     * gives texture coordinates (type 2) of two shorts. All three vertex kinds go into one
     * containers list in that order. Returns null when the face table is missing or empty, which
     * is how the worker finds the end of a numbered sequence.
     */
    public Mesh readMesh(SQLiteDatabase db, String tableName) {
        Mesh mesh = new Mesh();
        Cursor cF;
        try {
            cF = db.query(tableName + "_f", null, null, null, null, null, null);
        } catch (SQLiteException ex)//нет такого меша
        {
            return null;
        }

        if (cF.moveToFirst()) {
            do {
                Mesh.TriangleContainer triangleContainer = mesh.new TriangleContainer();
                triangleContainer.val = new short[9];
                for (int i = 0; i < 9; i++) {
                    triangleContainer.val[i] = cF.getShort(i);
                }
                mesh.trianglesContainers.add(triangleContainer);
            } while (cF.moveToNext());
        }
        if (mesh.trianglesContainers.isEmpty()) {
            cF.close();
            return null;
        }
        // Unlike the face table, a missing _v, _n or _t table makes the query throw
        // SQLiteException out of this method.
        Cursor cV = db.query(tableName + "_v", null, null, null, null, null, null);
        if (cV.moveToFirst()) {
            do {
                Mesh.VertexContainer vertexContainer = mesh.new VertexContainer();
                vertexContainer.val = new short[3];
                vertexContainer.type = 0;
                for (int i = 0; i < 3; i++) {
                    vertexContainer.val[i] = cV.getShort(i);
                }
                mesh.containers.add(vertexContainer);
            } while (cV.moveToNext());
        }
        Cursor cN = db.query(tableName + "_n", null, null, null, null, null, null);
        if (cN.moveToFirst()) {
            do {
                Mesh.VertexContainer vertexContainer = mesh.new VertexContainer();
                vertexContainer.val = new short[3];
                vertexContainer.type = 1;
                for (int i = 0; i < 3; i++) {
                    vertexContainer.val[i] = cN.getShort(i);
                }
                mesh.containers.add(vertexContainer);
            } while (cN.moveToNext());
        }
        Cursor cT = db.query(tableName + "_t", null, null, null, null, null, null);
        if (cT.moveToFirst()) {
            do {
                Mesh.VertexContainer vertexContainer = mesh.new VertexContainer();
                vertexContainer.val = new short[2];
                vertexContainer.type = 2;
                for (int i = 0; i < 2; i++) {
                    vertexContainer.val[i] = cT.getShort(i);
                }
                mesh.containers.add(vertexContainer);
            } while (cT.moveToNext());
        }
        Cursor cT2 = null;
        try {
            // The plain tableName table is optional; its first row supplies containersScale and
            // textureScale, and without it the mesh keeps its defaults.
            cT2 = db.query(tableName, null, null, null, null, null, null);
            if (cT2.moveToFirst()) {
                mesh.containersScale = cT2.getFloat(0);
                mesh.textureScale = cT2.getFloat(1);
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

        cF.close();
        cV.close();
        cN.close();
        cT.close();
        if (cT2 != null)
            cT2.close();
        return mesh;
    }

    public volatile Thread loadThread;

    /**
     * Advances loading by one step per call: it starts a worker if models are waiting and none is
     * running, then tries to give GPU buffers to every ready model.
     */
    public void processQueue() {
        //прогружать очередь?
        if (!pendingModels.isEmpty() && loadThread == null) {
            // The worker handles only pendingModels.get(0); the next model waits for a later call,
            // made after loadThread is cleared.
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ModelEntry m = pendingModels.get(0);
                    // A folder name containing ".db" selects the SQLite path; any other name goes
                    // through ModelEntry.loadMeshes.
                    if (m.modelFolder.contains(".db")) {
                        SQLiteDatabase db = null;
                        SQLiteOpenHelper openHelper = null;
                        try {
                            openHelper = openDatabase(m.modelFolder);
                            db = openHelper.getReadableDatabase();
                            // A startIndex of 0 or more reads modelName+startIndex, then the next
                            // number, and so on until readMesh returns null; with startIndex 0 and
                            // face tables walk0_f and walk1_f this gives two meshes.
                            if (m.startIndex >= 0) {
                                for (int i = m.startIndex; ; i++) {
                                    Mesh mesh = readMesh(db, m.modelName + i);
                                    if (mesh == null)
                                        break;
                                    m.meshes.add(mesh);
                                }
                            } else {
                                Mesh mesh = readMesh(db, m.modelName);
                                if (mesh != null) {
                                    Log.e("TMP", "mesh.containersScale=" + mesh.containersScale + "  name=" + m.modelName + "  " + db.getPath());
                                    m.meshes.add(mesh);
                                }
                            }

                            transformMeshes(m.meshes, m.preScale, null, false, m.textureScale);
                            // On this path loaded is set before the GPU upload, and the upload
                            // loop below sets it again.
                            m.loaded = true;
                        } catch (Throwable ex) {
                            AppContext.getMainActivity().getMyAnalitics().sendError(ex, "loadframes");
                        } finally {
                            if (db != null)
                                db.close();
                            if (openHelper != null)
                                openHelper.close();
                        }
                    } else {
                        m.loadMeshes();
                        transformMeshes(m.meshes, m.preScale, null, false, m.textureScale);
                    }
                    // These lists are shared with the caller's thread; each call locks them.
                    readyModels.add(m);
                    // The model is added to readyModels before it leaves pendingModels, so isIdle
                    // never finds both lists empty while it is in flight.
                    pendingModels.remove(m);
                    // Clearing this lets the next processQueue call start a worker for the
                    // following model.
                    loadThread = null;
                    if (totalCount > 2) {
                        // For example, 10 models with 4 still pending give 0.95 − 0.95·4/10 =
                        // 0.57.
                        progress = 0.95f - 0.95f * (pendingModels.size()) / (float) (totalCount);
                    }
                    // The loading screen is dropped once loading is done; later models show no progress.
                    LoadingScreen loadingScreen = AppContext.getMainActivity().getGlesView().renderer.game.loadingScreen;
                    if (loadingScreen != null)
                        loadingScreen.loadingLabel.setProgress(progress);
                }
            });
            loadThread.start();
        }
        if (!readyModels.isEmpty()) {
            // Walking backwards keeps the lower indices valid while remove(i) shrinks the list.
            for (int i = readyModels.size() - 1; i >= 0; i--) {//для каждой модели
                try {
                    if (readyModels.get(i).meshes == null) {
                        AppContext.getMainActivity().getMyAnalitics().sendError(new Throwable("models3DReadyToPassGPU.get(i).meshs==null" + readyModels.get(i).describe()));
                    } else {
                        for (Mesh mesh : readyModels.get(i).meshes) {
                            // A mesh with indexList already set is not uploaded again on later
                            // calls.
                            if (mesh.indexList == null) {
                                try {
                                    mesh.indexList = new int[3];
                                    // Three buffer names are generated, one for each argument of
                                    // uploadToGpu.
                                    GLES20.glGenBuffers(3, mesh.indexList, 0);
                                    mesh.uploadToGpu(mesh.indexList[0], mesh.indexList[1], mesh.indexList[2]);
                                } catch (Throwable ex) {
                                    AppContext.getMainActivity().getMyAnalitics().sendError(ex, mesh.toString());
                                }
                            }
                        }
                        // The model leaves readyModels only if every mesh has buffer names;
                        // otherwise it waits for the next call.
                        boolean notReady = false;
                        for (Mesh mesh : readyModels.get(i).meshes) {
                            if (mesh.indexList == null) {
                                notReady = true;
                                break;
                            }
                        }
                        if (notReady) {
                            continue;
                        }
                    }
                    // A model whose meshes list is null is also marked loaded and removed, after
                    // the error report.
                    readyModels.get(i).loaded = true;
                    readyModels.remove(i);
                } catch (Throwable ex) {
                    AppContext.getMainActivity().getMyAnalitics().sendError(ex);
                }
            }
        }
    }

    /**
     * True only when no model is waiting to load or waiting for GPU buffers.
     */
    public boolean isIdle() {
        return pendingModels.isEmpty() && readyModels.isEmpty();
    }
}
