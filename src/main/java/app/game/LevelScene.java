/*
 * Draws a level as a band of integer Y lines around the camera, building only the lines that enter
 * the band and dropping the lines that leave it. renderFrame drives each frame: it clears all line
 * data when the level changes, updates the camera and view corners, removes old lines, creates new
 * ones, then updates and draws every ModelBatch, then the transparent nodes, and finally calls
 * draw. Subclasses supply the per-line content, the light and the eye. ModelBatch objects register
 * themselves in allModelsByOne when built, and startDraw and endDraw carry the previous frame's
 * band to the next call.
 */
package app.game;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import app.game.SceneRenderer.ShaderProgram;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

/**
 * Хранит и рисует модели уровня по линиям (по координате Y)
 */
public abstract class LevelScene {
    /**
     * Number of Y units behind the camera that stay in the band; minY is the camera Y minus this
     * value.
     */
    public float zaSpinoyDist = 6;
    public ViewCorners viewCorners = new ViewCorners();
    /**
     * Transparent nodes of every batch, keyed by Y line; SparseArray keeps keys in ascending
     * order, so index order is line order.
     */
    public SparseArray<ArrayList<RenderNode>> allTransparent = new SparseArray<>();
    public int frame;
    public long frameTimeMs;
    public Level levelToDraw;
    public float girlX;
    public float girlY;
    public float girlZ;
    /**
     * Together with endDraw, this is the band drawn on the previous frame. The values 0 and -1
     * make it empty, so the removal loop does nothing and every line of the next band is created.
     */
    public int startDraw = 0;
    public int endDraw = -1;
    public NearFirstComparator nearFirstComparator = new NearFirstComparator();
    public Renderer myRenderer;
    public ShaderProgram programForTransparent;
    public Random random = new Random();

    public ArrayList<ModelBatch> allModelsByOne = new ArrayList<>();

    /**
     * Рисуем фрейм
     *
     * @param times не null, если нужно записывать туда времена фаз рисования во время отладки
     */
    public void renderFrame(ArrayList<Object[]> times, int frame, long frameTimeMs) {
        this.frame = frame;
        this.frameTimeMs = frameTimeMs;

        // Culling is switched on at the start of each frame; drawNoTransparent turns it off for
        // back-face models and back on afterwards.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        createAll();
        // The level is compared by reference. On a change, all per-line data is dropped and the
        // band is made empty, so every line is rebuilt for the new level; createAll has already
        // run by this point on every frame.
        if (levelToDraw != AppContext.getMainActivity().getLevel()) {
            levelToDraw = AppContext.getMainActivity().getLevel();
            allTransparent.clear();
            for (ModelBatch sameModelsByOne : allModelsByOne) {
                sameModelsByOne.clear();
            }
            startDraw = 0;
            endDraw = -1;
            newLevelCreated();
        }
        // rememberPositions reads the hero from levelToDraw, so it is skipped when there is no
        // level.
        if (levelToDraw != null)
            rememberPositions();

        setLight();
        setEye();

        // The camera must be updated first, because viewCorners.update and the band limits below
        // read its position.
        myRenderer.updateCamera();

        if (times != null)
            times.add(new Object[]{"setEye", System.currentTimeMillis()});
        viewCorners.update();
        if (times != null)
            times.add(new Object[]{" viewCorners.update()", System.currentTimeMillis()});

        // Example: camera Y 10.7, zaSpinoyDist 6 and distance 20 give minY = (int) 4.7 = 4 and
        // maxY = (int) 30.7 = 30. The int cast truncates toward zero, so a negative value such as
        // -0.5 becomes 0.
        int minY = (int) (myRenderer.cameraPosition.getY() - zaSpinoyDist);
        int maxY = (int) (myRenderer.cameraPosition.getY() + myRenderer.distance);
        // One try covers the whole loop, so an exception is reported and the remaining lines of
        // this pass are not visited.
        try {
            for (int drawingLine = startDraw; drawingLine <= endDraw; drawingLine++) {
                // Only lines of the last band that fall outside the new band are removed: from the
                // subclass, from the shared transparent map and from every batch.
                if (drawingLine < minY || drawingLine > maxY
                        ) {
                    removeLine(drawingLine);
                    allTransparent.remove(drawingLine);
                    for (ModelBatch sameModelsByOne : allModelsByOne) {
                        sameModelsByOne.removeLine(drawingLine);
                    }
                }
            }
        } catch (Exception e) {
            AppContext.getMainActivity().getMyAnalitics().sendError(e);
        }
        if (times != null)
            times.add(new Object[]{"Prepare", System.currentTimeMillis()});


        //--createline create all new
        for (int y = minY;

             y <= maxY;
             y++) {
            // создаем только те линии, которых еще не было на прошлом кадре
            if (y < startDraw || y > endDraw) {
                for (ModelBatch sameModelsByOne : allModelsByOne) {
                    try {
                        sameModelsByOne.createLine(y);
                    } catch (Throwable e) {
                        AppContext.getMainActivity().getMyAnalitics().sendError(e, "createLine in " + sameModelsByOne.toString());
                    }
                }
                // The subclass builds its part of the line after every batch has built its own.
                createLine(y);
            }
        }
        if (times != null)
            times.add(new Object[]{"CreateLine", System.currentTimeMillis()});

        // Runs once per frame, after all new lines exist; each batch is isolated by its own try.
        for (ModelBatch sameModelsByOne : allModelsByOne) {
            try {
                sameModelsByOne.update();
            } catch (Throwable e) {
                AppContext.getMainActivity().getMyAnalitics().sendError(e, "update in " + sameModelsByOne.toString());
            }
        }

        if (times != null)
            times.add(new Object[]{"Update", System.currentTimeMillis()});

        drawSameModels(times);
        if (times != null)
            times.add(new Object[]{"drawSameModels(times) ends", System.currentTimeMillis()});


        // The band is stored before draw(), so the next frame removes and creates lines relative
        // to it.
        startDraw = minY;
        endDraw = maxY;
        draw();
        if (times != null)
            times.add(new Object[]{"draw() ends", System.currentTimeMillis()});

    }
    public LevelScene(Renderer myRenderer) {
        this.myRenderer = myRenderer;
    }

