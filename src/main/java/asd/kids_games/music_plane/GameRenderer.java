/*
 * Draws one level of a scrolling runner game with OpenGL ES 2.0. It places the camera and light,
 * bends world positions with the same wave parameters its shaders use, and builds per-line batches
 * of decoration, coins, road and ground. It also draws the horizon, a particle "FINISH" marker at
 * the level's end and the animated girl, and builds the costume and colour panels shown between
 * runs. Each batch's createLine(y) adds nodes for a line and its update() picks animation frames
 * from the shared frame counter. Each batch's getProgram() picks one of the programs built once in
 * AllPrograms, depending on the current level type. levelToDraw, random, frame and myRenderer come
 * from LevelScene and are read by nearly every inner class.
 */
package asd.kids_games.music_plane;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.SparseArray;

import app.game.AppContext;
import app.game.Globals;
import app.game.LevelScene;
import app.game.Mesh;
import app.game.ModelEntry;
import app.game.PaintScene;
import app.game.RenderNode;
import app.game.Renderer;
import app.game.SceneRenderer;
import app.game.SceneRenderer.ShaderProgram;
import app.game.TextureCache;
import app.game.TextureCache.Texture;
import app.game.Vec3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Scene for one level, driven by LevelScene through setEye, setLight, createAll,
 * createLine/removeLine, drawSameModels and draw. Inner batch classes are inner (non-static)
 * classes so they can read levelToDraw, random, frame, myRenderer and the program set in
 * allPrograms.
 */
public class GameRenderer extends LevelScene {

    /**
     * Base height for placed nodes; every createLine in this file adds it to the node's Z, so
     * raising it lifts decoration, coins and road together.
     */
    public float groundZ = 0;
    public PrincessNew2018 girl2018;
    public BonusRenderer bonusRenderer;
    public PregradiRenderer pregradiRenderer;
    public DecorRenderer decorRenderer;
    /**
     * Point-sprite texture given to the FINISH particle node in FINISHText.WinTextInPosition.
     */
    public TextureCache.Texture iskra = myRenderer.textures.new ResourceTexture(R.drawable.iskra);
    /**
     * Colour array handed by reference to the mountain and cloud nodes each Horizont.draw(), so
     * editing its values tints both without reassigning anything.
     */
    public final float[] colorDay = {1, 1, 1, 1};
    /**
     * Upper distance passed with noTransparentDist to addSpotlightPlugin of most programs. Both
     * fields are declared above allPrograms, so their values are already set when that field's
     * constructor runs; moved below it they would still read as 0.
     */
    public float transparentDist = 0.95f;
    public float noTransparentDist = 0.9f;
    /**
     * Built during field initialisation, after super(renderer) returns and before the constructor
     * body, so myRenderer.matrices must already exist at that point.
     */
    public AllPrograms allPrograms = new AllPrograms();
    public final float pelenaDist = 1.99f;
    public final float avgLight = 1;
    public final float deltaLight = 0.7f;

    @Override
    public void setEye() {
        Vec3 player = convertToWorldPos(new Vec3(girlX,girlY,girlZ+3));
        // The height uses player.getZ() after bending, not girlZ, so the camera keeps 4 units
        // above the girl's bent position, 7 units above girlZ before bending.
        Vec3 target = convertToWorldPos(new Vec3(girlX-7,girlY-7,player.getZ()+4));

        System.arraycopy(target.values, 0, myRenderer.cameraPosition.values, 0, 3);
        // The forward vector is read from player after this call, so this line must stay before
        // the copy below.
        player.subtract(target);
        System.arraycopy(player.values, 0, myRenderer.cameraForward.values, 0, 3);
        myRenderer.cameraForward.normalize();
    }

    @Override
    public void setLight(){
        Vec3 lightPosition = myRenderer.matrices.lightPosition;
        lightPosition.values[0] = 3;
        lightPosition.values[1] = -1;
        lightPosition.values[2] = -1;
        lightPosition.normalize();
    }

    /**
     * super(renderer) runs first, then all field initialisers of this class (including allPrograms
     * and iskra), then the lines below.
     */
    public GameRenderer(Renderer renderer) {
        super(renderer);

        // Camera distance bounds for this scene, 40 to 60 units.
        renderer.minDistance=40;
        renderer.maxDistance=60;
        // cameraUp is bound to the same object as worldUp, so changes to either one show in
        // both.
        renderer.cameraUp = renderer.worldUp;
        // Sets the frame-rate monitor's quality level to 0 for this scene.
        renderer.fpsMonitor.quality=0;

    }

    /**
     * Applies on the CPU the same bend that every BendPlugin gets from addRelief, since both read
     * turnWaves and modificationCenter. The angle is -turnWaves[0] * sin((y -
     * modificationCenter[1]) * turnWaves[1]) radians, converted to degrees and given as the second
     * angle of applyRotation. With the defaults {0.2, 0.1} and centre 0, y = 15.7 gives sin(1.57)
     * ≈ 1, so about -11.5 degrees; y = 0 gives 0 and leaves the point unchanged.
     */
    public Vec3 convertToWorldPos(Vec3 pos){
        // convertMatrix is a shared scratch field and is reset here on every call, so two calls
        // must not run at once on different threads.
        Matrix.setIdentityM(convertMatrix,0);
        SceneRenderer.applyRotation(0,
                (float) Math.toDegrees(-allPrograms.turnWaves[0]*Math.sin((pos.getY()-allPrograms.modificationCenter[1])*allPrograms.turnWaves[1]))
                ,0, convertMatrix);
        float[] result = new float[4];
        // The point is given w = 1 so the matrix's translation column would also apply.
        multiplyVector(convertMatrix,new float[]{pos.getX(),pos.getY(),pos.getZ(),1},result);
        return new Vec3(result);
    }

    /**
     * Scratch matrix reused by convertToWorldPos; it holds only the last rotation built.
     */
    public float[] convertMatrix = new float[16];


    /**
     * Multiplies a column-major 4x4 matrix (the layout android.opengl.Matrix uses) by a
     * 4-component vector. Element 12 to 14 hold the translation, so a matrix that is the identity
     * except matrixA[12] = 5 maps (1, 2, 3, 1) to (6, 2, 3, 1). With vectorOut null the result
     * overwrites vectorIn.
     */
    public static float[] multiplyVector(float[] matrixA, float[] vectorIn, float[] vectorOut){
        if(vectorOut==null)
            vectorOut = vectorIn;
        // Components are read into locals first, so the result stays correct when vectorOut is the
        // same array as vectorIn.
        float vectorX = vectorIn[0];
        float vectorY = vectorIn[1];
        float vectorZ = vectorIn[2];
        float vectorW = vectorIn[3];
        vectorOut[0] = matrixA[0]*vectorX+matrixA[4]*vectorY+matrixA[8]*vectorZ+matrixA[12]*vectorW;
        vectorOut[1] = matrixA[1]*vectorX+matrixA[5]*vectorY+matrixA[9]*vectorZ+matrixA[13]*vectorW;
        vectorOut[2] = matrixA[2]*vectorX+matrixA[6]*vectorY+matrixA[10]*vectorZ+matrixA[14]*vectorW;
        vectorOut[3] = matrixA[3]*vectorX+matrixA[7]*vectorY+matrixA[11]*vectorZ+matrixA[15]*vectorW;
        return vectorOut;
    }

    @Override
    public void createAll(){
        if(decorRenderer==null)
            decorRenderer = new DecorRenderer();
        if(bonusRenderer==null)
            bonusRenderer = new BonusRenderer();

        if(pregradiRenderer==null)
            pregradiRenderer = new PregradiRenderer();
        // girl2018 must exist before its draw() runs from drawSameModels, and addColorChoice reads
        // girl2018 too.
        if(girl2018==null)
            girl2018=new PrincessNew2018();
    }

    @Override
    public void removeLine(int roadLine) {

    }

    @Override
    public void createLine(int line) {
    }



    @Override
    public void newLevelCreated() {
        melody++;
    }

    /**
     * Starting melody index, random in 0 to 99, set once per GameRenderer instance.
     */
    public int melody = random.nextInt(100);

    @Override
    public void drawSameModels(ArrayList<Object[]> loadTimes){
        decorRenderer.horizont.draw();
        if(loadTimes!=null)
            loadTimes.add(new Object[]{" decorRenderer.ground and craters:", System.currentTimeMillis()});

        if(loadTimes!=null)
            loadTimes.add(new Object[]{" girl:",System.currentTimeMillis()});
        super.drawSameModels(loadTimes);
        girl2018.draw();

    }

    @Override
    public void draw() {
        decorRenderer.finishText.draw();
    }

    /**
     * For a coin, drops its node from the coin batch at that line and plays a note keyed by line
     * and level id, plus the melody step for that line. Other bonus types fall through the switch
     * and nothing happens.
     */
    public void removeBonus(int lineToDraw, Level.BonusType type) {
        switch (type){
            case Coin:
                bonusRenderer.coinSM.noTransparent.remove(lineToDraw);
                ((GameActivity) AppContext.getMainActivity()).playNote(lineToDraw, levelToDraw.levelId, 1);
                ((GameActivity) AppContext.getMainActivity()).pianoMelodies.play(lineToDraw, melody, 1);
                break;
        }
    }

    /**
     * Picks the lit program for ordinary decoration. MusicSnow, MusicDesert and MusicBeach get the
     * _Wave variants and every other level type the plain ones. useSubFrames = true picks the
     * variants that add the progress plugin; the batches that pass true also set frame0, frame1
     * and progressFrom_0_to_1 in update(), and the others pass false.
     */
    public SceneRenderer.ShaderProgram get_program(boolean useSubFrames){
        switch (((Level)levelToDraw).levelType){
            case MusicSnow:
                return useSubFrames?
                        allPrograms.textured_Ambilight_Pelena_Subframes_Wave:
                        allPrograms.textured_Ambilight_Pelena_Wave;
            case MusicDesert:
                return useSubFrames?
                        allPrograms.textured_Ambilight_Pelena_Subframes_Wave:
                        allPrograms.textured_Ambilight_Pelena_Wave;
            case MusicBeach:
                return useSubFrames?
                        allPrograms.textured_Ambilight_Pelena_Subframes_Wave:
                        allPrograms.textured_Ambilight_Pelena_Wave;
        }
        return useSubFrames?
                allPrograms.textured_Ambilight_Pelena_Subframes:
                allPrograms.textured_Ambilight_Pelena;
    }
    /**
     * Road program: only MusicSnow and MusicDesert get the _Wave variant; MusicBeach and the rest
     * get the plain one.
     */
    public SceneRenderer.ShaderProgram get_program_road(){
        switch (((Level)levelToDraw).levelType){
            case MusicSnow:
                return allPrograms.textured_Pelena_GreenToTrasparency_Wave;
            case MusicDesert:
                return allPrograms.textured_Pelena_GreenToTrasparency_Wave;
        }
        return allPrograms.textured_Pelena_GreenToTrasparency;
    }
    /**
     * Program for the rotating coin batch; MusicDesert and MusicSnow share the _Wave case through
     * fall-through, every other type gets the plain rotated program.
     */
    public SceneRenderer.ShaderProgram get_program_rotated(){
        switch (((Level)levelToDraw).levelType){
            case MusicDesert:
            case MusicSnow:
                return allPrograms.textured_Ambilight_Pelena_Rotated_Wave;
        }
        return allPrograms.textured_Ambilight_Pelena_Rotated;
    }

