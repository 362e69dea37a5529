/*
 * Describes one model to load and holds its meshes. Both loader constructors add the entry to a
 * MeshLoader's pending list and count, so it is picked up by that loader's later processQueue
 * calls; the no-argument constructor registers nothing. loadMeshes builds meshes by reflection
 * from classes under the Models subpackage of the app package, and it is used when the folder is
 * not a database.
 */
package app.game;

import java.util.ArrayList;

//модель на сцене.
public class ModelEntry {
    public ArrayList<Mesh> meshes = new ArrayList<>();
    public String cachedDescription;
    public String modelFolder = "";
    public String modelName = "";
    public float preScale = 1;//к загрузке меша
    public float textureScale = 1;

    public boolean loaded;
    public boolean showBackFaces;

    public int startIndex = 0;

    public ModelEntry() {
    }

    /**
     * A startIndex below 0 means a single unnumbered model; 0 or more means a numbered sequence.
     * preScale sets the scale of any mesh that lacks a matrix.
     */
    public ModelEntry(MeshLoader meshLoader, String modelFolder, String modelName, float preScale, int startIndex) {
        this.preScale = preScale;
        this.modelFolder = modelFolder;
        this.modelName = modelName;
        this.startIndex = startIndex;
        meshLoader.pendingModels.add(this);
        meshLoader.totalCount++;
    }

    /**
     * Same as the other loader constructor, but preScale stays at 1.
     */
    public ModelEntry(MeshLoader meshLoader, String modelFolder, String modelName, int startIndex) {
        this.startIndex = startIndex;
        this.modelFolder = modelFolder;
        this.modelName = modelName;
        meshLoader.pendingModels.add(this);
        meshLoader.totalCount++;
    }

    /**
     * Returns at once if meshes already exist. With a negative startIndex it instantiates one
     * class named modelName. Otherwise it instantiates modelName+startIndex onward, at most 1000
     * classes, and then modelName itself; with startIndex 0 and classes Run0, Run1 and Run, this
     * gives three meshes.
     */
    public void loadMeshes() {
        if (!meshes.isEmpty()) {
            return;
        }
        try {
            if (startIndex < 0) {//одна модель
                Class<?> cls = Class.forName(AppContext.getContext().getPackageName() + ".Models." + modelFolder + "." + modelName);
                Mesh mesh = (Mesh) cls.getDeclaredConstructor().newInstance();
                this.meshes.add(mesh);
                return;
            }
            // The loop ends on the first missing class, and the unnumbered class comes after it.
            for (int i = startIndex; i < startIndex + 1000; i++) {
                Class<?> cls;
                try {
                    cls = Class.forName(AppContext.getContext().getPackageName() + ".Models." + modelFolder + "." + this.modelName + i);
                } catch (ClassNotFoundException e) {
                    break;
                }
                Mesh mesh = (Mesh) cls.getDeclaredConstructor().newInstance();
                this.meshes.add(mesh);
            }
            Class<?> cls = Class.forName(AppContext.getContext().getPackageName() + ".Models." + modelFolder + "." + modelName);
            Mesh mesh = (Mesh) cls.getDeclaredConstructor().newInstance();
            meshes.add(mesh);
        } catch (Exception e) {
            if ((meshes.isEmpty()))
                AppContext.getMainActivity().getMyAnalitics().logEvent("Model3D", modelFolder + " " + modelName + " " + startIndex + "  was loaded " + meshes.size() + " frames");
        }
    }

    public String describe() {
        return modelFolder + ", " + modelName;
    }

    @Override
    public String toString() {
        // The text is built once and cached, so later changes to loaded or to meshes do not show
        // in it.
        if (cachedDescription == null) {
            cachedDescription = "Model3D  " + this.modelFolder + "  " + this.modelName + "\nisLoaded=" + loaded + "\nshowBackFaces=" + this.showBackFaces + "\nstartIndex=" + this.startIndex + "\npreScale=" + this.preScale + "\ntextureScale=" + this.textureScale + "\nMeshs:";
            for (int i = 0; i < meshes.size(); i++) {
                cachedDescription += ("\nmesh " + i + "=" + meshes.get(i).toString());
            }
        }
        return cachedDescription;
    }
}