    //----------------
    public void drawSameModels(ArrayList<Object[]> times) {
        // Each batch draws its opaque nodes in registration order. When times is given, a triangle
        // estimate per batch is also recorded.
        for (ModelBatch sameModelsByOne : allModelsByOne) {
            sameModelsByOne.drawNoTransparent();

            if (times != null) {
                int poligonsOfSame = 0;
                int refs = 0;
                String modName = sameModelsByOne.getClass().getSimpleName();
                // The estimate assumes every node of the batch uses the first node's mesh at
                // frame0. Example: 12 nodes with 200 triangles count as 2400.
                if (sameModelsByOne.noTransparent.size() > 0 && sameModelsByOne.noTransparent.valueAt(0).model3D_0.meshes.size() > sameModelsByOne.noTransparent.valueAt(0).frame0) {
                    int poligonsInTrimesh = sameModelsByOne.noTransparent.valueAt(0).model3D_0.meshes.get(sameModelsByOne.noTransparent.valueAt(0).frame0).getTrianglesCount();
                    poligonsOfSame += sameModelsByOne.noTransparent.size() * poligonsInTrimesh;
                    modName = sameModelsByOne.noTransparent.valueAt(0).model3D_0.describe();
                    refs += sameModelsByOne.noTransparent.size();
                }
                // The estimate assumes every line holds as many nodes as the first line, all with
                // the first node's mesh. Example: 5 lines, 3 nodes in the first list and 100
                // triangles give 1500 triangles and 15 refs.
                if (sameModelsByOne.noTransparentArrays.size() > 0 && sameModelsByOne.noTransparentArrays.valueAt(0).size() > 0 && sameModelsByOne.noTransparentArrays.valueAt(0).get(0).model3D_0.meshes.size() > sameModelsByOne.noTransparentArrays.valueAt(0).get(0).frame0) {
                    int poligonsInOneOfArrays = sameModelsByOne.noTransparentArrays.valueAt(0).get(0).model3D_0.meshes.get(sameModelsByOne.noTransparentArrays.valueAt(0).get(0).frame0).getTrianglesCount();
                    int poligonsInOneOfLevels = sameModelsByOne.noTransparentArrays.valueAt(0).size() * poligonsInOneOfArrays;
                    poligonsOfSame += sameModelsByOne.noTransparentArrays.size() * poligonsInOneOfLevels;
                    modName = sameModelsByOne.noTransparentArrays.valueAt(0).get(0).model3D_0.describe();
                    refs += sameModelsByOne.noTransparentArrays.size() * sameModelsByOne.noTransparentArrays.valueAt(0).size();
                }
                if (poligonsOfSame > 0) {
                    if (modName == null) modName = "";
                    times.add(new Object[]{new StringBuilder("\n").append(modName).append(":").append(poligonsOfSame).append("triangles, in ").append(refs).append(" nodes").append(" time:"), System.currentTimeMillis()});
                }
            }
        }

        // рисуем все полупрозрачное в этом фрейме, от дальних к ближним
        if (allTransparent.size() > 0) {
            // Index size-1 holds the highest Y key, so lines are visited from highest Y down to
            // lowest.
            for (int iLine = allTransparent.size() - 1; iLine >= 0; iLine--)
            {

                for (RenderNode node : allTransparent.valueAt(iLine)) {
                    // The program was attached by addLineTransparent; a node added to
                    // allTransparent in any other way has no program here.
                    ShaderProgram currentProgram = (ShaderProgram) node.getExtra(RenderNode.NodeExtraKey.Program);
                    currentProgram.drawNode(node);
                }
            }
            if (times != null) {
                int poligonsOfSame = 0;
                int refs = 0;
                for (int iLine = 0; iLine < allTransparent.size(); iLine++) {
                    for (RenderNode node : allTransparent.valueAt(iLine)) {
                        refs++;
                        int poligonsInOneOfLevels = node.model3D_0.meshes.get(0).getTrianglesCount();//todo а что если будут не одинаковыми?
                        // Only one frame of an animated model is drawn, so it is counted once.
                        poligonsOfSame += poligonsInOneOfLevels;
                    }
                }
                if (poligonsOfSame > 0) {
                    times.add(new Object[]{new StringBuilder("\nAllTransparent:").append(poligonsOfSame).append("triangles in ").append(refs).append("nodes."), System.currentTimeMillis()});
                }
            }
        }
    }