    /**
     * Holds the coin batch; removeBonus reaches coins through coinSM.
     */
    public class BonusRenderer {


        public CoinSM coinSM = new CoinSM();

        /**
         * One coin node per line that holds a Level.Coin; removeBonus removes nodes from its
         * noTransparent map by line.
         */
        public class CoinSM extends ModelBatch {

            public ModelEntry coin = new ModelEntry(myRenderer.meshLoader, "coin", "treble_clef", 0.02f, -1);

            public Texture coinTexture = myRenderer.textures.new ResourceTexture(R.drawable.treble_clef);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program_rotated();
            }

            @Override
            public void drawNoTransparent() {
                super.drawNoTransparent();

            }

            @Override
            public void createLine(int lineToDraw) {
                // Only lines that have an entry in allBonus get a node, and only when that entry
                // is a Level.Coin. Other bonus kinds on the line produce nothing here.
                if(((Level) levelToDraw).allBonus.get(lineToDraw)!=null) {
                    Level.Bonus bonus = ((Level) levelToDraw).allBonus.get(lineToDraw);
                    if (bonus != null) {

                        if (bonus instanceof Level.Coin) {
                            RenderNode node = new RenderNode(coin, 0, coinTexture, bonus.x, lineToDraw, groundZ+bonus.size/2, bonus.size, bonus.size, bonus.size, 0, 0, lineToDraw * 20);
                            // coinSM is the enclosing BonusRenderer's field, which holds this same
                            // instance once construction is done.
                            coinSM.addLine(lineToDraw,node);
                        }

                    }
                }
            }
        }
    }

    public class PregradiRenderer {

    }

    /**
     * Creating a DecorRenderer creates every decoration batch at once. Each batch's createLine
     * checks the level type itself, so all batches exist for every level and most add nothing on
     * the wrong type.
     */
    public class DecorRenderer {
        public GroundSM groundSM = new GroundSM();
        public InstrumentsSM instrumentsSM = new InstrumentsSM();
        public Road road = new Road();
        public TreeSM treeSM = new TreeSM();
        public ListvaSM listvaSM = new ListvaSM();
        public PoleFlowersSM poleFlowersSM = new PoleFlowersSM();
        public CactusSM cactusSM = new CactusSM();
        public Cactus1SM cactus1SM = new Cactus1SM();
        public CobraSM cobraSM = new CobraSM();
        public SkorpionSM skorpionSM = new SkorpionSM();
        public SuricatSM suricatSM = new SuricatSM();
        public ElkaSM elkaSM = new ElkaSM();
        /**
         * Filled only by ElkaSM.createLine, which puts the snow layer of each fir here under the
         * same line as its trunk.
         */
        public Elka2SM elkaSnowSM = new Elka2SM();
        public SnegovikSM snegovikSM = new SnegovikSM();
        public WinterHouseSM winterHouseSM = new WinterHouseSM();
        public PalmSM palmSM = new PalmSM();
        /**
         * Grey tint given by reference to ground.groundNode in the constructor.
         */
        public float[] groundColor = new float[]{0.6f, 0.6f, 0.6f, 1f};
        /**
         * Line spacing and scale used by GroundSM, and also fed to groundRoad and to PenaSM's X
         * offset. Changing it moves all three.
         */
        public int roadSize = 5;
        public GroundLayer groundRoad = new GroundLayer(roadSize);
        public GroundLayer ground = new GroundLayer(3f);
        public Texture ground0Texture = myRenderer.textures.new ResourceTexture(R.drawable.grass_512,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);
        public Texture snowTexture = myRenderer.textures.new ResourceTexture(R.drawable.snow1,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);
        public Texture sandTexture = myRenderer.textures.new ResourceTexture(R.drawable.sand5,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);
        public Horizont horizont = new Horizont();
        public FINISHText finishText = new FINISHText();
        public PenaSM penaSM = new PenaSM();

        /**
         * Gives the plain ground its grey tint and adds a spotlight plugin (1.99, 1.495) to both
         * ground layers' programs. The plugin is added only where none exists yet, so an existing
         * plugin is kept.
         */
        public DecorRenderer(){
            {
                ground.groundNode.color = groundColor;
                if(groundRoad.groundProgram.spotlightPlugin==null)
                    groundRoad.groundProgram.spotlightPlugin = groundRoad.groundProgram.new SpotlightPlugin(1.99f,1.495f);
                if(ground.groundProgram.spotlightPlugin==null)
                    ground.groundProgram.spotlightPlugin = ground.groundProgram.new SpotlightPlugin(1.99f,1.495f);
            }
        }
        /**
         * Builds, once and on the GL thread, a point cloud spelling "FINISH". It draws the word
         * white on black into a bitmap, turns lit pixels into points and uploads them to a vertex
         * buffer.
         */
        public class FINISHText{
            public ModelEntry winIscri;

            public WinTextInPosition winTextInPosition;


            public FINISHText(){
                ModelEntry text = new ModelEntry();
                winIscri = text;
                // bitmap width is the smallest power of two (times the height) that holds the text
                float textWidth = Renderer.measureFontSize("FINISH", 64);
                // Example: if measureFontSize returns 3.2, the loop stops at 4, so widthFactor = 4
                // and the bitmap is 256 by 64. If the width is 4096 or more no power in the loop
                // is larger and widthFactor stays 1.
                int widthFactor = 1;
                for (int i = 0; i < 13; i++) {
                    int power = (int) Math.round(Math.pow(2, i));
                    if (textWidth < power) {
                        widthFactor = power;
                        break;
                    }
                }
                int bitmapWidth = widthFactor * 64;
                Bitmap bitmap = AppContext.getMainActivity().bitmapLoader.createBitmap(bitmapWidth, 64, Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    // Opaque black background: every pixel has alpha 0xFF, so the later test masks
                    // alpha off and only the RGB of drawn text counts as lit.
                    bitmap.eraseColor(0xFF000000);
                    Paint paint = new Paint();
                    // "FINISH" has no line break, so lines holds exactly one string; the loops are
                    // written for several lines.
                    String[] lines = "FINISH".split("\n");
                    int[] lineHeights = new int[lines.length];
                    int totalHeight = 0;
                    int textSize = 0;
                    float maxWidth = 0;
                    // Grows the text size one step at a time, measuring at textSize + 1. It stops
                    // as soon as that size is as wide as the bitmap or reaches 60% of its 64-pixel
                    // height (38.4). The size finally used is textSize, one step below the size
                    // that hit the limit.
                    while (maxWidth < bitmapWidth && totalHeight < 64 * 0.6f) {
                        textSize++;
                        paint.setTextSize(textSize + 1);
                        totalHeight = 0;
                        for (int i = 0; i < lines.length; i++) {
                            String line = lines[i];
                            maxWidth = Math.max(paint.measureText(line), maxWidth);
                            Rect rect = new Rect();
                            paint.getTextBounds(line, 0, line.length(), rect);
                            lineHeights[i] = rect.height();
                            totalHeight += lineHeights[i];
                        }
                    }
                    paint.setTextSize(textSize);
                    paint.setAntiAlias(false);
                    paint.setARGB(255, 255, 255, 255);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(Typeface.SANS_SERIF);
                    // Vertical centring uses totalHeight from the last measurement, made one size
                    // larger than the text drawn. For totalHeight 38, top is 13 and the baseline
                    // lands near 13 + 0.7 * 38 = 39.6.
                    int top = (64 - totalHeight) / 2;
                    for (int i = 0; i < lines.length; i++) {
                        // With Align.CENTER, x = bitmapWidth / 2 centres each line horizontally.
                        canvas.drawText(lines[i], bitmapWidth / 2, lineHeights[i] * 0.7f + top, paint);
                        top += lineHeights[i];
                    }
                }
                // every lit pixel becomes a particle position, at most 300 of them are kept
                float[] points;
                if (bitmap != null && !bitmap.isRecycled()) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // Pixels are copied out before recycling, so the bitmap is no longer needed
                    // below.
                    bitmap.recycle();
                    ArrayList<float[]> litPixels = new ArrayList<>();
                    int index = 0;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            if ((pixels[index] & 0xffffff) != 0) {
                                float[] point = new float[3];
                                float factor = widthFactor;
                                // Maps bitmap X to -widthFactor up to just under +widthFactor, Y
                                // to 0, and bitmap row to Z from +1 at the top down towards -1.
                                // With width 256 and factor 4, x = 128 gives 0; with height 64,
                                // row 32 gives Z = 0.
                                point[0] = x * 1f * factor / width * 2f - factor;
                                point[1] = 0;
                                point[2] = -y * 1f / height * 2f + 1f;
                                litPixels.add(point);
                            }
                            index++;
                        }
                    }
                    int size = litPixels.size();
                    // Points are picked evenly by index with i * size / count: 900 lit pixels give
                    // count 300 and take every third pixel, while 120 lit pixels keep all of them.
                    int count = Math.min(300, size);
                    points = new float[count * 3];
                    for (int i = 0; i < count; i++) {
                        float[] point = litPixels.get(i * size / count);
                        int offset = i * 3;
                        points[offset] = point[0];
                        points[offset + 1] = point[1];
                        points[offset + 2] = point[2];
                    }
                } else {
                    // With no usable bitmap the mesh gets two floats, and vertexCount = 2 / 3 is 0
                    // in integer division, so nothing is drawn.
                    points = new float[]{0, 0};
                }
                Mesh mesh = new Mesh();
                FloatBuffer buffer = null;
                try {
                    // Direct buffer in native byte order, 4 bytes per float. If allocation throws,
                    // the error is reported, buffer stays null and the upload below is skipped.
                    buffer = ByteBuffer.allocateDirect(points.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    buffer.put(points);
                    ((Buffer) buffer).position(0);
                } catch (Exception e) {
                    AppContext.getMainActivity().getMyAnalitics().sendError(e, "createBuffer(float[] buffer)");
                }
                // Three floats per point.
                mesh.vertexCount = points.length / 3;
                mesh.vertexBuffer = buffer;
                text.meshes.add(mesh);
                // Uploads the points to a new GL array buffer. This needs a current GL context on
                // the calling thread, so FINISHText must be built on the render thread. Afterwards
                // the buffer is unbound and the CPU copy dropped, so the mesh is drawn from the GL
                // buffer alone.
                if (mesh.vertexBuffer != null) {
                    Log.e("Iskri", "loadFloatBufferToGL");
                    GLES20.glGenBuffers(1, mesh.indexList = new int[1], 0);
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.indexList[0]);
                    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.vertexBuffer.capacity() * 4, mesh.vertexBuffer, GLES20.GL_STATIC_DRAW);
                    int error = GLES20.glGetError();
                    if (error != 0) {
                        Log.e("GLES", "loadFloatBufferToGL glBufferData.error:" + error);
                    }
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                    mesh.vertexBuffer.clear();
                    mesh.vertexBuffer = null;
                }
                // loaded is set only when a GL buffer id was generated; after a failed allocation
                // the node stays unloaded.
                if (mesh.indexList != null) {
                    text.loaded = true;
                }
                winTextInPosition = new WinTextInPosition();
                // Point size handed to the particle node; the iskri program carries a
                // PointSizePlugin.
                winTextInPosition.iskriSize = 200f;
            }
            public void draw(){
                // Re-places the node every frame at X 0 and Y equal to the level's levelSize, one
                // unit up, unscaled and unrotated, so a level of a different size is picked up
                // without rebuilding.
                winTextInPosition.setModelMatrix(0,((Level) levelToDraw).levelSize,1,1,1,1,0,0,0);
                allPrograms.iskri.drawNode(winTextInPosition);
            }
            /**
             * Particle node over the FINISH point mesh with the spark texture and its own matrix,
             * which draw() fills. Its colour is one entry of Globals.POSITIONS picked at random
             * once, when FINISHText is built.
             */
            public class WinTextInPosition extends RenderNode {
                public WinTextInPosition() {
                    super(winIscri, 0, iskra, new float[16]);
                    color = Globals.POSITIONS[Globals.random.nextInt(Globals.POSITIONS.length)];
                }
            }
        }

        /**
         * Palm grove for beach levels. The constructor bakes 50 randomly placed palms into the
         * model's meshes, so one node per 10 lines draws a whole stand of trees.
         */
        public class PalmSM extends ModelBatch {
            public float preScale = 0.06f;
            public ModelEntry model = new ModelEntry(myRenderer.meshLoader,"desert","palm0_", preScale * 1,0);
            public Texture texture = myRenderer.textures.new ResourceTexture(R.drawable.palma_texture);
            public int period = 10;
            public int count = 50;

            public PalmSM(){
                model.loadMeshes();
                for(int i = 0;i<count;i++) {
                    float[] matrix = new float[16];
                    Matrix.setIdentityM(matrix,0);
                    // X is a whole number from 0 to 99. Y falls in -5 to just under 5 because
                    // period / 2 is the integer 5, so one grove fills the 10 lines around its
                    // node.
                    Matrix.translateM(matrix,0,random.nextInt(100), random.nextFloat()*period-period/2,0);
                    // Each palm gets a scale of 0.6 to 1.6 times preScale, so 0.036 to 0.096.
                    float scale = (random.nextFloat()+0.6f) * preScale;
                    SceneRenderer.applyScale(scale,scale,scale,matrix);
                    SceneRenderer.applyRotation(0,0,random.nextInt(360),matrix);
                    // A clone of every mesh (each animation frame) goes onto that frame's source
                    // mesh, all sharing one matrix. Each palm keeps the same place in every frame,
                    // so frame blending does not make it jump.
                    for(int j =0;j<model.meshes.size();j++){
                        Mesh mesh = model.meshes.get(j).clone();
                        mesh.transformationMatrix = matrix;
                        model.meshes.get(j).addMesh(mesh);
                    }
                }
            }

            @Override
            public void createLine(int y){
                // Only beach levels, and only lines where y % 10 == 0. -10 counts because its
                // remainder is 0, but -3 does not because its remainder is -3. The node sits at x
                // = 5 and carries all 50 baked palms.
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicBeach && y % period == 0) {
                    // Sets a flag on the shared model, so every palm node is affected, not just
                    // this one.
                    model.showBackFaces = true;
                    RenderNode node = new RenderNode(model, 0, texture, 5, y, groundZ, 1, 1, 1, 0, 0, 0);
                    // palmSM is the DecorRenderer field holding this same batch.
                    palmSM.addLine(y,node);
                }
            }

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(true);
            }

            @Override
            public void update(){
                // All palm nodes get the same phase: one mesh frame per 60 frames, looping over
                // the mesh count. For frame 90 with 4 meshes, progress is 1.5, so frame0 = 1,
                // frame1 = 2 and the blend is 0.5.
                for (int i = 0; i < noTransparent.size(); i++) {
                    RenderNode node = noTransparent.valueAt(i);
                    float progress = frame/60f % model.meshes.size();
                    node.frame0 = (int) (progress);
                    node.frame1 = (node.frame0+1) % node.model3D_0.meshes.size();
                    node.progressFrom_0_to_1 = progress - node.frame0;
                }
            }
        }

        /**
         * Animated water foam along the beach side of the road, one node every 10 lines.
         */
        public class PenaSM extends ModelBatch {
            public ModelEntry pena = new ModelEntry(myRenderer.meshLoader,"beach","pena_", 0.02999994f * 1,0);
            public Texture penaTexture = myRenderer.textures.new ResourceTexture(R.drawable.water_pena);

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicBeach) {
                    if (y % 10 == 0) {
                        // X is -roadSize / 2 - 4.3. roadSize / 2 is integer division (5 / 2 = 2),
                        // so the foam sits at -6.3, 0.35 up and scaled 10.
                        RenderNode node = new RenderNode(pena, 0, penaTexture, -roadSize / 2 - 4.3f, y, 0.35f, 10f, 10f, 10f, 0f, 0f,0);
                        addLine(y,node);
                    }
                }
            }

            @Override
            public void update() {
                // Each node's phase runs from frame, with an offset that depends on its line, so
                // neighbouring foam patches are out of step.
                for(int i=0;i<noTransparent.size();i++){
                    int lineToDraw = noTransparent.keyAt(i);
                    RenderNode node = noTransparent.valueAt(i);
                    // Returns from update() as a whole at the first node whose model is not loaded
                    // yet, leaving every later node untouched this frame.
                    if(!node.model3D_0.loaded)
                        return;

                    // Cycle of 100 frames. The first fifth of the cycle maps to progress 0 to 1,
                    // the other four fifths map slowly to 1 to 2. At 0.1 progress is 0.5; at 0.6
                    // it is 0.4 / 0.8 + 1 = 1.5.
                    float totalProgress = frame / 100f % 1f;
                    float progress;
                    int frames = 5;
                    if(totalProgress<1f/frames)
                        progress = totalProgress*frames;
                    else
                        progress = (totalProgress-1f/frames)/(1-1f/frames)+1f;
                    progress+=Math.abs(lineToDraw)/frames;
                    node.frame0 = (int) ((progress % pena.meshes.size()));
                    node.frame1 = (node.frame0 + 1) % pena.meshes.size();
                    node.progressFrom_0_to_1 = (progress) % 1f;

                }

            }

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                // Always the water program, whatever the level type.
                return allPrograms.textured_Pelena_Subframes_Water;
            }
        }

        /**
         * Sky, mountains and clouds that follow the camera every frame. They are drawn with
         * culling off so their inside faces show.
         */
        public class Horizont{
            public ModelEntry gori = new ModelEntry(myRenderer.meshLoader,"nebo_gori_oblaka","gori", 1f, -1);
            public ModelEntry nebo = new ModelEntry(myRenderer.meshLoader,"nebo_gori_oblaka","nebo", 1f, -1);
            public ModelEntry oblaka = new ModelEntry(myRenderer.meshLoader,"nebo_gori_oblaka","oblaka", 1f, -1);

            public RenderNode goriNode;
            public RenderNode neboNode;
            public RenderNode oblakaNode;

            public Texture goriTexture = myRenderer.textures.new ResourceTexture(R.drawable.mount, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
            public Texture neboTexture = myRenderer.textures.new ResourceTexture(R.drawable.sky);
            public Texture oblakaTexture = myRenderer.textures.new ResourceTexture(R.drawable.oblaka);
            public float scale;

            public Horizont(){
                goriNode = new RenderNode(gori, 0,goriTexture,new float[16]);
                // The sky node shares the mountain node's matrix array, so setModelMatrix on
                // goriNode also places the sky.
                neboNode = new RenderNode(nebo, 0,neboTexture,goriNode.modelMatrix);
                oblakaNode = new RenderNode(oblaka, 0,oblakaTexture,new float[16]);
                scale = 1.7f;
            }
            public void draw(){
                // Both nodes take colorDay by reference; the sky node keeps its own colour.
                goriNode.color = oblakaNode.color = colorDay;
                // Centred on the camera's X and Y at a fixed depth below it, scaled by the camera
                // distance. With distance 50 and scale 1.7 the size is 85 and Z is -25.5. The last
                // angle, 60, is constant.
                goriNode.setModelMatrix(
                        myRenderer.cameraPosition.getX(), myRenderer.cameraPosition.getY(), -myRenderer.distance*scale*0.3f,
                        myRenderer.distance*scale, myRenderer.distance*scale,myRenderer.distance*scale,
                        0.0f,0f,60f);
                // The clouds turn once every 180 seconds: 360000 ms / 500 = 720 degrees, so the
                // wrap from 720 back to 0 causes no jump.
                oblakaNode.setModelMatrix(myRenderer.cameraPosition.getX(), myRenderer.cameraPosition.getY(), myRenderer.cameraPosition.getZ()-myRenderer.distance*0.3f,
                        myRenderer.distance*scale, myRenderer.distance*scale,myRenderer.distance*scale,
                        0,0,System.currentTimeMillis()%360000 / 500f);
                // Culling is turned back on unconditionally afterwards, so this relies on culling
                // being enabled when draw() is entered.
                GLES20.glDisable(GLES20.GL_CULL_FACE);
                // Draw order is sky, then clouds, then mountains, and each part is skipped until
                // its model has loaded.
                if(nebo.loaded)
                    allPrograms.textured_Colored_RedToTrasparency.drawNode(neboNode);
                if(oblaka.loaded)
                    allPrograms.textured_Colored_RedToTrasparency.drawNode(oblakaNode);
                if(gori.loaded)
                    allPrograms.textured_Colored_RedToTrasparency.drawNode(goriNode);
                GLES20.glEnable(GLES20.GL_CULL_FACE);
            }

        }

        /**
         * Rare houses on snow levels.
         */
        public class WinterHouseSM extends ModelBatch {
            public ModelEntry model = new ModelEntry(myRenderer.meshLoader,"winter_house","house", 0.04f, -1);
            public Texture texture = myRenderer.textures.new ResourceTexture(R.drawable.winter_house_256,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicSnow) {
                    // 1% of lines get a house: size 1.5 to 2.5, X 7 to 16, and a turn of 0, 90,
                    // 180 or 270 degrees.
                    if (random.nextInt(100)<1) {
                        model.showBackFaces = true;
                        float size = 1.5f + random.nextFloat();
                        float shift = 7+random.nextInt(10);
                        RenderNode node = new RenderNode(model, 0, texture, shift, y, groundZ, size, size, size, 0, 0, random.nextInt(4)*90);
                        addLine(y,node);
                    }
                }
            }
        }

        /**
         * Snowmen on snow levels, in two looks.
         */
        public class SnegovikSM extends ModelBatch {
            public ModelEntry model1 = new ModelEntry(myRenderer.meshLoader,"snegovik","snegovik1", 0.006f, -1);
            public ModelEntry model2 = new ModelEntry(myRenderer.meshLoader,"snegovik","snegovik2", 0.006f, -1);
            public Texture texture1 = myRenderer.textures.new ResourceTexture(R.drawable.snowman_1,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);
            public Texture texture2 = myRenderer.textures.new ResourceTexture(R.drawable.snowman_2,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicSnow) {
                    // 5% of lines. One random boolean picks both model and texture, so each model
                    // always gets its own texture. Size is 2 to 3 and X is 5 to 14.
                    if (random.nextInt(100)<5) {
                        boolean model1b = random.nextBoolean();
                        ModelEntry model = model1b?model1:model2;
                        Texture texture = model1b?texture1:texture2;
                        float size = 2 + random.nextFloat();
                        float shift = 5+random.nextInt(10);
                        RenderNode node = new RenderNode(model, 0, texture, shift, y, groundZ, size, size, size, 0, 0, 0);
                        addLine(y,node);
                    }
                }
            }
        }

        /**
         * Firs for snow levels, one per line, each built from a trunk node here and a snow layer
         * node in elkaSnowSM.
         */
        public class ElkaSM extends ModelBatch {
            public ModelEntry elkaModel = new ModelEntry(myRenderer.meshLoader,"elka","elka_", 0.006f, 0);
            public ModelEntry elka1Model = new ModelEntry(myRenderer.meshLoader,"elka","elka_snow", 0.006f, -1);
            public ModelEntry elka2Model = new ModelEntry(myRenderer.meshLoader,"elka","elka_snow2", 0.006f, -1);
            public Texture elkaTexture = myRenderer.textures.new ResourceTexture(R.drawable.elka,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);
            public Texture elkaSnowTexture = myRenderer.textures.new ResourceTexture(R.drawable.snow_texture,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

            @Override
            public void createLine(int y){
                // Every snow line gets a fir: size 2 to 3, X 5 to 34. The snow layer, one of two
                // models at random, gets exactly the same position and size and the same line key,
                // so both are created and removed with that line.
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicSnow) {
                    elkaModel.showBackFaces = true;
                    float size = 2 + random.nextFloat() * 1;
                    float shift = 5+random.nextInt(30);
                    elkaModel.showBackFaces = true;
                    elka1Model.showBackFaces = true;
                    elka2Model.showBackFaces = true;
                    RenderNode node = new RenderNode(elkaModel, 0, elkaTexture, shift, y, groundZ, size, size, size, 0, 0, 0);
                    addLine(y,node);
                    ModelEntry model = random.nextBoolean()?elka1Model:elka2Model;
                    RenderNode node1 = new RenderNode(model, 0, elkaSnowTexture, shift, y, groundZ, size, size, size, 0, 0, 0);
                    elkaSnowSM.addLine(y,node1);
                }
            }
        }

        /**
         * Gets its nodes only from ElkaSM, so its own createLine has nothing to add; it exists to
         * draw the snow layers with get_program(false).
         */
        public class Elka2SM extends ModelBatch {
            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

            @Override
            public void createLine(int y){

            }
        }

        /**
         * Animated meerkats on desert levels.
         */
        public class SuricatSM extends ModelBatch {
            public ModelEntry suricat = new ModelEntry(myRenderer.meshLoader,"desert","suricat_", 0.005f, 0);
            public Texture suricatTexture = myRenderer.textures.new ResourceTexture(R.drawable.suricat);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(true);
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicDesert) {
                    // 1% of desert lines: size 1 to 1.8, X 5 to 18, turned by a multiple of 90
                    // degrees.
                    if (random.nextInt(100)<1) {
                        suricat.showBackFaces = true;
                        float size = 1+0.8f * random.nextFloat();
                        float shift = 5+random.nextInt(14);
                        RenderNode node = new RenderNode(suricat, 0, suricatTexture, shift, y, groundZ, size, size, size, 0, 0, random.nextInt(4)*90);
                        addLine(y,node);
                    }
                }
            }

            @Override
            public void update(){
                // One mesh frame per 30 frames, looping over the mesh count, the same phase for
                // every node. It stops at the first node whose model has not loaded.
                for (int i = 0; i < noTransparent.size(); i++) {
                    RenderNode node = noTransparent.valueAt(i);
                    if(!node.model3D_0.loaded) return;

                    float progress = frame/30f % suricat.meshes.size();
                    node.frame0 = (int) (progress);
                    node.frame1 = (node.frame0+1) % node.model3D_0.meshes.size();
                    node.progressFrom_0_to_1 = progress - node.frame0;

                }

            }
        }

        /**
         * Animated scorpions on desert levels, placed with the same odds and ranges as the
         * meerkats.
         */
        public class SkorpionSM extends ModelBatch {
            public ModelEntry skorpion = new ModelEntry(myRenderer.meshLoader,"desert","skorpion_", 0.01f, 0);
            public Texture skorpionTexture = myRenderer.textures.new ResourceTexture(R.drawable.scorpion);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(true);
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicDesert) {
                    if (random.nextInt(100)<1) {
                        skorpion.showBackFaces = true;
                        float size = 1+0.8f * random.nextFloat();
                        float shift = 5+random.nextInt(14);
                        RenderNode node = new RenderNode(skorpion, 0, skorpionTexture, shift, y, groundZ, size, size, size, 0, 0, random.nextInt(4)*90);
                        addLine(y,node);
                    }
                }
            }

            @Override
            public void update(){
                for (int i = 0; i < noTransparent.size(); i++) {
                    RenderNode node = noTransparent.valueAt(i);
                    // Stops on a model with no meshes instead of checking loaded, which also keeps
                    // the % below from dividing by zero.
                    if(node.model3D_0.meshes.isEmpty()) return;

                    float progress = frame/30f % node.model3D_0.meshes.size();
                    node.frame0 = (int) (progress);
                    node.frame1 = (node.frame0+1) % node.model3D_0.meshes.size();
                    node.progressFrom_0_to_1 = progress - node.frame0;

                }

            }
        }

        /**
         * Animated cobras on desert levels, with the same odds, ranges and 30-frame cycle as the
         * meerkats.
         */
        public class CobraSM extends ModelBatch {
            public ModelEntry cobra = new ModelEntry(myRenderer.meshLoader,"desert","cobra_", 0.02f, 0);
            public Texture cobraTexture = myRenderer.textures.new ResourceTexture(R.drawable.cobra);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(true);
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicDesert) {
                    if (random.nextInt(100)<1) {
                        cobra.showBackFaces = true;
                        float size = 1+0.8f * random.nextFloat();
                        float shift = 5+random.nextInt(14);
                        RenderNode node = new RenderNode(cobra, 0, cobraTexture, shift, y, groundZ, size, size, size, 0, 0, random.nextInt(4)*90);
                        addLine(y,node);
                    }
                }
            }

            @Override
            public void update(){
                for (int i = 0; i < noTransparent.size(); i++) {
                    RenderNode node = noTransparent.valueAt(i);
                    if(!node.model3D_0.loaded) return;

                    float progress = frame/30f % cobra.meshes.size();
                    node.frame0 = (int) (progress);
                    node.frame1 = (node.frame0+1) % node.model3D_0.meshes.size();
                    node.progressFrom_0_to_1 = progress - node.frame0;

                }

            }
        }

        /**
         * Dense single cacti on desert levels.
         */
        public class Cactus1SM extends ModelBatch {
            public ModelEntry cactus0Model = new ModelEntry(myRenderer.meshLoader,"desert","cactus2", 0.05f, -1);
            public Texture texture = myRenderer.textures.new ResourceTexture(R.drawable.kaktus,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicDesert) {
                    // Half of desert lines get one: size 1 to 1.5, X anywhere from 5 to 54, turned
                    // by a multiple of 90 degrees.
                    if (random.nextInt(100)<50) {
                        cactus0Model.showBackFaces = true;
                        float size = 1+0.5f * random.nextFloat();
                        float shift = 5+random.nextInt(50);
                        RenderNode node = new RenderNode(cactus0Model, 0, texture, shift, y, groundZ, size, size, size, 0, 0, random.nextInt(4)*90);
                        addLine(y,node);
                    }
                }
            }
        }

        /**
         * Cactus clusters for desert levels. Like PalmSM, the constructor bakes 30 random copies
         * into each of two models, and createLine adds one cluster node every 10 lines.
         */
        public class CactusSM extends ModelBatch {
            public float preScale = 0.05f;
            public ModelEntry cactus0Model = new ModelEntry(myRenderer.meshLoader,"desert","cactus_0", preScale, -1);
            public ModelEntry cactus1Model = new ModelEntry(myRenderer.meshLoader,"desert","cactus_1", preScale, -1);
            public Texture texture = myRenderer.textures.new ResourceTexture(R.drawable.cactus);
            public int count = 30;
            public int period = 10;

            public CactusSM(){
                cactus0Model.loadMeshes();
                for(int i = 0;i<count;i++) {
                    float[] matrix = new float[16];
                    Matrix.setIdentityM(matrix,0);
                    // X is a whole number from 0 to 39 and Y spans -5 to 5, the same 10-line
                    // period as the createLine spacing.
                    Matrix.translateM(matrix,0,random.nextInt(40), random.nextFloat()*period-period/2,0);
                    float scale = (0.6f+random.nextFloat()) * preScale;
                    SceneRenderer.applyScale(scale,scale,scale,matrix);
                    SceneRenderer.applyRotation(0,0,random.nextInt(360),matrix);
                    for(int j =0;j<cactus0Model.meshes.size();j++){
                        Mesh mesh = cactus0Model.meshes.get(j).clone();
                        mesh.transformationMatrix = matrix;
                        cactus0Model.meshes.get(j).addMesh(mesh);
                    }
                }
                // Same baking for the second model, with its own random placements, so the two
                // clusters look different.
                cactus1Model.loadMeshes();
                for(int i = 0;i<count;i++) {
                    float[] matrix = new float[16];
                    Matrix.setIdentityM(matrix,0);
                    Matrix.translateM(matrix,0,random.nextInt(40), random.nextFloat()*period-period/2,0);
                    float scale = (0.6f+random.nextFloat()) * preScale;
                    SceneRenderer.applyScale(scale,scale,scale,matrix);
                    SceneRenderer.applyRotation(0,0,random.nextInt(360),matrix);
                    for(int j =0;j<cactus1Model.meshes.size();j++){
                        Mesh mesh = cactus1Model.meshes.get(j).clone();
                        mesh.transformationMatrix = matrix;
                        cactus1Model.meshes.get(j).addMesh(mesh);
                    }
                }
            }

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicDesert) {
                    // Only lines divisible by period get a cluster; it is always at X 5 with size
                    // 1, because spread and scale are already baked into the meshes.
                    if (y % period != 0) return;
                    cactus0Model.showBackFaces = true;
                    cactus1Model.showBackFaces = true;
                    ModelEntry model = random.nextBoolean() ? cactus0Model : cactus1Model;
                    float size = 1;
                    float shift = 5;
                    RenderNode node = new RenderNode(model, 0, texture, shift, y, groundZ, size, size, size, 0, 0, 0);
                    addLine(y, node);
                }
            }
        }

        /**
         * Flower patches on forest levels, one of five models at random.
         */
        public class PoleFlowersSM extends ModelBatch {
            public ModelEntry[] flowers = new ModelEntry[]{
                    new ModelEntry(myRenderer.meshLoader,"pole_decor","flowers_1_", 0.02f, 0),
                    new ModelEntry(myRenderer.meshLoader,"pole_decor","flowers_2_", 0.02f, 0),
                    new ModelEntry(myRenderer.meshLoader,"pole_decor","flowers_3_", 0.02f, 0),
                    new ModelEntry(myRenderer.meshLoader,"pole_decor","flowers_4_", 0.02f, 0),
                    new ModelEntry(myRenderer.meshLoader,"pole_decor","flowers_5_", 0.02f, 0),
            };
            public TextureCache.FramebufferTexture[] flowerTextures;
            public Texture flowersTexture = myRenderer.textures.new ResourceTexture(R.drawable.flowers);

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return allPrograms.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicForest) {
                    // Half of forest lines: size 0.5 to 1.5 and X 4.5 to 33.5. The turn, 180 - 3 *
                    // shift, runs from 166.5 at X 4.5 down to 79.5 at X 33.5.
                    if (random.nextFloat()<0.5f) {
                        float size = 0.5f + 1*random.nextFloat();
                        float shift = 4.5f + 1*random.nextInt(30);
                        RenderNode node = new RenderNode(flowers[random.nextInt(flowers.length)], 0, flowersTexture,
                                shift, y, groundZ, size, size, size, 0, 0, 180-3*shift);
                        addLine(y,node);
                    }
                }
            }
        }

        /**
         * Holds the foliage nodes that TreeSM.createLine adds, so foliage is drawn with this
         * batch's program, separate from the trunks.
         */
        public class ListvaSM extends ModelBatch {


            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return allPrograms.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int y){
            }

        }

        /**
         * Trees on forest levels, as a trunk node here and a foliage node in listvaSM.
         */
        public class TreeSM extends ModelBatch {
            public ModelEntry treeModel = new ModelEntry(myRenderer.meshLoader,"trees","derevo1_stvol", 0.002f, -1);
            public ModelEntry listModel = new ModelEntry(myRenderer.meshLoader,"trees","derevo1_listva", 0.002f, -1);

            public Texture[] treeTextures = new Texture[]{
                    myRenderer.textures.new ResourceTexture(R.drawable.stvol3_256,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR),
            };
            public Texture[] listvaTextures = new Texture[]{
                    myRenderer.textures.new ResourceTexture(R.drawable.listva1_512,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR),
                    myRenderer.textures.new ResourceTexture(R.drawable.listva2_512,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR),
                    myRenderer.textures.new ResourceTexture(R.drawable.listva4_512,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR),
            };



            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return allPrograms.textured_Ambilight_Pelena;
            }

            @Override
            public void createLine(int y){
                if(((Level) levelToDraw).levelType== Level.LevelType.MusicForest) {
                    treeModel.showBackFaces = true;
                    listModel.showBackFaces = true;
                    // Half of forest lines; size, X and turn use the same formulas as the flower
                    // patches. treeTextures has one entry, so its random index is always 0.
                    if (random.nextFloat()<0.5f) {
                        float size = 0.5f + 1*random.nextFloat();
                        float shift = 4.5f + 1*random.nextInt(30);
                        RenderNode node = new RenderNode(treeModel, 0, treeTextures[random.nextInt(treeTextures.length)], shift, y, groundZ, size, size, size, 0, 0,180-3*shift);
                        node.nodeName="TreeSM";
                        addLine(y,node);

                        // The foliage node gets the trunk node's modelMatrix array, so it follows
                        // the trunk's placement; its texture is one of three at random.
                        RenderNode node1 = new RenderNode(listModel, 0, listvaTextures[random.nextInt(listvaTextures.length)], node.modelMatrix);
                        node1.nodeName="listvaSM";
                        listvaSM.addLine(y,node1);
                    }
                }
            }


        }

        /**
         * Road strip. One node every 10 lines draws 11 unit planes, baked at Y offsets -5 to 5.
         */
        public class Road extends ModelBatch{
            public ModelEntry planes = new ModelEntry(myRenderer.meshLoader,"standart_figures","plane_1x1", -1);
            public Texture roadTexture = myRenderer.textures.new ResourceTexture(R.drawable.road,GLES20.GL_NEAREST,GLES20.GL_LINEAR);
            public int roadSizeY = 10;

            public float[] color = new float[]{1, 1, 1, 0.6f};

            public Road(){

                planes.loadMeshes();
                // The original mesh already covers offset 0, so 0 is skipped and 10 clones are
                // added: 11 tiles in all.
                for (int i = -roadSizeY/2; i <= roadSizeY/2; i++) {
                    if (i == 0) continue;
                    float[] matrix = new float[16];
                    Matrix.setIdentityM(matrix, 0);
                    Matrix.translateM(matrix, 0, 0, i, 0);
                    Mesh mesh = planes.meshes.get(0).clone();
                    mesh.transformationMatrix = matrix;
                    planes.meshes.get(0).addMesh(mesh);
                }
            }

            @Override
            public void createLine(int y){
                if (y%roadSizeY!=0) return;
                RenderNode node = new RenderNode(planes,0, roadTexture,0, y,0.1f+groundZ,4,1,1, 0,0,0);
                // All road nodes share this one colour array, alpha 0.6.
                node.color = color;
                addLine(y,node);
            }

            @Override
            public SceneRenderer.ShaderProgram getProgram(){
                return get_program_road();
            }
        }

        /**
         * Ground strip. One node every roadSize lines draws 80 unit tiles baked along X.
         */
        public class GroundSM extends ModelBatch {
            public ModelEntry ground = new ModelEntry(myRenderer.meshLoader,"standart_figures","plane_1x1", 1f, -1);
            public int sizeX = 40;
            public int planeSize = 5;
            public Texture texture;

            public GroundSM(){
                ground.loadMeshes();
                float scale = 1;
                // The outer loop runs once (i = 0). j goes from -40 to 39; the original mesh
                // covers j = 0, so 79 clones are added.
                for (int i = 0; i < 1; i++) {
                    for (int j = -sizeX; j < sizeX; j++) {
                        if(j==0&&i==0) continue;
                        float[] matrix = new float[16];
                        Matrix.setIdentityM(matrix, 0);
                        Matrix.translateM(matrix, 0, (float) j*scale  , (float) i*scale, 0);
                        Mesh mesh = ground.meshes.get(0).clone();
                        mesh.transformationMatrix = matrix;
                        ground.meshes.get(0).addMesh(mesh);
                    }
                }

            }

            @Override
            public void createLine(int y){
                // Texture by level type: snow, sand for beach and desert, grass for forest,
                // otherwise null. It is stored in a field and set on every call, including lines
                // that get no node.
                switch(((Level) levelToDraw).levelType){
                    case MusicSnow:
                        texture = snowTexture;
                        break;
                    case MusicBeach:
                        texture = sandTexture;
                        break;
                    case MusicDesert:
                        texture = sandTexture;
                        break;
                    case MusicForest:
                        texture = ground0Texture;
                        break;
                    default:
                        texture = null;
                        break;
                }
                if(y%roadSize==0) {
                    RenderNode node = new RenderNode(ground, 0, texture, 0, y, groundZ, roadSize, roadSize, roadSize, 0, 0, 0);
                    addLine(y, node);
                }
            }

            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

        }

        /**
         * Rare musical instruments beside the road. The three arrays (models, textures and the
         * rotation table inside createLine) share one index, so a new instrument needs an entry in
         * each.
         */
        public class InstrumentsSM extends ModelBatch{
            public ModelEntry[] instruments = new ModelEntry[]{
                    new ModelEntry(myRenderer.meshLoader,"music","drum", 0.02f, -1),
                    new ModelEntry(myRenderer.meshLoader,"music","guitar", 0.06f, -1),
                    new ModelEntry(myRenderer.meshLoader,"music","violin", 0.03f, -1),
            };

            public Texture[] textures  = new Texture[]{
                    myRenderer.textures.new ResourceTexture(R.drawable.drum,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR),
                    myRenderer.textures.new ResourceTexture(R.drawable.guitar,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR),
                    myRenderer.textures.new ResourceTexture(R.drawable.violin,GLES20.GL_LINEAR_MIPMAP_LINEAR,GLES20.GL_LINEAR),
            };


            @Override
            public SceneRenderer.ShaderProgram getProgram() {
                return get_program(false);
            }

            @Override
            public void createLine(int y){
                // 2% of lines: size 1 to 1.1 and distance 4 to 6 from the road. nextBoolean() is
                // called before the beach check, so it uses a random value on every level, and
                // beach levels always get the positive side.
                if(random.nextInt(100)<2) {
                    int instrument = random.nextInt(instruments.length);
                    float size = 1 + random.nextFloat() * 0.1f;
                    float decor = 4 + random.nextInt(3);
                    float shift = decor * (random.nextBoolean()||((Level) levelToDraw).levelType== Level.LevelType.MusicBeach ? 1 : -1);
                    // Pose per instrument: X and Y turn angles, and a lift above groundZ in the Z
                    // component. The drum stands unturned; guitar and violin lie turned and 0.2
                    // up.
                    Vec3[] rotation = new Vec3[]{new Vec3(0,0, 0), new Vec3(90, -90,0.2f),new Vec3(90, 180,0.2f)};
                    instruments[instrument].showBackFaces = true;
                    RenderNode node = new RenderNode(instruments[instrument], 0, textures[instrument], shift, y, groundZ+rotation[instrument].getZ(), size, size, size, (float) rotation[instrument].getX(), (float) rotation[instrument].getY(), random.nextInt(4)*90);
                    addLine(y, node);
                }

            }

        }
    }

    /**
     * Per-line light records. lights keeps one 8-float record per line: x, y, z, size, then RGBA.
     * lightsNear keeps, for each line, the records within range of it, nearest first.
     */
    public class SpotLights extends ModelBatch {
        public SparseArray<float[]> lights = new SparseArray<>();
        public SparseArray<ArrayList<float[]>> lightsNear = new SparseArray<>();

        /**
         * Returns the line's list, creating an empty one first if needed.
         */
        private ArrayList<float[]> get(int line) {
            if (lightsNear.get(line) == null)
                lightsNear.put(line, new ArrayList<>());
            return lightsNear.get(line);
        }

        public void addLight(float x, int y, float z, float[] color, float size, int range) {
            float[] light = {x, y, z, size, color[0], color[1], color[2], color[3]};
            // A second light on the same line overwrites the first array's contents rather than
            // replacing the array, so lists that already hold it see the new values and do not
            // get it twice.
            if (lights.get(y) != null)
                System.arraycopy(light, 0, lights.get(y), 0, 8);
            else
                lights.put(y, light);
            // Re-read so the loop links the array actually stored, whether new or overwritten.
            light = lights.get(y);
            for (int line = y - range; line <= y + range; line++) {
                ArrayList<float[]> list = lightsNear.get(line);
                if (list == null) {
                    // Lines before startDraw that have no list yet are skipped, so lights do not
                    // create lists for lines already passed.
                    if (line < startDraw)
                        continue;
                    list = new ArrayList<>();
                    lightsNear.put(line, list);
                }
                // contains compares arrays by identity, so the same record is never added twice to
                // one list.
                if (!list.contains(light)) list.add(light);
                // nearest lights of this line come first
                nearFirstComparator.refY = line;
                // The list is sorted again after every addition.
                Collections.sort(list, nearFirstComparator);
            }
        }

        @Override
        public void clear() {
            lightsNear.clear();
            lights.clear();
        }

        @Override
        public void createLine(int line) {
            if (lightsNear.get(line) == null)
                lightsNear.put(line, new ArrayList<>());
        }

        @Override
        public SceneRenderer.ShaderProgram getProgram() {
            return null;
        }

        /**
         * Drops only this line's record and list; the same record can still sit in neighbouring
         * lines' lists until those lines are removed too.
         */
        @Override
        public void removeLine(int line) {
            lights.remove(line);
            lightsNear.remove(line);
        }
    }

    /**
     * The girl's costume and animation. hero is the girl drawn in the level. paintVariants are
     * preview girls rendered into framebuffer textures for the dress, hair, hat and colour panels
     * shown while no run is in progress.
     */
    public class PrincessNew2018{
        /**
         * Camera used for every preview texture. The front vectors differ per panel so each
         * preview is aimed at the part being chosen.
         */
        public Vec3 paintButtonsCameraPosition = new Vec3(0,-5,4);
        public Vec3 paintButtonsCameraFront = new Vec3(0,5,-4);
        public Vec3 paintButtonsCameraFrontHair = new Vec3(0,5,-3.5f);

        /**
         * The hat colour swatch, kept so draw() can enable it only while a hat is worn.
         */
        public PaintScene.ColorPanel.ColorSwatch hatPaint;
        public ArrayList<GirlVariation> paintVariants= new ArrayList<>();
        /**
         * Builds the colour panel: one gradient swatch plus four previews, for skirt, top, hair
         * and hat. Each preview receives the hero's colour array for its part, shared by
         * reference, so the chosen colour shows on the preview and the real girl at once. The
         * other parts get new near-white arrays.
         */
        private void addColorChoice() {
            PaintScene.ColorPanel colorPanel = ((GameActivity) AppContext.getMainActivity()).paint.new ColorPanel();
            colorPanel.minValue=0.45f;
            colorPanel.cross=0.4f;
            colorPanel.maxValue=0.4f;
            PaintScene.ColorPanel.ColorSwatch swatch=colorPanel.new ColorSwatch(myRenderer.textures.new BitmapTexture( colorPanel.gradientBar.image,false));
            {
                float[] matrix = new float[16];
                // Preview texture side: the smallest power of two from 32 up that is at least 20%
                // of the shorter screen side. A shorter side of 1080 gives 216, so 256.
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*0.2f);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 1.5f;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,girl2018.hero.selectedHat,
                        new float[]{1, 1, 1, 0.9f},
                        girl2018.hero.skirtColor,
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f});
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, new Vec3(0,5,-4.2f),GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                // The second float pair and the "skirtColor" key are passed to ColorSwatch with
                // the shared skirt colour.
                PaintScene.ColorPanel.ColorSwatch swatch1 = colorPanel.new ColorSwatch(texture, girl2018.hero.skirtColor,new float[]{0.157f,0.240f}, "skirtColor");
                swatch1.sizeFactors[0] = swatch1.sizeFactors[1]=0.95f;
            }
            {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*0.2f);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 2;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,girl2018.hero.selectedHat,
                        girl2018.hero.topColor,
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f});
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, new Vec3(0,5,-4),GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.ColorPanel.ColorSwatch swatch1 = colorPanel.new ColorSwatch(texture, girl2018.hero.topColor,new float[]{0.157f,0.240f}, "topColor");
                swatch1.sizeFactors[0] = swatch1.sizeFactors[1]=0.95f;
            }
            {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*0.2f);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 2;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                // The hair preview passes hat index -1, so GirlVariation.update() removes the hat
                // node and the hair is not covered.
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,
                        new int[]{-1},
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        girl2018.hero.hairColor);
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, new Vec3(0,5,-3.7f),GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.ColorPanel.ColorSwatch swatch1 = colorPanel.new ColorSwatch(texture, girl2018.hero.hairColor,new float[]{0.85f,0.41f}, "hairColor");
                swatch1.sizeFactors[0] = swatch1.sizeFactors[1]=0.95f;
            }
            {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*0.2f);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 2;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,girl2018.hero.selectedHat,
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        girl2018.hero.hatColor,
                        new float[]{1, 1, 1, 0.9f});
                paintVariants.add(node);
                // The four previews aim at different heights, Z of -4.2, -4, -3.7 and -3.4, to
                // frame skirt, top, hair and hat.
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, new Vec3(0,5,-3.4f),GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                hatPaint = colorPanel.new ColorSwatch(texture, girl2018.hero.hatColor,new float[]{0.91f,0.289f}, "hatColor");
                hatPaint.sizeFactors[0] = hatPaint.sizeFactors[1]=0.95f;
            }

        }

        /**
         * Dress panel bound to the hero's selectedDress array under the "DressId" key. The first
         * button previews the current selection, because it shares that array. One more button
         * follows for each dress index.
         */
        public void addDressChoice() {
            PaintScene.LevelsPanel levelsPanel = ((GameActivity) AppContext.getMainActivity()).paint.new LevelsPanel(hero.selectedDress,"DressId");
            levelsPanel.sizeRatio=0.15f;
            levelsPanel.locked=false;

            levelsPanel.collectMessage = AppContext.getContext().getString(R.string.collectMoreCristals);
            {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*levelsPanel.sizeRatio);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 1;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,girl2018.hero.selectedHat, girl2018.hero.topColor, girl2018.hero.skirtColor,
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f});
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, paintButtonsCameraFront,GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.LevelsPanel.LevelButton button = levelsPanel.new LevelButton(texture);
                button.sizeFactors[0] = button.sizeFactors[1]=0.95f;

            }
            // Button i previews dress i. Its second argument grows as 100 * i * i: 0, 100, 400,
            // and so on up to 4900 for i = 7.
            for(int i=0;i<dressTextures.length;i++) {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*levelsPanel.sizeRatio);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 1;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,new int[]{i},girl2018.hero.selectedHair,girl2018.hero.selectedHat,girl2018.hero.topColor,girl2018.hero.skirtColor,
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f});
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, paintButtonsCameraFront,GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.LevelsPanel.LevelButton button = levelsPanel.new LevelButton(texture,i*100*i);
                button.sizeFactors[0] = button.sizeFactors[1]=0.95f;
            }
            // Called after all buttons are added, so the restored selection can point at any of
            // them.
            levelsPanel.restoreSelection();
        }

        /**
         * Hair panel bound to selectedHair under "HairId". The first preview shares the hero's
         * selection with the hat hidden, and one button follows per hair index.
         */
        public void addHairChoice() {
            PaintScene.LevelsPanel levelsPanel = ((GameActivity) AppContext.getMainActivity()).paint.new LevelsPanel(hero.selectedHair,"HairId");
            levelsPanel.sizeRatio=0.15f;
            levelsPanel.locked=false;

            levelsPanel.collectMessage = AppContext.getContext().getString(R.string.collectMoreCristals);
            {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*levelsPanel.sizeRatio);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 2;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,
                        new int[]{-1},
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        girl2018.hero.hairColor);
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, paintButtonsCameraFrontHair,GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.LevelsPanel.LevelButton button = levelsPanel.new LevelButton(texture);
                button.sizeFactors[0] = button.sizeFactors[1]=0.95f;

            }

            // The bound comes from dressTextures, but index i selects from hairTextures, so
            // hairTextures needs at least as many entries as dressTextures; both hold 8.
            for(int i=0;i<dressTextures.length;i++) {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*levelsPanel.sizeRatio);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 2;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                // Hair previews keep the hero's hat index, but give the hat colour alpha 0.2. The
                // second argument of button i grows as 50 * i * i.
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,new int[]{i},girl2018.hero.selectedHat,
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.2f},
                        girl2018.hero.hairColor);
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, paintButtonsCameraFrontHair,GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.LevelsPanel.LevelButton button = levelsPanel.new LevelButton(texture,i*50*i);
                button.sizeFactors[0] = button.sizeFactors[1]=0.95f;
            }
            levelsPanel.restoreSelection();
        }

        /**
         * Hat panel bound to selectedHat under "HatId", with autoSelect on. Buttons use 70 * i * i
         * and depend on hatTextures having at least as many entries as dressTextures (8 each).
         */
        public void addHatChoice() {
            PaintScene.LevelsPanel levelsPanel = ((GameActivity) AppContext.getMainActivity()).paint.new LevelsPanel(hero.selectedHat,"HatId");
            levelsPanel.autoSelect=true;
            levelsPanel.sizeRatio=0.15f;
            levelsPanel.locked=false;

            levelsPanel.collectMessage = AppContext.getContext().getString(R.string.collectMoreCristals);
            {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*levelsPanel.sizeRatio);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 2;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,girl2018.hero.selectedHat,
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        girl2018.hero.hatColor,
                        new float[]{1, 1, 1, 0.9f});
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, paintButtonsCameraFrontHair,GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.LevelsPanel.LevelButton button = levelsPanel.new LevelButton(texture);
                button.sizeFactors[0] = button.sizeFactors[1]=0.95f;

            }

            for(int i=0;i<dressTextures.length;i++) {
                float[] matrix = new float[16];
                int defaultSize = (int) (Math.min(myRenderer.viewHeight, myRenderer.viewWidth)*levelsPanel.sizeRatio);
                int size = 32;
                while (size < defaultSize) {
                    size *= 2;
                }
                float scale = 2;
                SceneRenderer.setupTransform(matrix, 0, 0, 0, 65, 0, 0, -scale, scale, scale);
                GirlVariation node = girl2018.new GirlVariation(matrix,girl2018.hero.selectedDress,girl2018.hero.selectedHair,new int[]{i},
                        new float[]{1, 1, 1, 0.9f},
                        new float[]{1, 1, 1, 0.9f},
                        girl2018.hero.hatColor,
                        new float[]{1, 1, 1, 0.9f});
                paintVariants.add(node);
                TextureCache.FramebufferTexture texture = myRenderer.textures.new FramebufferTexture(node.allNodes, allPrograms.textured_Colored_Subframes, new float[]{1, 1, 1, 0f},paintButtonsCameraPosition, paintButtonsCameraFrontHair,GLES20.GL_NEAREST, GLES20.GL_NEAREST,size,size);
                PaintScene.LevelsPanel.LevelButton button = levelsPanel.new LevelButton(texture,i*70*i);
                button.sizeFactors[0] = button.sizeFactors[1]=0.95f;
            }
            levelsPanel.restoreSelection();
        }

        /**
         * Scale shared by all girl models. It is declared above the ModelEntry fields because
         * field initialisers run in order and those fields read it.
         */
        public float size = 0.015f;
        public ModelEntry skirt0 = new ModelEntry(myRenderer.meshLoader,"girl2018","skirt0_", size,0);
        public ModelEntry skirt1 = new ModelEntry(myRenderer.meshLoader,"girl2018","skirt1_", size,0);
        public ModelEntry skirt2 = new ModelEntry(myRenderer.meshLoader,"girl2018","skirt2_", size,0);

        public ModelEntry skirt3 = new ModelEntry(myRenderer.meshLoader,"girl2018","skirt3_", size,0);
        public ModelEntry skirt4 = new ModelEntry(myRenderer.meshLoader,"girl2018","skirt4_", size,0);
        public ModelEntry skirt5 = new ModelEntry(myRenderer.meshLoader,"girl2018","skirt5_", size,0);
        public ModelEntry skirt6 = new ModelEntry(myRenderer.meshLoader,"girl2018","skirt6_", size,0);

        public ModelEntry top = new ModelEntry(myRenderer.meshLoader,"girl2018","top_", size,0);
        public ModelEntry hair = new ModelEntry(myRenderer.meshLoader,"girl2018","hair_", size,0);
        public ModelEntry hat = new ModelEntry(myRenderer.meshLoader,"girl2018","hat_", size,0);
        public ModelEntry hand0 = new ModelEntry(myRenderer.meshLoader,"girl2018","hand0_", size,0);
        public ModelEntry hand1 = new ModelEntry(myRenderer.meshLoader,"girl2018","hand1_", size,0);

        /**
         * Indexed by selectedDress[0] in GirlVariation.update(); panel loops use this array's
         * length for every part.
         */
        public Texture[] dressTextures={
                myRenderer.textures.new ResourceTexture(R.drawable.dress0),
                myRenderer.textures.new ResourceTexture(R.drawable.dress1),
                myRenderer.textures.new ResourceTexture(R.drawable.dress2),
                myRenderer.textures.new ResourceTexture(R.drawable.dress3),
                myRenderer.textures.new ResourceTexture(R.drawable.dress4),
                myRenderer.textures.new ResourceTexture(R.drawable.dress5),
                myRenderer.textures.new ResourceTexture(R.drawable.dress6),
                myRenderer.textures.new ResourceTexture(R.drawable.dress7)
        };
        public Texture[] hairTextures={
                myRenderer.textures.new ResourceTexture(R.drawable.hair0),
                myRenderer.textures.new ResourceTexture(R.drawable.hair1),
                myRenderer.textures.new ResourceTexture(R.drawable.hair2),
                myRenderer.textures.new ResourceTexture(R.drawable.hair3),
                myRenderer.textures.new ResourceTexture(R.drawable.hair7),
                myRenderer.textures.new ResourceTexture(R.drawable.hair8),
                myRenderer.textures.new ResourceTexture(R.drawable.hair9),
                myRenderer.textures.new ResourceTexture(R.drawable.hair10)
        };
        public Texture[] hatTextures={
                myRenderer.textures.new ResourceTexture(R.drawable.hat0),
                myRenderer.textures.new ResourceTexture(R.drawable.hat1),
                myRenderer.textures.new ResourceTexture(R.drawable.hat2),
                myRenderer.textures.new ResourceTexture(R.drawable.hat3),
                myRenderer.textures.new ResourceTexture(R.drawable.hat4),
                myRenderer.textures.new ResourceTexture(R.drawable.hat5),
                myRenderer.textures.new ResourceTexture(R.drawable.hat6),
                myRenderer.textures.new ResourceTexture(R.drawable.hat7)
        };
        public Texture handTexture = myRenderer.textures.new ResourceTexture(R.drawable.hand);


        /**
         * Animation phases in the range 0 to 1. Different starting values keep the skirt panels
         * out of step, and update() turns each phase into a sine blend.
         */
        public float moveProgressSkirt1 = 0;
        public float moveProgressSkirt2 = 0.35f;
        public float moveProgressSkirt3 = 0.67f;
        public float moveProgressSkirt4 = 0.12f;
        public float moveProgressSkirt5 = 0.83f;
        public float moveProgressSkirt6 = 0.21f;
        public float moveProgressHands = 0;
        public float moveProgressHair = 0;
        public float moveProgressHat = 0;
        /**
         * Declared after every model and texture field, because the GirlVariation constructor
         * reads hand0, the skirts, top, hair and hat, and those must be set first.
         */
        public GirlVariation hero = new GirlVariation(new float[16], new int[]{0},new int[]{0},new int[]{0},new float[]{1, 1, 1, 1},new float[]{1, 1, 1, 1},new float[]{1, 1, 1, 1},new float[]{1, 1, 1, 1});

        /**
         * One set of girl nodes that all share one model matrix and take their colour and
         * selection arrays by reference. Changing hero.modelMatrix or a shared colour moves or
         * tints the whole set with no copying.
         */
        public class GirlVariation{
            public int[] selectedDress = {0};
            public int[] selectedHair = {0};
            public int[] selectedHat = {0};

            public float[] modelMatrix;

            public float[] topColor;
            public float[] skirtColor;
            public float[] hatColor;
            public float[] hairColor;

            public ArrayList<RenderNode> allNodes = new ArrayList<>();

            public RenderNode topNode;
            public ArrayList<RenderNode> skirtNodes = new ArrayList<>();
            public ArrayList<RenderNode> handsNodes = new ArrayList<>();
            public RenderNode hairNode;
            public RenderNode hatNode;

            /**
             * Nodes are created in draw order: back hand, seven skirt panels, top, front hand,
             * hair, hat. skirtNodes.get(0) is the unanimated first panel, which update() skips.
             */
            public GirlVariation(float[] m, int[] dress, int[] hair, int[] hat, float[] topColor, float[] skirtColor, float[] hatColor, float[] hairColor) {
                modelMatrix = m;
                this.selectedDress = dress;
                this.selectedHair = hair;
                this.selectedHat = hat;
                this.topColor = topColor;
                this.skirtColor = skirtColor;
                this.hatColor = hatColor;
                this.hairColor = hairColor;

                {
                    RenderNode node = new RenderNode(hand0, 0, handTexture, m);
                    // frame1 = 1 makes the node blend between mesh frames 0 and 1, by
                    // progressFrom_0_to_1.
                    node.frame1=1;
                    allNodes.add(node);handsNodes.add(node);
                }
                {
                    RenderNode node = new RenderNode(skirt0, 0, null, m);
                    node.color =skirtColor;
                    allNodes.add(node);skirtNodes.add(node);
                }
                {
                    RenderNode node = new RenderNode(skirt1, 0, null, m);
                    node.color =skirtColor;
                    node.frame1=1;
                    allNodes.add(node);skirtNodes.add(node);
                }
                {
                    RenderNode node = new RenderNode(skirt2, 0, null, m);
                    node.color =skirtColor;
                    node.frame1=1;
                    allNodes.add(node);skirtNodes.add(node);
                }
                {
                    RenderNode node = new RenderNode(skirt3, 0, null, m);
                    node.color =skirtColor;
                    node.frame1=1;
                    allNodes.add(node);skirtNodes.add(node);
                }
                {
                    RenderNode node = new RenderNode(skirt4, 0, null, m);
                    node.color =skirtColor;
                    node.frame1=1;
                    allNodes.add(node);skirtNodes.add(node);
                }
                {
                    RenderNode node = new RenderNode(skirt5, 0, null, m);
                    node.color =skirtColor;
                    node.frame1=1;
                    allNodes.add(node);skirtNodes.add(node);
                }
                {
                    RenderNode node = new RenderNode(skirt6, 0, null, m);
                    node.color =skirtColor;
                    node.frame1=1;
                    allNodes.add(node);skirtNodes.add(node);
                }
                {
                    topNode = new RenderNode(top, 0, null, m);
                    topNode.color =topColor;
                    allNodes.add(topNode);
                }
                {
                    RenderNode node = new RenderNode(hand1, 0, handTexture, m);
                    node.frame1=1;
                    allNodes.add(node);handsNodes.add(node);
                }
                {
                    hairNode = new RenderNode(PrincessNew2018.this.hair, 0, null, m);
                    hairNode.color =hairColor;
                    allNodes.add(hairNode);
                    hairNode.frame1=1;
                }
                {
                    hatNode = new RenderNode(PrincessNew2018.this.hat, 0, null, m);
                    hatNode.color =hatColor;
                    allNodes.add(hatNode);
                    hatNode.frame1=1;
                }
            }

            /**
             * Called every frame. It sets textures from the selected indices and adds or removes
             * the hat node by the sign of selectedHat[0]. It then turns each phase p into 0.5 +
             * 0.5 * sin(2 * pi * p), which gives 0.5 at p = 0, 1 at 0.25 and 0 at 0.75.
             */
            public void update(){
                for (RenderNode node:skirtNodes) {
                    node.texture = dressTextures[selectedDress[0]];
                }
                topNode.texture = dressTextures[selectedDress[0]];
                hairNode.texture = hairTextures[selectedHair[0]];

                // A negative hat index takes the hat node out of allNodes, so neither the game nor
                // any preview draws it; a later non-negative index puts it back at the end.
                if(selectedHat[0]>=0) {
                    if (!allNodes.contains(hatNode))
                        allNodes.add(hatNode);
                    hatNode.texture = hatTextures[selectedHat[0]];
                }else
                    if (allNodes.contains(hatNode))
                        allNodes.remove(hatNode);

                skirtNodes.get(1).progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressSkirt1 * 2 * Math.PI);
                skirtNodes.get(2).progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressSkirt2 * 2 * Math.PI);
                skirtNodes.get(3).progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressSkirt3 * 2 * Math.PI);
                skirtNodes.get(4).progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressSkirt4 * 2 * Math.PI);
                skirtNodes.get(5).progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressSkirt5 * 2 * Math.PI);
                skirtNodes.get(6).progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressSkirt6 * 2 * Math.PI);
                hairNode.progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressHair * 2 * Math.PI);
                hatNode.progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressHat * 2 * Math.PI);
                // Both hands share one blend value, so they swing together.
                handsNodes.get(0).progressFrom_0_to_1 = handsNodes.get(1).progressFrom_0_to_1 = 0.5f + 0.5f*(float) Math.sin(moveProgressHands * 2 * Math.PI);
            }

        }


        /**
         * Moves the animation phases and draws the hero. Between runs the phases advance slowly
         * and the preview girls update. During a run the hands follow the girl's step distance and
         * the two back skirt panels follow the hands.
         */
        public void draw(){

            if(!levelToDraw.isPlayInProgress()) {

                // The panels are built only once, the first time draw runs while no panels exist.
                // addColorChoice sets hatPaint, which the next line uses.
                if(((GameActivity)AppContext.getMainActivity()).paint.panels.isEmpty()) {
                    addDressChoice();
                    addHairChoice();
                    addHatChoice();
                    addColorChoice();
                }
                hatPaint.enabled[0]=hero.selectedHat[0]>=0;

                // Idle speeds: skirt1 gains 0.02 per frame, a cycle every 50 frames; skirt5 gains
                // 2 / 420, a cycle every 210 frames.
                moveProgressSkirt1 = (moveProgressSkirt1 + 2f / 100) % 1f;
                moveProgressSkirt2 = (moveProgressSkirt2 + 2f / 160) % 1f;
                moveProgressSkirt3 = (moveProgressSkirt3 + 2f / 220) % 1f;
                moveProgressSkirt4 = (moveProgressSkirt4 + 2f / 132) % 1f;
                moveProgressSkirt5 = (moveProgressSkirt5 + 2f / 420) % 1f;
                moveProgressSkirt6 = (moveProgressSkirt6 + 2f / 360) % 1f;
                moveProgressHands = (moveProgressHands + 2f / 360) % 1f;
                moveProgressHair = (moveProgressHair + 2f / 240) % 1f;
                moveProgressHat = (moveProgressHat + 2f / 320) % 1f;
                for(GirlVariation v:paintVariants){
                    v.update();
                }
            }else{
                moveProgressSkirt1 = (moveProgressSkirt1 + 1f / 33) % 1f;
                moveProgressSkirt2 = (moveProgressSkirt2 + 1f / 45) % 1f;
                moveProgressSkirt3 = (moveProgressSkirt3 + 1f / 27) % 1f;
                moveProgressSkirt4 = (moveProgressSkirt4 + 1f / 31) % 1f;
                // The hand phase moves with half the girl's step distance each frame, so the arm
                // swing speeds up with her steps.
                moveProgressHands = (moveProgressHands + ((Level.Girl)levelToDraw.gameHero).stepDist * 0.5f) % 1f;
                // Derived from the hand phase, shifted by a quarter or three quarters, doubled and
                // clamped to 0 to 0.99. With hands at 0.1, skirt5 is 0.35 * 2 = 0.7 and skirt6 is
                // 0.85 * 2 = 1.7, clamped to 0.99.
                moveProgressSkirt5 = Math.min(0.99f,Math.max(0,(moveProgressHands + 0.25f) % 1f * 2));
                moveProgressSkirt6 = Math.min(0.99f,Math.max(0,(moveProgressHands + 0.75f) % 1f * 2));
                // Hair and hat speed up with level id: level 50 gives (1 + 0.5) / 60 = 0.025 per
                // frame for the hair.
                moveProgressHair = (moveProgressHair + (1+levelToDraw.levelId*0.01f) / 60) % 1f;
                moveProgressHat = (moveProgressHat + (1+levelToDraw.levelId*0.01f) / 80) % 1f;

            }
            hero.update();
            // Places the hero 0.3 back on Y and 1 up from the girl's position, scaled 2.2. The X
            // scale turns negative when she faces right, which mirrors the model.
            SceneRenderer.setupTransform(hero.modelMatrix,girlX,girlY-0.3f,girlZ+1,65,0,-45, ((Level.Girl)levelToDraw.gameHero).turnRight?-2.2f:2.2f,2.2f,2.2f);

            for(RenderNode node:hero.allNodes){
                allPrograms.textured_Colored_Subframes_SkipTransparent.drawNode(node);
            }
        }
    }

    /**
     * Builds every shader program once and shares the bend parameters. turnWaves and
     * modificationCenter go by reference into every BendPlugin and into convertToWorldPos, so
     * changing their values changes the shader bend and the CPU bend together.
     */
    public class AllPrograms{

        /**
         * Bend strength and frequency along Y; the constructor sets them to 0.2 and 0.1.
         */
        public float[] turnWaves = new float[]{0f, 0f};
        public float[] roadWawe = new float[]{0, 0, 0, 0};
        public float[] modificationCenter = new float[]{0, 0, 0,};
        public ShaderProgram textured_Colored_Subframes;
        public ShaderProgram textured_Pelena_GreenToTrasparency;
        public ShaderProgram textured_Pelena_GreenToTrasparency_Wave;
        public ShaderProgram textured_Colored_Subframes_SkipTransparent;
        public ShaderProgram textured_Colored_RedToTrasparency;
        public ShaderProgram textured_Ambilight_Pelena_Rotated;
        public ShaderProgram textured_Ambilight_Pelena_Rotated_Wave;
        public ShaderProgram textured_Ambilight_Pelena;
        public ShaderProgram textured_Ambilight_Pelena_Wave;
        public ShaderProgram textured_Ambilight_Pelena_Subframes;
        public ShaderProgram textured_Ambilight_Pelena_Subframes_Wave;
        public ShaderProgram textured_Pelena_Subframes_Water;
        public ShaderProgram iskri;

        public AllPrograms(){
            roadWawe[0] = 5.5f;
            roadWawe[3] = 0.1f;
            turnWaves[0] = 0.2f;
            turnWaves[1] = 0.1f;
            // Each program's plugins are added right after its creation. The plugins set only when
            // null keep any plugin that is already there.
            textured_Colored_Subframes=myRenderer.matrices.new ShaderProgram("textured_Colored_Subframes");
            textured_Colored_Subframes.addDefaultPlugin();
            textured_Colored_Subframes.addColorPlugin();
            textured_Colored_Subframes.addProgressPlugin();
            textured_Pelena_GreenToTrasparency=myRenderer.matrices.new ShaderProgram("textured_Pelena_GreenToTrasparency");
            textured_Pelena_GreenToTrasparency.addDefaultPlugin();
            textured_Pelena_GreenToTrasparency.addSpotlightPlugin(noTransparentDist,transparentDist);
            if(textured_Pelena_GreenToTrasparency.transparencyPlugin==null)
                textured_Pelena_GreenToTrasparency.transparencyPlugin = textured_Pelena_GreenToTrasparency.new TransparencyPlugin(new float[]{0, 1, 0},1);
            addRelief(textured_Pelena_GreenToTrasparency);
            textured_Pelena_GreenToTrasparency_Wave=myRenderer.matrices.new ShaderProgram("textured_Pelena_GreenToTrasparency_Wave");
            textured_Pelena_GreenToTrasparency_Wave.addDefaultPlugin();
            textured_Pelena_GreenToTrasparency_Wave.addSpotlightPlugin(noTransparentDist,transparentDist);
            if(textured_Pelena_GreenToTrasparency_Wave.transparencyPlugin==null)
                textured_Pelena_GreenToTrasparency_Wave.transparencyPlugin = textured_Pelena_GreenToTrasparency_Wave.new TransparencyPlugin(new float[]{0, 1, 0},1);
            addRelief(textured_Pelena_GreenToTrasparency_Wave);
            textured_Colored_Subframes_SkipTransparent =myRenderer.matrices.new ShaderProgram("textured_Colored_Subframes_SkipTransparent");
            textured_Colored_Subframes_SkipTransparent.addDefaultPlugin();
            textured_Colored_Subframes_SkipTransparent.addColorPlugin();
            textured_Colored_Subframes_SkipTransparent.addProgressPlugin();
            if(textured_Colored_Subframes_SkipTransparent.texturePlugin==null)
                textured_Colored_Subframes_SkipTransparent.texturePlugin = textured_Colored_Subframes_SkipTransparent.new TexturePlugin();
            addRelief(textured_Colored_Subframes_SkipTransparent);
            textured_Colored_RedToTrasparency=myRenderer.matrices.new ShaderProgram("textured_Colored_RedToTrasparency");
            textured_Colored_RedToTrasparency.addColorPlugin();
            textured_Colored_RedToTrasparency.addDefaultPlugin();
            if(textured_Colored_RedToTrasparency.transparencyPlugin==null)
                textured_Colored_RedToTrasparency.transparencyPlugin = textured_Colored_RedToTrasparency.new TransparencyPlugin(new float[]{0, 0, 1},0.6f);
            textured_Ambilight_Pelena_Rotated =myRenderer.matrices.new ShaderProgram("textured_Ambilight_Pelena_Rotated");
            textured_Ambilight_Pelena_Rotated.addDefaultPlugin();
            textured_Ambilight_Pelena_Rotated.addGlowPlugin(1,0.7f);
            textured_Ambilight_Pelena_Rotated.addSpotlightPlugin(noTransparentDist,transparentDist);
            if(textured_Ambilight_Pelena_Rotated.transformPlugin==null)
                textured_Ambilight_Pelena_Rotated.transformPlugin = textured_Ambilight_Pelena_Rotated.new TransformPlugin(3f);
            addRelief(textured_Ambilight_Pelena_Rotated);
            textured_Ambilight_Pelena_Rotated_Wave =myRenderer.matrices.new ShaderProgram("textured_Ambilight_Pelena_Rotated");
            textured_Ambilight_Pelena_Rotated_Wave.addDefaultPlugin();
            textured_Ambilight_Pelena_Rotated_Wave.addGlowPlugin(1,0.7f);
            textured_Ambilight_Pelena_Rotated_Wave.addSpotlightPlugin(noTransparentDist,transparentDist);
            if(textured_Ambilight_Pelena_Rotated_Wave.transformPlugin==null)
                textured_Ambilight_Pelena_Rotated_Wave.transformPlugin = textured_Ambilight_Pelena_Rotated_Wave.new TransformPlugin(3f);
            addRelief(textured_Ambilight_Pelena_Rotated_Wave);
            textured_Ambilight_Pelena =myRenderer.matrices.new ShaderProgram("textured_Ambilight_Pelena");
            textured_Ambilight_Pelena.addDefaultPlugin();
            textured_Ambilight_Pelena.addGlowPlugin(1,0.7f);
            textured_Ambilight_Pelena.addSpotlightPlugin(noTransparentDist,transparentDist);
            addRelief(textured_Ambilight_Pelena);
            textured_Ambilight_Pelena_Wave =myRenderer.matrices.new ShaderProgram("textured_Ambilight_Pelena_Wave");
            textured_Ambilight_Pelena_Wave.addDefaultPlugin();
            textured_Ambilight_Pelena_Wave.addGlowPlugin(1,0.7f);
            textured_Ambilight_Pelena_Wave.addSpotlightPlugin(noTransparentDist,transparentDist);
            addRelief(textured_Ambilight_Pelena_Wave);
            textured_Ambilight_Pelena_Subframes =myRenderer.matrices.new ShaderProgram("textured_Ambilight_Pelena_Subframes");
            textured_Ambilight_Pelena_Subframes.addDefaultPlugin();
            textured_Ambilight_Pelena_Subframes.addGlowPlugin(1,0.7f);
            textured_Ambilight_Pelena_Subframes.addSpotlightPlugin(noTransparentDist,transparentDist);
            textured_Ambilight_Pelena_Subframes.addProgressPlugin();
            addRelief(textured_Ambilight_Pelena_Subframes);
            textured_Ambilight_Pelena_Subframes_Wave =myRenderer.matrices.new ShaderProgram("textured_Ambilight_Pelena_Subframes_Wave");
            textured_Ambilight_Pelena_Subframes_Wave.addDefaultPlugin();
            textured_Ambilight_Pelena_Subframes_Wave.addGlowPlugin(1,0.7f);
            textured_Ambilight_Pelena_Subframes_Wave.addSpotlightPlugin(noTransparentDist,transparentDist);
            textured_Ambilight_Pelena_Subframes_Wave.addProgressPlugin();
            addRelief(textured_Ambilight_Pelena_Subframes_Wave);
            textured_Pelena_Subframes_Water=myRenderer.matrices.new ShaderProgram("textured_Pelena_Subframes_Water");
            textured_Pelena_Subframes_Water.addDefaultPlugin();
            if(textured_Pelena_Subframes_Water.wavePlugin==null)
                textured_Pelena_Subframes_Water.wavePlugin = textured_Pelena_Subframes_Water.new WavePlugin();
            textured_Pelena_Subframes_Water.addProgressPlugin();
            textured_Pelena_Subframes_Water.addSpotlightPlugin(noTransparentDist,transparentDist);
            addRelief(textured_Pelena_Subframes_Water);
            // The particle program gets only point-size and texture plugins and no default plugin
            // or bend, so the FINISH points are not bent with the road.
            iskri =myRenderer.matrices.new ShaderProgram("iskri");
            if(iskri.pointSizePlugin==null)
                iskri.pointSizePlugin = iskri.new PointSizePlugin();
            if(iskri.texturePlugin==null)
                iskri.texturePlugin = iskri.new TexturePlugin();
        }

        /**
         * Replaces any bend plugin on the program. The arrays are passed by reference, so later
         * edits to turnWaves or modificationCenter reach every program that went through here.
         */
        public void addRelief(ShaderProgram program) {
            program.bendPlugin = program.new BendPlugin(modificationCenter,turnWaves);
        }


        /**
         * Sets a rotation plugin on the program: direction along X, amplitude 0.05 and the given
         * wavelength array.
         */
        public void wave(ShaderProgram program) {
            float[] direction = new float[]{1, 0, 0};
            float[] amplitudes = new float[]{0.05f};
            float[] waveLenghts = new float[]{1, 0, 0, 30};
            program.rotationPlugin = program.new RotationPlugin(direction,amplitudes,waveLenghts);
        }

    }



}