    /**
     * Called first in every renderFrame, before the level-change check.
     */
    public abstract void createAll();

    /**
     * Called once for each Y line when it enters the band, after every batch's createLine for that
     * line.
     */
    public abstract void createLine(int drawingLine);

    /**
     * Called every frame, just before setEye and the camera update.
     */
    public abstract void setLight();

    public abstract void setEye();

    /**
     * То что нужно отрисовать на этом кадре даже если самого объекта нет
     */
    public abstract void draw();

    /**
     * Called after a level change, once all line data is cleared and the band is reset, and before
     * rememberPositions.
     */
    public abstract void newLevelCreated();

    /**
     * Copies the hero's coordinates every frame; levelToDraw must not be null.
     */
    public void rememberPositions() {
        girlX = levelToDraw.gameHero.x;
        girlY = levelToDraw.gameHero.y;
        girlZ = levelToDraw.gameHero.z;
    }

    /**
     * Receives the Y line leaving the band; renderFrame calls it before removing that line from
     * allTransparent and from each batch.
     */
    public abstract void removeLine(int orientation);

    /**
     * Finds an X/Y rectangle on the plane z = nearPlane that bounds the part of the scene the
     * camera sees.
     */
    public class ViewCorners {

        public float nearPlane = 0;

        public float minX = 0;

        public float maxX = 0;

        public float minY = 0;

        public float maxY = 0;

        public Vec3 worldCorners[] = new Vec3[4];

        public Vec3 screenCorners[] = new Vec3[4];

        public void update() {
            // Two screen points share x = -.51 and two share x = .51, so each pair marks one side
            // edge of the view.
            screenCorners[0] = myRenderer.unproject(-.51f, -.4f);
            screenCorners[1] = myRenderer.unproject(-.51f, -.5f);
            screenCorners[2] = myRenderer.unproject(.51f, -.4f);
            screenCorners[3] = myRenderer.unproject(.51f, -.5f);


/*По очереди спроецируем все 4 угла на ближнюю плоскость*/

            for (int i = 0; i < 4; i++) {
                float[] ray = new float[3];
                float[] screen = screenCorners[i].values;
                ray[0] = screen[0];
                ray[1] = screen[1];
                ray[2] = screen[2];
                // The scale stretches the ray until it goes from camera Z down to nearPlane.
                // Example: camera Z 10, nearPlane 0 and ray z -0.5 give a scale of 20, so the
                // ray's z becomes -10 and ends at z 0.
                float rayScale = (myRenderer.cameraPosition.getZ() - nearPlane) / -ray[2];
                ray[0] *= rayScale;
                ray[1] *= rayScale;
                ray[2] *= rayScale;
                worldCorners[i] = new Vec3(myRenderer.cameraPosition.getX() + ray[0], myRenderer.cameraPosition.getY() + ray[1], nearPlane);
            }

/* Дальние углы: от ближних на расстояние farPlane вдоль боковых границ */
            worldCorners[0].subtract(worldCorners[1]);
            worldCorners[0].normalize();
            worldCorners[0].scale(
                    myRenderer.farPlane);
            worldCorners[0].add(worldCorners[1]);

            worldCorners[2].subtract(worldCorners[3]);
            worldCorners[2].normalize();
            worldCorners[2].scale(
                    myRenderer.farPlane
            );
            worldCorners[2].add(worldCorners[3]);
/*# Ищем крайние точки*/
            for (int i = 0; i < 4; i++) {
                // The bounds start from a real corner instead of the initial 0s; otherwise a view
                // lying fully away from the origin would keep 0 as one of its limits.
                if (worldCorners[i] != null) {
                    minX = maxX = worldCorners[i].getX();
                    minY = maxY = worldCorners[i].getY();
                    break;
                }
            }
            for (Vec3 point : worldCorners) {
                if (point.getX() > maxX)
                    maxX = point.getX();
                if (point.getX() < minX)
                    minX = point.getX();
                if (point.getY() > maxY)
                    maxY = point.getY();
                if (point.getY() < minY)
                    minY = point.getY();
            }
        }
    }

    /**
     * Orders float arrays by |refY - a[1]|, smallest first, with equal distances returning 0.
     * Example: refY 10, a[1] = 12 and b[1] = 7 give 2 < 3, so a comes first.
     */
    public class NearFirstComparator implements Comparator<float[]> {
        public int refY = 0;

        @Override
        public int compare(float lhs[], float rhs[]) {
            {
                float distanceLhs = Math.abs(refY - lhs[1]);
                float distanceRhs = Math.abs(refY - rhs[1]);
                return (distanceLhs == distanceRhs) ? 0 : (distanceLhs > distanceRhs)
                        ? 1
                        : -1;
            }
        }
    }

    public class GroundLayer {
        public ShaderProgram groundProgram;
        /**
         * A single plane node whose model matrix is set to identity in the constructor.
         */
        public RenderNode groundNode = new RenderNode(myRenderer.planeFigure, 0, null, new float[16]);

        public GroundLayer(float opacity) {
            groundProgram = myRenderer.matrices.new ShaderProgram("groundProgram");
            // A LayerPlugin with this opacity is attached only when the program has no timePlugin
            // yet, so an existing plugin is kept.
            if (groundProgram.timePlugin == null)
                groundProgram.timePlugin = groundProgram.new LayerPlugin(opacity);

            Matrix.setIdentityM(groundNode.modelMatrix, 0);
            // drawNoTransparent reads this flag to turn off face culling while drawing.
            groundNode.model3D_0.showBackFaces = true;
        }

    }

    /**
     * Holds the nodes of one shader program, keyed by Y line: one opaque node per line, lists of
     * opaque nodes per line, and transparent lists.
     */
    public abstract class ModelBatch {

        public SparseArray<RenderNode> noTransparent = new SparseArray<>();
        public SparseArray<ArrayList<RenderNode>> noTransparentArrays = new SparseArray<>();
        public SparseArray<ArrayList<RenderNode>> transparent = new SparseArray<>();

        public ModelBatch() {

            // Registering in the enclosing scene makes renderFrame call this batch's createLine,
            // update and draw every frame.
            allModelsByOne.add(this);
        }

        public abstract void createLine(int orientation);

        public abstract ShaderProgram getProgram();

        public void update() {

        }

        /**
         * The node goes into this batch's map and into the scene-wide allTransparent, and it is
         * tagged with the program used later to draw it; adding the same node twice draws it
         * twice.
         */
        public void addLineTransparent(int orientation, RenderNode node) {
            ArrayList<RenderNode> nodes = transparent.get(orientation);
            if (nodes == null) {
                nodes = new ArrayList<>();
                transparent.put(orientation, nodes);
            }
            nodes.add(node);

            nodes = allTransparent.get(orientation);
            if (nodes == null) {
                nodes = new ArrayList<>();
                allTransparent.put(orientation, nodes);
            }
            nodes.add(node);
            node.putExtra(RenderNode.NodeExtraKey.Program, getProgram());
        }

        public void addLine(int orientation, RenderNode node) {
            // Only one node is kept per line; putting it again replaces the earlier node.
            noTransparent.put(orientation, node);
        }

        /**
         * Only this batch's maps are cleared here; renderFrame removes the line from
         * allTransparent itself.
         */
        public void removeLine(int orientation) {
            transparent.remove(orientation);
            noTransparent.remove(orientation);
            noTransparentArrays.remove(orientation);
        }

        public void addLineArray(int orientation, ArrayList<RenderNode> nodes) {
            noTransparentArrays.put(orientation, nodes);
        }

        /**
         * Face culling is chosen from the first node alone, so every node in a map is taken to
         * share its showBackFaces flag; culling is switched back on to match the state set at
         * frame start.
         */
        public void drawNoTransparent() {

            if (noTransparent.size() > 0) {
                if (noTransparent.valueAt(0).model3D_0.showBackFaces)
                    GLES20.glDisable(GLES20.GL_CULL_FACE);
                ShaderProgram program = getProgram();
                for (int i = 0; i < noTransparent.size(); i++) {
                    program.drawNode(noTransparent.valueAt(i));
                }
                if (noTransparent.valueAt(0).model3D_0.showBackFaces)
                    GLES20.glEnable(GLES20.GL_CULL_FACE);

            }
            // The first list must be non-empty because its first node decides the culling; empty
            // lists at other indices simply draw nothing.
            if (noTransparentArrays.size() > 0 && !noTransparentArrays.valueAt(0).isEmpty()) {
                if (noTransparentArrays.valueAt(0).get(0).model3D_0.showBackFaces)
                    GLES20.glDisable(GLES20.GL_CULL_FACE);

                ShaderProgram program = getProgram();
                for (int i = 0; i < noTransparentArrays.size(); i++) {
                    for (RenderNode node : noTransparentArrays.valueAt(i)) {
                        program.drawNode(node);
                    }
                }

                if (noTransparentArrays.valueAt(0).get(0).model3D_0.showBackFaces)
                    GLES20.glEnable(GLES20.GL_CULL_FACE);
            }
        }

        /**
         * Used on a level change; the shared allTransparent is cleared by renderFrame.
         */
        public void clear() {
            noTransparent.clear();
            noTransparentArrays.clear();
            transparent.clear();
        }

        /**
         * Used in the error reports that renderFrame sends; it shows the program tag and the first
         * node of each non-empty map.
         */
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SameModelsByOne.");
            if (getProgram() != null) {
                stringBuilder.append("\nprogram=").append(getProgram().tag);
            }

            if (transparent.size() > 0) {
                stringBuilder.append("\nallTransparent=").append(transparent.valueAt(0).toString());
            }
            if (noTransparent.size() > 0) {
                stringBuilder.append("\nnoTransparent=").append(noTransparent.valueAt(0).toString());


            }
            return stringBuilder.toString();
        }
    }

}
