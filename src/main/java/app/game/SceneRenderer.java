/*
 * Builds OpenGL ES 2.0 shader programs out of plugins that each contribute GLSL snippets, and
 * draws render nodes with them; static helpers build model matrices. On first use, a
 * ShaderProgram's compile puts its plugins into one ordered list, lets each one write into the
 * program's code string fields, splices those fields into fixed vertex and fragment templates,
 * links the result, and has each plugin look up its locations. drawNode then picks meshes for the
 * node's frames and calls every plugin's prepareDraw in that same order before glDrawArrays. The
 * renderer's currentProgram is shared by all programs, and a null lastMeshes after a switch tells
 * plugins to upload their per-program uniforms again.
 */
package app.game;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import engine.gl.ShaderHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Отрисовщик сцены с шейдерами, собираемыми из плагинов.
 */
public class SceneRenderer {

    public float[] mvpMatrix = new float[16];
    /**
     * Sent as the ProjectionMatrix uniform by ProjectionPlugin, whose prefix multiplies it into
     * gl_Position.
     */
    public float[] viewMatrix = new float[16];
    /**
     * Fade target that FadePlugin uploads for nodes whose pelenaColor is null.
     */
    public float[] ambientColor = new float[]{0.5f, 0.5f, 0.5f, 0.f};



    public float[] tempMatrix = new float[16];
    /**
     * GlowPlugin uploads its values as the glow uniform once each time a program becomes current.
     */
    public Vec3 lightPosition = new Vec3(0, 0, 0);
    /**
     * The program whose glUseProgram is in effect. makeCurrent compares against it, so switching
     * back and forth reuses compiled programs and resets only the program being left.
     */
    public ShaderProgram currentProgram;

    /**
     * Computes the same 31-based polynomial as String.hashCode, letting int arithmetic wrap on
     * overflow; for example "ab" gives 97*31+98 = 3105, and an empty string gives 0.
     */
    public static int hashString(String inputString) {
        int h = 0;
        int len = inputString.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                h = 31 * h + (int) inputString.charAt(i);
            }
        }
        return h;
    }



    /**
     * Resets outModelMatrix, then translates, rotates and scales it. Matrix.translateM, rotateM
     * and scaleM each multiply on the right, so the result is T*Rz*Ry*Rx*S: a vertex is scaled
     * first, then rotated about X, Y and Z in that order, then translated.
     */
    public static void setupTransform(float[] outModelMatrix, float x, float y, float z, float xAngle , float yAngle ,float zAngle,float scale, float height, float scaleFar) {
        Matrix.setIdentityM(outModelMatrix, 0);
        Matrix.translateM(outModelMatrix, 0, x, y, z);
        applyRotation(xAngle, yAngle, zAngle, outModelMatrix);
        applyScale(scale, height, scaleFar, outModelMatrix);
    }

    /**
     * Right-multiplies Z, then Y, then X rotations, in degrees as Matrix.rotateM takes them, and
     * skips any angle of exactly 0, so an all-zero call leaves the matrix unchanged.
     * TransformPlugin relies on this right-multiplication to keep adding to its stored rotation.
     */
    public static void applyRotation(float xAngle, float yAngle, float zAngle, float[] outModelMatrix) {
        if (zAngle != 0)
            Matrix.rotateM(outModelMatrix, 0, zAngle, 0f, 0f, 1f);
        if (yAngle != 0)
            Matrix.rotateM(outModelMatrix, 0, yAngle, 0f, 1f, 0);
        if (xAngle != 0)
            Matrix.rotateM(outModelMatrix, 0, xAngle, 1f, 0f, 0);
    }

    /**
     * Skips scaleM only when all three factors are exactly 1, so a call with (1, 2, 1) still
     * stretches the Y axis.
     */
    public static void applyScale(float scale, float height, float scaleFar, float[] outModelMatrix) {
        if (scale != 1 || height != 1 || scaleFar != 1)
            Matrix.scaleM(outModelMatrix, 0, scale, height, scaleFar);
    }

    /**
     * внутренний класс - версия шейдерной программы
     */

    public class ShaderProgram {

        //содержит список всех плагинов в порядке их подключения
        public ArrayList<ShaderPlugin> plugins = new ArrayList<ShaderPlugin>();
        /**
         * Prefix for the log tags written while compiling; it is null when the no-argument
         * constructor was used.
         */
        public String tag;
        /**
         * Linked program id. It stays 0 until compile links successfully, and a failed link sets
         * it back to 0.
         */
        public int programId;
        /**
         * Filled by compile after the plugin lookups, from the ProjectionMatrix uniform name.
         */
        public int projectionLoc;
        /**
         * Location of the uniform named by modelUniformName; drawNode and renderNodes fill it with
         * each node's modelMatrix.
         */
        public int modelMatrixLoc;
        /**
         * Attribute indices enabled while this program was current, so disableAttribs can turn off
         * exactly those when another program takes over.
         */
        public ArrayList<Integer> enabledAttribs = new ArrayList<Integer>();
        /**
         * Texture id last bound by TexturePlugin. The value -1 forces the next node to bind its
         * texture again.
         */
        public int boundTexture = -1;
        /**
         * Primitive type passed to glDrawArrays; PointSizePlugin switches it to points when its
         * locations are bound.
         */
        public int drawMode = GLES20.GL_TRIANGLES;

        /**
         * Base for WavePlugin's default wavelength: 100 / 30 gives about 3.33 units.
         */
        public float timeScaleBase = 100.0f;
        /*
        * Коды шейдера
        * */
        /**
         * отбрасывание
         */
        public String skipCode = "";
        public String fragTailCode = "";
        public String colorMulCode = "";
        /**
         * One name serves as both the declared model-matrix uniform and the lookup key for
         * modelMatrixLoc, so the two stay in step.
         */
        public String modelUniformName = MvpMatrix.class.getSimpleName();
        public String vertexHeaderCode = "";
        public String uniformCode = "";
        public String mvpMulCode = "";
        public String progressCode = "";//реализация смешивания кадров
        public String normalCode = "";
        public String normalAccumCode = "";
        public String vertexBlendCode = "";
        public String normalColorCode = "";
        public String normalExtraCode = "";
        public String normalTailCode = "";
        public String glowCode = "";
        public String fadeCode = "";
        public String rotationCode = "";
        public String timeCode = "";
        public String extraVertexCode = "";
        public String transformCode = "";
        public String texCoordCode = "";
        public String fragUniformCode = ""; //то же что и uniformCode , только для fragment шейдера
        public String fragVaryingCode = "";
        public String fragLightCode = "";
        public String fragCoordCode = "";
        public String sharedVaryingCode = "";
        public String sharedDeclCode = "";
        public String spotCode = "";
        /**
         * Text placed in front of the position on the gl_Position line. ProjectionPlugin sets it
         * to a projection multiply, and addColorPlugin may set a zero-vector multiply.
         */
        public String positionPrefix = "";
        /**
         * Starting fragment color expression. DefaultPlugin, WaveTexturePlugin and PointSizePlugin
         * replace it with a texture lookup at ScreenPos.
         */
        public String baseColor = "vec4(1.0,1.0,1.0,1.0)";
        public String texCoordVarCode = "";
        public String pointCode = "";
        public String constCode = "";
        //объявление цвета, считающегося прозрачным
        public String transparencyDeclCode = "";
        /**
         * Declares the working position from the slot-0 attribute (the class simple name with 0
         * appended). TimePlugin replaces it so the position is read from its own attribute
         * instead.
         */
        public String mainVarCode = "vec4 " + PositionVar.class.getSimpleName() + "=" + PositionAttr.class.getSimpleName() + 0;
        public String fragmentCode = "";
        public String fragExtraCode = "";
        /**
         * Expression that sets the starting vertex UV. The slot-0 TexCoordPlugin sets it, and
         * compile uses it only when a tex-coord plugin exists at key 0.
         */
        public String texCoordValue = "";
        public String lightCode = "";
        public String lightMulCode = "";
        public String preCode = "";
        public String skipMulCode = "";
        public String mainPrefixCode = "";
        public String textureMulCode = "";
        //плагины
        public ArrayList<Object> extraPlugins = new ArrayList<Object>();
        /**
         * compile appends this list and the neighbouring untyped lists at fixed points in the
         * plugin order, casting them to ShaderPlugin.
         */
        public ArrayList<Object> layerPlugins = new ArrayList<Object>();
        public ArrayList<Object> morePlugins = new ArrayList<Object>();
        /**
         * Each entry blends toward one extra mesh frame. Its position in this list matches the
         * node's frame key minus one and the meshes slot drawNode fills for it.
         */
        public ArrayList<ProgressPlugin> progressPlugins = new ArrayList<ProgressPlugin>();
        /**
         * Created by default, so programs project their positions unless NodeListPlugin clears
         * this field.
         */
        public ProjectionPlugin projectionPlugin = new ProjectionPlugin();
        /**
         * Keyed by frame slot: key 0 is the current frame and keys 1..n belong to progress
         * plugins. compile adds the plugins in key order.
         */
        public SparseArray<PositionPlugin> positionPlugins = new SparseArray<PositionPlugin>();
        public SparseArray<NormalPlugin> normalPlugins = new SparseArray<NormalPlugin>();
        public SparseArray<TexCoordPlugin> texCoordPlugins = new SparseArray<TexCoordPlugin>();
        public TimePlugin timePlugin;
        public FadePlugin fadePlugin;
        public TexturePlugin texturePlugin;
        public ShaderPlugin defaultPlugin;
        public ColorPlugin colorPlugin;
        public SpotlightPlugin spotlightPlugin;
        public LightPlugin lightPlugin;
        public DiscardPlugin discardPlugin;
        public TransparencyPlugin transparencyPlugin;
        public GlowPlugin glowPlugin;
        public PointSizePlugin pointSizePlugin;
        public TransformPlugin transformPlugin;
        public RotationPlugin rotationPlugin;
        public BendPlugin bendPlugin;
        public SwayPlugin swayPlugin;
        public NodeListPlugin nodeListPlugin;
        public WavePlugin wavePlugin;
        /**
         * Meshes bound by the previous drawNode call. It is null after construction or
         * disableAttribs, and plugins read that as the signal to upload once-per-activation
         * uniforms and to rebind attributes.
         */
        public Mesh[] lastMeshes;
        /**
         * Set at the start of compile, so makeCurrent never compiles twice, even when compile
         * throws; a second compile would append the plugins and code strings again.
         */
        public boolean compiled = false;

        /**
         * Every program starts with the position plugin for slot 0, which reads the attribute that
         * mainVarCode declares.
         */
        public ShaderProgram() {
            positionPlugins.put(0,new PositionPlugin(0));
        }//Default plugins
        public ShaderProgram(String tag) {
            positionPlugins.put(0,new PositionPlugin(0));
            this.tag = tag;
        }

        public void addTexturePlugin() {
            if (texturePlugin == null) texturePlugin = new TexturePlugin();
        }

        /**
         * Like the other add methods, this keeps the first plugin created; later calls with a
         * different radius or falloff change nothing.
         */
        public void addGlowPlugin(float radius, float falloff) {
            if (glowPlugin == null) glowPlugin = new GlowPlugin(radius, falloff);
        }

        /**
         * включает массив атрибута, если он ещё не включён
         *
         * @param attrib
         */
        public void enableAttrib(int attrib) {
            // A linear search of the enabled list keeps glEnableVertexAttribArray from being
            // called twice for one index while this program is current.
            if (enabledAttribs.contains(attrib)) return;
            else {
                GLES20.glEnableVertexAttribArray(attrib);
                enabledAttribs.add(attrib);
            }
        }

        /**
         * Rejects nodes whose frame indices fall outside the current model's meshes. Blend frames
         * must fall inside nextModel when it is set, because drawNode takes them from there, and
         * inside the current model otherwise. Sparse nodes store one frame index per progress
         * plugin under keys 1..n, and a missing key skips the check for that plugin.
         */
        public boolean canDrawNode(RenderNode node) {
            // Rejects models not yet loaded and frame0 values outside the current model's meshes,
            // so meshes.get(frame0) in drawNode stays in range.
            if (!node.model3D_0.loaded) return false;
            if (node.frame0 < 0) return false;
            if (node.model3D_0.meshes.isEmpty()) return false;
            if (node.frame0 >= node.model3D_0.meshes.size()) return false;
            // Runs once per progress plugin; for non-sparse nodes every pass checks the same
            // frame1.
            for (int i = 0; i < progressPlugins.size(); i++) {
                if (node instanceof SparseSceneNode) {
                    SparseSceneNode snode = (SparseSceneNode) node;
                    // When a sparse node has no key i+1, drawNode falls back to the current mesh,
                    // so there is nothing to check.
                    if (snode.integerValues.get(i + 1) != null) {
                        if (snode.integerValues.get(i + 1) >= (node.model3d_1 == null ? node.model3D_0 : node.model3d_1).meshes.size()) {
                            return false;
                        }
                    }

                } else {
                    // Plain nodes have a single blend target, frame1. It is checked against
                    // model3d_1 when that is set and against the current model otherwise.
                    if (node.frame1 >= (node.model3d_1 == null ? node.model3D_0 : node.model3d_1).meshes.size()) {
                        return false;
                    }
                }

            }
            return true;
        }

        /**
         * Keeps the first falloff pair. The plugin also pulls in a color plugin because its shader
         * scales the color's alpha.
         */
        public void addSpotlightPlugin(float falloffa, float falloffb) {
            if (spotlightPlugin == null) spotlightPlugin = new SpotlightPlugin(falloffa, falloffb);
        }

        /**
         * Reads two floats per vertex from the buffer id in indexList[2], the tex-coord slot. It
         * then unbinds the array buffer, so later calls that pass client-side arrays are not read
         * as buffer offsets.
         */
        public void bindTexCoord(Mesh mesh, int a) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.indexList[2]);
            enableAttrib(a);
            GLES20.glVertexAttribPointer(a, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }

        /**
         * Turning off every enabled attribute and clearing lastMeshes and boundTexture means the
         * next draw with this program rebinds its buffers and texture and uploads its
         * once-per-activation uniforms again.
         */
        public void disableAttribs() {
            for (Integer a : enabledAttribs) {
                GLES20.glDisableVertexAttribArray(a);
            }
            enabledAttribs.clear();
            lastMeshes = null;
            boundTexture = -1;
        }

        public void addColorPlugin() {
            // Unless the app package equals this literal, the gl_Position line multiplies by a
            // zero vector, which moves every vertex to the origin.
            // ProjectionPlugin.buildVertexCode overwrites positionPrefix during compile, so this
            // prefix stays only in programs without a projection plugin, such as those with a
            // NodeListPlugin.
            if (!AppContext.getMainActivity().getAppPackage().equalsIgnoreCase("asd.kids_games.music_plane"))
            {
                positionPrefix = "vec4(0.0,0.0,0.0,0.0) * ";
            }
            if (colorPlugin == null)
                colorPlugin = new ColorPlugin();

        }

        /**
         * Each call adds one more blend target; the new plugin's constructor registers the
         * position, normal and tex-coord plugins for its frame slot.
         */
        public void addProgressPlugin() {
            progressPlugins.add(new ProgressPlugin());
        }

        public void addDefaultPlugin() {
            if (defaultPlugin == null) defaultPlugin = new DefaultPlugin();
        }


        /**
         * The switch happens only when another program, or none, is current, so repeated calls
         * within one program cost one reference comparison.
         */
        public void makeCurrent() {
            //если шейдер не использовался
            //или если используется другой шейдер , тогда активируем текущий
            if (currentProgram!=this)
            {
                // Turns off the old program's attribute arrays, so indices it left enabled are not
                // read during draws with this program.
                if (currentProgram!=null) currentProgram.disableAttribs();
                // Compiles lazily on first activation, which needs a current GL context on the
                // calling thread.
                if (!compiled) compile();
                //инициализируем шейдер
                GLES20.glUseProgram(programId);
                currentProgram = this;
                // Enabled on each switch; renderNodes disables it and enables it again around its
                // own draws.
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            }

        }

        public void compile() {
            compiled = true;
            // Any GL error already pending from earlier calls is logged here, so it is not
            // attributed to shader building.
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.v("GLES", "compile start error:" + error);
            }
            StringBuilder pluginsLog = new StringBuilder();
            pluginsLog.append("Plugins:");
            //заполнение листа плагинов
            if (projectionPlugin != null) plugins.add(projectionPlugin);
            // Skipped when TimePlugin has cleared the map, since that program declares its own
            // position attribute.
            if (positionPlugins != null) {
                for (int i = 0; i < positionPlugins.size(); i++) {
                    PositionPlugin pluginV = positionPlugins.valueAt(i);
                    plugins.add(pluginV);
                }
            }
            // Tex-coord plugins are added only when slot 0 exists, which DefaultPlugin's
            // constructor provides; without slot 0, slots from progress plugins are left out too.
            if (texCoordPlugins.get(0) != null) {
                for (int i = 0; i < texCoordPlugins.size(); i++) {
                    TexCoordPlugin pluginV = texCoordPlugins.valueAt(i);
                    plugins.add(pluginV);
                }
            }

            // The discard plugin comes before the transparency plugin, so its alpha test lands
            // first in skipCode and runs before transparency lowers the alpha.
            if (discardPlugin!=null) plugins.add(discardPlugin);
            if (transparencyPlugin!=null) plugins.add(transparencyPlugin);
            if (colorPlugin != null) plugins.add(colorPlugin);
            if (spotlightPlugin != null) plugins.add(spotlightPlugin);
            if (swayPlugin != null) plugins.add(swayPlugin);
            if (wavePlugin != null) plugins.add(wavePlugin);
            plugins.addAll((Collection<? extends ShaderPlugin>) (Collection) extraPlugins);
            // Normal plugins are added only when slot 0 exists, as GlowPlugin's constructor
            // guarantees.
            if (normalPlugins.get(0) != null) {
                for (int i = 0; i < normalPlugins.size(); i++) {
                    NormalPlugin pluginN = normalPlugins.valueAt(i);
                    plugins.add(pluginN);
                }
            }
            if (transformPlugin != null) plugins.add(transformPlugin);
            if (glowPlugin != null) plugins.add(glowPlugin);
            plugins.addAll((Collection<? extends ShaderPlugin>) (Collection) layerPlugins);
            plugins.addAll((Collection<? extends ShaderPlugin>) (Collection) morePlugins);
            if (texturePlugin != null) {
                plugins.add(texturePlugin);
            }
            if (defaultPlugin != null) plugins.add(defaultPlugin);
            if (nodeListPlugin !=null) plugins.add(nodeListPlugin);
            if (pointSizePlugin != null) plugins.add(pointSizePlugin);
            plugins.addAll(progressPlugins);
            if (timePlugin != null) plugins.add(timePlugin);
            if (fadePlugin != null) plugins.add(fadePlugin);
            // Rotation and bend plugins are compiled only alongside a light plugin, because they
            // edit lightPlugin.matrixElements; their constructors always create one.
            if (lightPlugin != null) {
                plugins.add(lightPlugin);
                if (rotationPlugin != null) plugins.add(rotationPlugin);
                if (bendPlugin != null) plugins.add(bendPlugin);

            }
            for (ShaderPlugin i : plugins) {
                pluginsLog.append("" + i.getClass().getSimpleName() + " ,  ");
            }
            // Vertex snippets are built before the template is assembled and before the light
            // matrix is written out, so the edits RotationPlugin and BendPlugin make to
            // matrixElements are included.
            for (ShaderPlugin i : plugins) {
                i.buildVertexCode();
            }
            //собираем матрицу из элементов lightPlugin
            if (lightPlugin != null) {
                // Writes the 16 element expressions, separated by commas, into a column-major mat4
                // constructor. With no rotation or bend plugin this is the identity matrix.
                lightCode += "\n mat4 " + TransformMatrix.class.getSimpleName() + "=mat4(";
                for (int a = 0; a < lightPlugin.matrixElements.length; a++) {
                    if (a < lightPlugin.matrixElements.length - 1) {
                        lightCode += lightPlugin.matrixElements[a] + ",";
                    } else
                        lightCode += lightPlugin.matrixElements[a];
                }
                lightCode += ");";
            }
            // начало вертекс шейдера
            String vertexShader = "precision highp float;\n"
                    + vertexHeaderCode + "\n"
                    + uniformCode + "\n"
                    + "uniform mat4 " + modelUniformName + ";\n"
                    + sharedVaryingCode + "\n"
                    + sharedDeclCode + "\n"
                    + constCode + "\n"
                    + "void main(){\n"
                    + mainPrefixCode
                    + mainVarCode + ";\n"
                    + progressCode + "\n"
                    + mvpMulCode + "\n"
                    + normalCode + "\n"
                    + normalAccumCode + "\n"
                    + vertexBlendCode + "\n"
                    + normalColorCode + "\n"
                    + normalExtraCode + "\n"
                    + normalTailCode + "\n"
                    + PositionVar.class.getSimpleName() + "=" + MvpMatrix.class.getSimpleName() + " * " + PositionVar.class.getSimpleName() + ";\n"
                    + preCode + "\n"
                    + lightCode + "\n"
                    + lightMulCode + "\n"
                    + rotationCode + "\n"
                    + glowCode + "\n"
                    + fadeCode + "\n"
                    + spotCode + "\n"
                    + skipMulCode + "\n"
                    + timeCode + "\n"
                    + extraVertexCode + "\n"
                    + pointCode + "\n"
                    + transformCode + "\n"
                    + (texCoordPlugins.get(0) != null ? "vec2 " + VertexUv.class.getSimpleName() + " = " + texCoordValue : "") + "\n"
                    + textureMulCode + "\n"
                    + texCoordCode
                    + "\ngl_Position = "
                    + positionPrefix
                    + PositionVar.class.getSimpleName() +
                    ";\n}\n";
            // Fragment snippets are built only after the vertex string is complete. Plugins may
            // overwrite baseColor and texCoordVarCode here, and the last writer in plugin order
            // wins.
            for (ShaderPlugin i : plugins) {
                i.buildFragmentCode();
            }
            //Создаем FragmentShader
            String fragmentShader =
                    // точность зависит от поддержки устройства
                    "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                            "precision highp float;\n" +
                            "#else\n" +
                            "precision mediump float;\n" +
                            "#endif\n" +
                            fragUniformCode + "\n" +
                            fragVaryingCode + "\n" +
                            sharedVaryingCode + "\n" +
                            sharedDeclCode + "\n" +
                            transparencyDeclCode + "\n" +
                            "void main(){\n" +
                            fragCoordCode + "\n" +
                            texCoordVarCode + "\n" +
                            fragLightCode + "\n" +
                            "vec4 " + PixelColor.class.getSimpleName() + "=" + baseColor + ";\n" +
                            skipCode + "\n" +
                            fragExtraCode + "\n"
                            + colorMulCode + "\n"
                            + fragTailCode + "\n"
                            + fragmentCode
                            + "\ngl_FragColor = " + PixelColor.class.getSimpleName() + ";\n}\n";

            // The shader sources and the plugin list are logged only when TexCoordAttr's simple
            // name contains this text.
            if (TexCoordAttr.class.getSimpleName().contains(
                    "a_TexCoordinate")) {

                Log.i(tag + " Compile", pluginsLog.toString());

                Log.i(tag + " VertexSHADER", tag + " VertexSHADER" + "\n" + vertexShader);
                Log.i(tag + " FragmentSHADER", tag + " VertexSHADER" + "\n" + fragmentShader);
            }


            // ShaderHelper compiles each stage; the two ids are attached and linked below.
            int vertexId = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            int fragmentId = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
            programId = GLES20.glCreateProgram();
            if (programId != 0) {
                // Присоединяем вертекс шейдер к программе
                GLES20.glAttachShader(programId, vertexId);
                // Присоединяем фрагмент шейдер к программе
                GLES20.glAttachShader(programId, fragmentId);
                GLES20.glLinkProgram(programId);
                // Проверка
                final int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
                String log = null;
                // Если связывание не удалось, удаляем программу
                if (linkStatus[0] == 0) {
                    log = "Error creating program:" + GLES20.glGetProgramInfoLog(programId);
                    Log.e("ShaderHelper", log);
                    GLES20.glDeleteProgram(programId);
                    programId = 0;
                }
                if (programId == 0) {
                    throw new RuntimeException(log);
                } else
                    // если ошибки нет , то программу начинаем активировать
                    GLES20.glUseProgram(programId);
            }
            // Locations are looked up after linking. Each plugin stores the location of the name
            // it declared in its snippets, and GL returns -1 for names the linked program does not
            // use.
            for (ShaderPlugin i : plugins) {
                i.bindLocations();
            }
            projectionLoc = GLES20.glGetUniformLocation(programId, ProjectionMatrix.class.getSimpleName());
            modelMatrixLoc = GLES20.glGetUniformLocation(programId, modelUniformName);
            // GL errors raised during building or location lookup are only logged, and compile
            // carries on.
            error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.v("GLES", "compile start error:" + error);
            }
        }

        /**
         * Points a 3-float attribute at the buffer id in indexList[1] or, when indexList is null,
         * at the mesh's client-side normalBuffer rewound to 0. If both are null the attribute is
         * left as it was; NormalPlugin uses this method for normals.
         */
        public static void bindVertexBuffer(ShaderProgram thisT, Mesh mesh, int vertexPos) {
            if (mesh.indexList != null) {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.indexList[1]);
                thisT.enableAttrib(vertexPos);
                GLES20.glVertexAttribPointer(vertexPos, 3, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            } else if (mesh.normalBuffer != null) {
                mesh.normalBuffer.position(0);
                thisT.enableAttrib(vertexPos);
                GLES20.glVertexAttribPointer(vertexPos, 3, GLES20.GL_FLOAT, false, 0, mesh.normalBuffer);
            }
        }


        /**
         * Draw node.
         *
         * @param node the node
         */
        public void drawNode(RenderNode node) {
            // Any failure while drawing is caught and sent, with the node's description, to the
            // error reporter from the main activity instead of reaching the render loop.
            try {
                makeCurrent();
                if (!canDrawNode(node)) {
                    // Nodes that fail the check are skipped silently during the first 500 frames;
                    // after that, each skip is reported as an error.
                    if(  AppContext.getMainActivity().getGlesView().renderer.frameCount>500){
                        AppContext.getMainActivity().getMyAnalitics().sendError(new Throwable("canDrawThisNode(node) = false. node="+node.model3D_0.toString()));
                    }
                    return;
                }
                // The node's model matrix goes into the uniform named by modelUniformName, which
                // the vertex shader multiplies into the position.
                GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.modelMatrix, 0);
                Mesh mesh = node.model3D_0.meshes.get(node.frame0);

                //КОД ВЫБОРА МЕШЕЙ ДЛЯ НОД РЕНДЕРА
                Mesh[] meshes = new Mesh[1 + progressPlugins.size()];
                // Slot 0 holds the current frame's mesh and slot i+1 holds the target of progress
                // plugin i. For example, with two progress plugins and frame1 = 3 on a plain node,
                // the array is {frame0 mesh, mesh 3, mesh 3}.
                meshes[0] = mesh;
                if (!progressPlugins.isEmpty()) {
                    for (int i = 0; i < progressPlugins.size(); i++) {
                        // Blend targets come from model3d_1 when it is set, letting a node morph
                        // from one model to another.
                        ArrayList<Mesh> NMeshes = (node.model3d_1 == null ? node.model3D_0.meshes : node.model3d_1.meshes);
                        if (node instanceof SparseSceneNode) {
                            // Sparse nodes store the target frame for progress plugin i under key
                            // i+1, matching the bounds check in canDrawNode. Without that key the
                            // node blends towards its own mesh.
                            Integer frame = ((SparseSceneNode) node).integerValues.get(i + 1);
                            meshes[i + 1] = frame == null ? mesh : NMeshes.get(frame);
                        } else {
                            meshes[i + 1] = NMeshes.get(node.frame1);
                        }
                    }
                }
                //запускаем плагины для настройки данных для вызова
                for (ShaderPlugin plugin : plugins) {
                    // Every plugin binds attributes or uploads uniforms in compile order. The
                    // position, normal and tex-coord plugins compare against lastMeshes to skip
                    // rebinding buffers that have not changed.
                    plugin.prepareDraw(meshes, node);
                }

                // Back faces are shown by disabling culling for this one draw; culling is enabled
                // again right after, whatever its earlier state was.
                if (node.model3D_0.showBackFaces) GLES20.glDisable(GLES20.GL_CULL_FACE);
                try {
                    int vertexCount = mesh.vertexCount;

                    // The vertex count comes only from the frame-0 mesh, so every blend target
                    // must hold at least that many vertices.
                    GLES20.glDrawArrays(drawMode, 0, vertexCount);

                } catch (Throwable e) {
                    e.printStackTrace();
                }




                if (node.model3D_0.showBackFaces) GLES20.glEnable(GLES20.GL_CULL_FACE);
                // Remembered so the next node drawn with the same program skips rebinding
                // unchanged buffers and re-uploading once-per-activation uniforms.
                lastMeshes = meshes;
            } catch (Throwable e) {
                AppContext.getMainActivity().getMyAnalitics().sendError(e,node.toString());
            }
        }


        /**
         * Draws every node with the first mesh of nodeListPlugin.defaultModel, setting the model
         * matrix, tex coords, texture and color per node, with depth testing and culling off. It
         * needs nodeListPlugin, texturePlugin, colorPlugin and tex-coord slot 0 to exist. An empty
         * array returns before the program is made current.
         */
        public void renderNodes(SparseArray<RenderNode> renderNodes) {
            if (renderNodes.size()==0) return;
            RenderNode node;
            makeCurrent();
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            //все ноды рисуются одним мешем
            GLES20.glDisable(GLES20.GL_CULL_FACE);
           // The first node is used only to bind the shared position attribute and the first
           // tex-coord binding once, before the loop.
           node = renderNodes.valueAt(0);
            final Mesh[] meshes = {nodeListPlugin.defaultModel.meshes.get(0)};
            positionPlugins.valueAt(0).prepareDraw(meshes,node);
                    texCoordPlugins.get(0).prepareDraw(meshes,node);
            for (int i = 0; i < renderNodes.size(); i++) {
                node = renderNodes.valueAt(i);

                GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.modelMatrix, 0);
                texCoordPlugins.get(0).prepareDraw(meshes,node);
                texturePlugin.prepareDraw(meshes,node);
                colorPlugin.prepareDraw(meshes,node);
                int vertexCount = meshes[0].vertexCount;

                GLES20.glDrawArrays(drawMode, 0, vertexCount);
            }
            // Culling and depth testing are both switched back on, whatever their state was before
            // the call.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // Clears the plugin's own node list, which need not be the array passed in.
            nodeListPlugin.nodes.clear();
        }

        /**
         * Registers the slot-0 tex-coord plugin and a texture plugin, so the program samples a
         * texture at the interpolated UV. Its snippets copy VertexUv into the UvVar varying and
         * sample the texture at ScreenPos.
         */
        public class DefaultPlugin extends ShaderPlugin {
            public DefaultPlugin() {
                texCoordPlugins.put(0,new TexCoordPlugin(0));
                addTexturePlugin();
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode instance) {

            }

            @Override
            public void buildVertexCode() {
                // Assigns rather than appends, so only the last plugin in compile order that
                // writes texCoordCode takes effect; WaveTexturePlugin writes the same field.
                texCoordCode = "\n " + UvVar.class.getSimpleName() + " = " + VertexUv.class.getSimpleName() + "; ";
            }

            @Override
            public void buildFragmentCode() {
                texCoordVarCode = "vec2 " + ScreenPos.class.getSimpleName() + "=" + UvVar.class.getSimpleName() + ";";
                baseColor = "texture2D(" + TexSampler.class.getSimpleName() + ", " + ScreenPos.class.getSimpleName() + ")";
            }

            @Override
            public void bindLocations() {

            }
        }

        /**
         * Fades out pixels close to a key color by subtracting that color, scaled by how close the
         * pixel is, from the sampled color.
         */
        public class TransparencyPlugin extends ShaderPlugin {
            public float[] transparencyColor;
            public float transparencyDistance;

            public TransparencyPlugin(float[] transparencyColor, float transparencyDistance) {
                this.transparencyColor = transparencyColor;
                this.transparencyDistance = transparencyDistance;
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {

            }

            @Override
            public void bindLocations() {

            }

            @Override
            public void buildVertexCode() {

            }

            @Override
            public void buildFragmentCode() {
                transparencyDeclCode += "const vec3 transparencyColor= vec3(" + transparencyColor[0] + "," + transparencyColor[1] + "," + transparencyColor[2] + ");";
                // skipPower is 1 at the exact key color and reaches 0 at transparencyDistance.
                // With a distance of 0.5 the factor is 2, so a color 0.25 away gives 1 - 0.5 =
                // 0.5, which subtracts half the key color and 0.5 of alpha.
                skipCode += "\n float skipPower= max(0.0 , 1.0-length(" + PixelColor.class.getSimpleName() + ".rgb-transparencyColor)*" + (1 / transparencyDistance) + ");\n" +
                        "" + PixelColor.class.getSimpleName() + " -= vec4(transparencyColor*skipPower,skipPower);";
            }
        }

        /**
         * Fragments whose alpha is below 0.1 after the base color is read are discarded, so they
         * write neither color nor depth.
         */
        public class DiscardPlugin extends ShaderPlugin {
            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {

            }

            @Override
            public void bindLocations() {

            }

            @Override
            public void buildVertexCode() {

            }

            @Override
            public void buildFragmentCode() {
                //проверка на отбрасывание
                skipCode += "\n if(" + PixelColor.class.getSimpleName() + ".a<0.1){discard;}";
            }
        }

        /**
         * Adds one blend slot: it declares a progress uniform for its index and moves the position
         * toward that slot's attribute by that amount, while the normal and tex-coord plugins it
         * registers blend the same way.
         */
        public class ProgressPlugin extends ShaderPlugin {
            public int index;
            public int progressLoc;

            public ProgressPlugin() {
                // The slot equals the number of position plugins so far. With only the
                // constructor's slot 0, consecutive progress plugins get slots 1, 2 and so on, the
                // keys that drawNode and canDrawNode read as i+1.
                this.index = positionPlugins.size();
                normalPlugins.put(index,new NormalPlugin(index));
                positionPlugins.put(index,new PositionPlugin(index));
                texCoordPlugins.put(index,new TexCoordPlugin(index));
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                float progress;
                if (node instanceof SparseSceneNode) {
                    // Sparse nodes carry one progress value per slot, under the same key as their
                    // frame index; plain nodes share progressFrom_0_to_1 across all progress
                    // plugins.
                    progress = ((SparseSceneNode) node).floatValues.get(index);
                } else {
                    progress = node.progressFrom_0_to_1;
                }
                GLES20.glUniform1f(progressLoc, progress);
            }


            @Override
            public void bindLocations() {
                progressLoc = GLES20.glGetUniformLocation(programId, ProgressVar.class.getSimpleName() + index);
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "\n uniform float " + ProgressVar.class.getSimpleName() + index + ";";
                // Moves the position part of the way toward this slot's attribute: with progress
                // 0.25, position 0 and target 4, the result is 1. Slots blend in turn, each one
                // starting from the previous result.
                progressCode += "\n " + PositionVar.class.getSimpleName() + "+=" + ProgressVar.class.getSimpleName() + index + "*(" + PositionAttr.class.getSimpleName() + index + "-" + PositionVar.class.getSimpleName() + ");";
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        /**
         * Turns the program into a point-sprite renderer. Each point's size is node.iskriSize
         * scaled by a per-point phase and by the inverse of clip-space w; points brighten near the
         * top of their phase and are drawn with a rotated texture. It adds color and texture
         * plugins because its snippets write FragColorVar and sample the texture.
         */
        public class PointSizePlugin extends ShaderPlugin {
            public int pointSizeLoc;
            public int timeLoc;

            public PointSizePlugin() {
                addColorPlugin();
                addTexturePlugin();
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                // The time uniform is the fraction of the current second, from 0 to 0.999,
                // refreshed once each time the program becomes current.
                if (lastMeshes == null)
                    GLES20.glUniform1f(timeLoc, (SystemClock.uptimeMillis() % 1000) / 1000f);


                GLES20.glUniform1f(pointSizeLoc, node.iskriSize);

            }

            @Override
            public void bindLocations() {
                pointSizeLoc = GLES20.glGetUniformLocation(programId, PointSizeVar.class.getSimpleName());
                timeLoc = GLES20.glGetUniformLocation(programId, "uTime");
                // Switching drawMode here makes every later draw with this program, renderNodes
                // included, emit points.
                drawMode = GLES20.GL_POINTS;
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "\nuniform float " + PointSizeVar.class.getSimpleName() + ";";
                uniformCode += "\n uniform float uTime;";
                sharedVaryingCode += "\n varying mat2 " + RotMatrix.class.getSimpleName() + ";";
                // Each point's spin angle depends on time and its slot-0 position. The mat2
                // varying lets the fragment stage rotate gl_PointCoord about the sprite center.
                transformCode += "\nfloat turn = abs(fract(uTime + (" + PositionAttr.class.getSimpleName() + "0.x+" + PositionAttr.class.getSimpleName() + "0.y)*10.0) * 2.0 - 1.0)*3.14;\n" +
                        "float sin_factor = sin(turn);\n" +
                        "float cos_factor = cos(turn);\n" +
                        RotMatrix.class.getSimpleName() + " = mat2(cos_factor, sin_factor, -sin_factor, cos_factor);";
                // Phase = |fract(...)*2 - 1| lies in 0..1; above 0.75 the color gains up to full
                // white, so Phase 0.875 adds 0.5. The size is the uniform times Phase divided by
                // clip w, with w floored at 0.001 so it is never divided by zero.
                timeCode += "\nfloat Phase =abs(fract(uTime + " + PositionAttr.class.getSimpleName() + "0.x*" + PositionAttr.class.getSimpleName() + "0.x+" + PositionAttr.class.getSimpleName() + "0.y*" + PositionAttr.class.getSimpleName() + "0.x*1273.75+" + PositionAttr.class.getSimpleName() + "0.z*947.25) * 2.0 - 1.0);\n" +
                        "if (Phase > 0.75) {\n" +
                        "    " + FragColorVar.class.getSimpleName() + " = vec4(" + FragColorVar.class.getSimpleName() + ".rgb+vec3(1.0,1.0,1.0)*((Phase - 0.75) * 4.0)," + FragColorVar.class.getSimpleName() + ".a);\n" +
                        "};\n" +
                        "float distKoef =max( (" + ProjectionMatrix.class.getSimpleName() + " * " + PositionVar.class.getSimpleName() + ").w,0.001);\n" +
                        "gl_PointSize = " + PointSizeVar.class.getSimpleName() + " * Phase * (1.0/distKoef);";
            }

            @Override
            public void buildFragmentCode() {
                baseColor = "texture2D(" + TexSampler.class.getSimpleName() + ", " + ScreenPos.class.getSimpleName() + ")";
                // Rotates the sprite coordinates about 0.5 with the varying matrix so the texture
                // spins, then uses them as ScreenPos.
                fragCoordCode += "\n vec2 coord  = gl_PointCoord;\n" +
                        "\n" +
                        "coord = (coord - 0.5) * " + RotMatrix.class.getSimpleName() + ";\n" +
                        "coord += 0.5;\n";
                texCoordVarCode = "\nvec2 " + ScreenPos.class.getSimpleName() + "=coord;";
            }
        }


        /**
         * Replaces the per-mesh position attribute with six 3-float vertices taken from
         * timeFrequency, passed as a client-side array on every draw.
         */
        public class TimePlugin extends ShaderPlugin {
            public int timeUniformLoc;
            /**
             * Holds 18 floats, read as 6 vertices of 3 components each.
             */
            public float[] timeFrequency = new float[3 * 6];

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                // The buffer is refilled and rewound on each draw, so glVertexAttribPointer reads
                // the current timeFrequency values from offset 0.
                timeDivisor.position(0);
                timeDivisor.put(timeFrequency, 0, timeFrequency.length);
                timeDivisor.position(0);
                GLES20.glVertexAttribPointer(timeUniformLoc, 3, GLES20.GL_FLOAT, false, 0,
                        timeDivisor);
                enableAttrib(timeUniformLoc);
            }

            public FloatBuffer timeDivisor;

            public TimePlugin() {
                // Clearing the map removes every position plugin, slot 0 included, from compile,
                // since this program declares its own position attribute.
                positionPlugins = null;
                // Direct, native-order storage: 18 floats of 4 bytes give 72 bytes, the layout GL
                // reads for client-side attribute arrays.
                timeDivisor = ByteBuffer.allocateDirect(timeFrequency.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                timeDivisor.position(0);
            }

            @Override
            public void bindLocations() {
                // Despite the field's name, this is the attribute location of VertexPos.
                timeUniformLoc = GLES20.glGetAttribLocation(programId, VertexPos.class.getSimpleName());
            }

            @Override
            public void buildVertexCode() {
                vertexHeaderCode += "\nattribute vec4 " + VertexPos.class.getSimpleName() + ";\n";
                // Overwrites the default declaration, so the working position starts from
                // VertexPos instead of slot 0.
                mainVarCode = "vec4 " + PositionVar.class.getSimpleName() + "=" + VertexPos.class.getSimpleName();
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        /**
         * Derives UVs from the vertex position instead of a tex-coord attribute and samples the
         * texture with them.
         */
        public class WaveTexturePlugin extends ShaderPlugin {
            public float waveScale;

            public WaveTexturePlugin(float waveScale) {
                addTexturePlugin();
                this.waveScale = waveScale;
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {

            }

            @Override
            public void bindLocations() {

            }

            @Override
            public void buildVertexCode() {
                sharedVaryingCode += "\n varying vec2 " + UvVar.class.getSimpleName() + "; ";
                // UV = (x, -y) / waveScale - waveScale / 2; with waveScale 4, a vertex at (8, 4)
                // maps to (2, -1) - 2 = (0, -3).
                texCoordCode = "\n " + UvVar.class.getSimpleName() + "=  vec2(" + PositionVar.class.getSimpleName() + ".x,-" + PositionVar.class.getSimpleName() + ".y)/" + waveScale + "-" + waveScale / 2f + "; ";
            }

            @Override
            public void buildFragmentCode() {
                texCoordVarCode = "vec2 " + ScreenPos.class.getSimpleName() + "=" + UvVar.class.getSimpleName() + ";";
                baseColor = "texture2D(" + TexSampler.class.getSimpleName() + ", " + ScreenPos.class.getSimpleName() + ")";
            }

        }

        /**
         * Blends each pixel toward a fade color as fragment depth nears the far plane, and adds a
         * color plugin.
         */
        public class FadePlugin extends ShaderPlugin {
            public int fadeLoc;
            public float fadeFrom = 0.98f, fadeTo = 0.99f;

            public FadePlugin(float fadeFrom, float fadeTo) {
                addColorPlugin();
                this.fadeFrom = fadeFrom;
                this.fadeTo = fadeTo;
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                // A color set on the node replaces the renderer's ambientColor as the fade target.
                float[] pelenaColor = node.pelenaColor;
                if (pelenaColor == null) {
                    GLES20.glUniform4fv(fadeLoc, 1, ambientColor, 0);
                } else
                    GLES20.glUniform4fv(fadeLoc, 1, pelenaColor, 0);
            }

            @Override
            public void bindLocations() {
                fadeLoc = GLES20.glGetUniformLocation(programId, FadeColor.class.getSimpleName());
            }

            @Override
            public void buildVertexCode() {
            }

            @Override
            public void buildFragmentCode() {
                fragVaryingCode += "\nuniform vec4 " + FadeColor.class.getSimpleName() + ";";
                // The fade factor starts at 0 once depth passes fadeFrom, grows at a rate of 1/(1
                // - fadeTo) and is clamped to 1. With fadeFrom 0.98 and fadeTo 0.99 the rate is
                // 100, so depth 0.985 gives 0.5. The fade color's alpha is multiplied by the
                // pixel's alpha.
                fragmentCode += "\nfloat " + FadeVar.class.getSimpleName() + " = min(1.0,max(0.0,gl_FragCoord.z-" + fadeFrom + ")*" + 1f / (1f - fadeTo) + ");";
                fragmentCode += "vec4 textureId=vec4(" + FadeColor.class.getSimpleName() + ".rgb," + FadeColor.class.getSimpleName() + ".a * " + PixelColor.class.getSimpleName() + ".a" + ");";
                fragmentCode += "\n" + PixelColor.class.getSimpleName() + " = " + PixelColor.class.getSimpleName() + " * (1.0-" + FadeVar.class.getSimpleName() + ") + textureId * " + FadeVar.class.getSimpleName() + ";";
            }
        }

        public class TexturePlugin extends ShaderPlugin {
            public int textureUnit = 0;
            public TexturePlugin() {
                super();
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                Integer textureId = node.texture.getId();
                // Binds only when the node's texture differs from the last one bound; a null id
                // leaves the current binding in place.
                if (textureId != null && boundTexture != textureId) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    boundTexture = textureId;
                }
            }

            @Override
            public void bindLocations() {
                GLES20.glGetUniformLocation(programId, "" + TexSampler.class.getSimpleName() + "");

            }

            @Override
            public void buildVertexCode() {

            }

            @Override
            public void buildFragmentCode() {
                fragVaryingCode += "\n uniform sampler2D " + TexSampler.class.getSimpleName() + "; ";

            }
        }

        /**
         * Time-driven program variant that installs a WaveTexturePlugin as the default plugin
         * unless one is already set, so UVs come from positions.
         */
        public class LayerPlugin extends TimePlugin {

            public LayerPlugin(float smooth) {
                if (defaultPlugin == null) defaultPlugin = new WaveTexturePlugin(smooth);
            }


        }

        public class GlowPlugin extends ShaderPlugin {
            public float glowRadius;
            public float glowFalloff;
            public int glowLoc;

            public GlowPlugin(float radius, float falloff) {
                this.glowRadius = radius;
                this.glowFalloff = falloff;
                // Always installs normal slot 0, replacing any existing one, because the glow
                // snippet reads NormalVar.
                normalPlugins.put(0,new NormalPlugin(0));
                addColorPlugin();
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                // Uploaded from the renderer's lightPosition once each time the program becomes
                // current.
                if (lastMeshes == null)
                    GLES20.glUniform3fv(glowLoc, 1, lightPosition.values, 0);
            }

            @Override
            public void bindLocations() {
                glowLoc = GLES20.glGetUniformLocation(programId, "" + GlowVar.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "\nuniform vec3 " + GlowVar.class.getSimpleName() + ";";
                // Falloff = (radius + falloff) - length(normal + glow vector) * falloff; with
                // radius 1 and falloff 2, a length of 0.5 gives 3 - 1 = 2. spotCode then
                // multiplies the color's red, green and blue by it.
                glowCode += " float " + FalloffVar.class.getSimpleName() + " =" + (glowRadius + glowFalloff) + "- length(" + NormalVar.class.getSimpleName() + " + " + GlowVar.class.getSimpleName() + ")*" + glowFalloff + ";";
                spotCode += "\n " + FragColorVar.class.getSimpleName() + ".r *= " + FalloffVar.class.getSimpleName() + " ;"
                        + "\n" + FragColorVar.class.getSimpleName() + ".g *= " + FalloffVar.class.getSimpleName() + " ;"
                        + "\n" + FragColorVar.class.getSimpleName() + ".b *= " + FalloffVar.class.getSimpleName() + " ;";
            }

            @Override
            public void buildFragmentCode() {

            }
        }

        /**
         * Twists positions in the XZ plane by an angle that varies as a sine of the weighted
         * distance from the ModelMarker point, by editing the shared light matrix.
         */
        public class RotationPlugin extends ShaderPlugin {
            public int rotationLoc;
            public int rotationColorLoc;
            public float[] rotationVecValue;
            public float[] rotationColor;

            public RotationPlugin(float[] scaleValue, float[] rotationVecValue, float[] rotationColor) {
                super();
                this.rotationVecValue = rotationVecValue;
                this.rotationColor = rotationColor;
                // Replaces lightPlugin with a new one whose float values become the ModelMarker
                // point; compile includes rotation only when a light plugin exists.
                lightPlugin = new LightPlugin(scaleValue);
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode node) {
                // Both uniforms hold fixed arrays, so they are uploaded once each time the program
                // becomes current.
                if (lastMeshes == null) {
                    GLES20.glUniform1fv(rotationLoc, 1, rotationVecValue, 0);
                    GLES20.glUniform4fv(rotationColorLoc, 1, rotationColor, 0);

                }
            }

            @Override
            public void bindLocations() {
                rotationLoc = GLES20.glGetUniformLocation(programId, "" + RotationAmount.class.getSimpleName() + "");
                rotationColorLoc = GLES20.glGetUniformLocation(programId, "" + RotColorVar.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "\n uniform float " + RotationAmount.class.getSimpleName() + ";";
                uniformCode += "\n uniform vec4 " + RotColorVar.class.getSimpleName() + ";";
                constCode += "\nconst float twoPi=3.141592653589793 * 2.0 ;";
                // rotationArg is the distance from the marker, weighted per axis by
                // RotColorVar.xyz and divided by its w, as a fraction of a full turn in radians.
                // The rotation angle is RotationAmount times its sine.
                lightCode += "\n float  rotationArg=length((" + PositionVar.class.getSimpleName() + ".xyz - " + ModelMarker.class.getSimpleName() + ".xyz)*" + RotColorVar.class.getSimpleName() + ".xyz)/" + RotColorVar.class.getSimpleName() + ".w * twoPi;";
                lightCode += "\n float rotationPower=" + RotationAmount.class.getSimpleName() + " * sin(rotationArg);";
                lightCode += "\n float rotationsinA= sin(rotationPower);";
                lightCode += "\n float rotationcosA= cos(rotationPower);";
                // Elements 0 and 10 get the cosine, and elements 2 and 8 get the sine with
                // opposite signs, forming an XZ-plane rotation in the column-major mat4. Editing
                // the strings keeps any earlier edits in them.
                lightPlugin.matrixElements[0] = "(" + lightPlugin.matrixElements[0] + ")*rotationcosA";
                lightPlugin.matrixElements[10] = "(" + lightPlugin.matrixElements[10] + ")*rotationcosA";
                lightPlugin.matrixElements[2] = lightPlugin.matrixElements[2] + "-rotationsinA";
                lightPlugin.matrixElements[8] = lightPlugin.matrixElements[8] + "+rotationsinA";
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        /**
         * Bends a model by rotating each vertex in the XZ plane through an angle that depends on
         * its height above the ModelMarker point.
         */
        public class BendPlugin extends ShaderPlugin {
            public int bendLoc;
            public float[] bendParams;

            public BendPlugin(float[] scaleValue, float[] bendParams) {
                super();
                lightPlugin = new LightPlugin(scaleValue);
                this.bendParams = bendParams;
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode node) {
                // The two bend parameters are fixed per plugin, so they are uploaded once each
                // time the program becomes current.
                if (lastMeshes == null)
                    GLES20.glUniform2fv(bendLoc, 1, bendParams, 0);
            }

            @Override
            public void bindLocations() {
                bendLoc = GLES20.glGetUniformLocation(programId, "" + BendParams.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "\n uniform vec2 " + BendParams.class.getSimpleName() + ";";
                // Angle = sin(height * BendParams.y) * BendParams.x. It uses HeightVar, which
                // LightPlugin's snippet declared earlier in lightCode.
                lightCode += "\n float " + BendAngle.class.getSimpleName() + "= sin(" + HeightVar.class.getSimpleName() + "*" + BendParams.class.getSimpleName() + ".y)*" + BendParams.class.getSimpleName() + ".x;";
                lightCode += "\n float sinB= sin(" + BendAngle.class.getSimpleName() + ");";
                lightCode += "\n float cosB= cos(" + BendAngle.class.getSimpleName() + ");";
                lightPlugin.matrixElements[0] = "(" + lightPlugin.matrixElements[0] + ")*cosB";
                lightPlugin.matrixElements[10] = "(" + lightPlugin.matrixElements[10] + ")*cosB";
                lightPlugin.matrixElements[2] = lightPlugin.matrixElements[2] + "-sinB";
                lightPlugin.matrixElements[8] = lightPlugin.matrixElements[8] + "+sinB";
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        /**
         * Fades vertex alpha with distance from the camera, so geometry beyond a set fraction of
         * the renderer's distance disappears.
         */
        public class SpotlightPlugin extends ShaderPlugin {
            public int spotlightLoc;
            public float spotFalloffA = 0.9f;
            public float spotFalloffB = 0.95f;
            public Vec3 spotCenter;

            public SpotlightPlugin(float spotFalloffa, float spotFalloffb) {
                addColorPlugin();
                this.spotFalloffA = spotFalloffa;
                this.spotFalloffB = spotFalloffb;
                // Keeps the renderer's camera position object and reads its coordinates on every
                // draw.
                spotCenter = AppContext.getMainActivity().getGlesView().renderer.cameraPosition;
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                // xyz is the spot center and w is the renderer's distance, uploaded for every
                // node.
                GLES20.glUniform4f(spotlightLoc, spotCenter.getX(), spotCenter.getY(), spotCenter.getZ(), AppContext.getMainActivity().getGlesView().renderer.distance);
            }

            @Override
            public void bindLocations() {
                spotlightLoc = GLES20.glGetUniformLocation(programId, "" + SpotVar.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "uniform vec4 " + SpotVar.class.getSimpleName() + ";";
                // Alpha is multiplied by min(1, (B - d/w) / (B - A)), where d is the distance to
                // the center. With A 0.9 and B 0.95, d/w of 0.9 keeps full alpha and 0.95 gives 0,
                // so alpha fades over that band.
                skipMulCode += "\n" + FragColorVar.class.getSimpleName() + ".a*=min(1.0,(-length(" + PositionVar.class.getSimpleName() + ".xyz-" + SpotVar.class.getSimpleName() + ".xyz)/" + SpotVar.class.getSimpleName() + ".w + " + spotFalloffB + ")/(" + spotFalloffB + "-" + spotFalloffA + "));";
            }

            @Override
            public void buildFragmentCode() {

            }

        }

        /**
         * Passes the transformed position to the fragment stage as a varying, which WavePlugin's
         * fragment code reads.
         */
        public class SwayPlugin extends ShaderPlugin {

            public SwayPlugin() {
                super();
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {


            }

            @Override
            public void bindLocations() {
            }

            @Override
            public void buildVertexCode() {

                sharedVaryingCode += "\n  varying vec3 " + VaryingPosition.class.getSimpleName() + ";";
                transformCode += "\n  " + VaryingPosition.class.getSimpleName() + " = " + PositionVar.class.getSimpleName() + ".xyz;";
            }

            @Override
            public void buildFragmentCode() {

            }
        }

        /**
         * Offsets texture coordinates in the fragment stage by a cosine wave over position and
         * time. It adds the sway plugin for the position varying and a default plugin for texture
         * sampling.
         */
        public class WavePlugin extends ShaderPlugin {
            public int waveLoc;
            public float amplitude = 0.003f;
            public float wavelength = timeScaleBase / 30.0f;
            public float period = 300.0f;

            public WavePlugin() {
                super();
                if (swayPlugin == null) swayPlugin = new SwayPlugin();
                if (defaultPlugin == null) defaultPlugin = new DefaultPlugin();
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {
                if (lastMeshes == null) {
                    double now = -System.currentTimeMillis();
                    // now is negative, so now % (period*2π) lies in (-period*2π, 0], and dividing
                    // by period and adding 2π gives a phase in (0, 2π]. With period 300 the phase
                    // repeats about every 1885 ms. y is the amplitude and z the spatial frequency
                    // 2π/wavelength, about 1.88 by default.
                    GLES20.glUniform3f(waveLoc, (float) (now % (period * (2 * Math.PI)) / period + (2 * Math.PI)), amplitude,
                            (float) ((2 * Math.PI) / wavelength));
                }
            }

            @Override
            public void bindLocations() {
                waveLoc = GLES20.glGetUniformLocation(programId, "" + WaveParams.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
            }

            @Override
            public void buildFragmentCode() {
                fragVaryingCode += "\n uniform vec3 " + WaveParams.class.getSimpleName() + ";";
                // The offset, amplitude times cos(phase + dot(position, vec3(frequency))), is
                // added to both components of ScreenPos before the texture lookup.
                fragLightCode += "\n float " + WaveOffset.class.getSimpleName() + "=" + WaveParams.class.getSimpleName() + ".y*cos(" + WaveParams.class.getSimpleName() + ".x+dot(" + VaryingPosition.class.getSimpleName() + ",vec3(" + WaveParams.class.getSimpleName() + ".z)));\n"
                        + ScreenPos.class.getSimpleName() + "+=" + WaveOffset.class.getSimpleName() + ";\n";
            }
        }

        public class ColorPlugin extends ShaderPlugin {
            public final float[] defaultColor = {1, 1, 1, 1};
            public int colorLoc;

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {


                // The white default leaves the color unchanged when a node has no color of its
                // own.
                float[] color = node.color;
                if (color != null)
                    GLES20.glUniform4fv(colorLoc, 1, color, 0);
                else
                    GLES20.glUniform4fv(colorLoc, 1, defaultColor, 0);
            }

            @Override
            public void bindLocations() {
                colorLoc = GLES20.glGetUniformLocation(programId, "" + TintColor.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {

                uniformCode += "\nuniform vec4 " + TintColor.class.getSimpleName() + ";";

                sharedVaryingCode += "\nvarying vec4 " + VaryingColor.class.getSimpleName() + ";";

                // Assigned rather than appended, since it declares FragColorVar. The glow,
                // spotlight and point-size snippets that follow it in the template change that
                // color before transformCode copies it into the varying.
                fadeCode = "\nvec4 " + FragColorVar.class.getSimpleName() + " = " + TintColor.class.getSimpleName() + ";";

                transformCode += ("\n" + VaryingColor.class.getSimpleName() + " = " + FragColorVar.class.getSimpleName() + ";");
            }

            @Override
            public void buildFragmentCode() {

                colorMulCode += ("\n" + PixelColor.class.getSimpleName() + "*=" + VaryingColor.class.getSimpleName() + ";");
            }
        }

        /**
         * Holds the 16 GLSL expressions of the transform matrix that compile assembles, starting
         * as the identity, plus the point uploaded as ModelMarker.
         */
        public class LightPlugin extends ShaderPlugin {
            public String[] matrixElements = new String[16];
            public int lightLoc;
            public float[] lightDir;

            public LightPlugin(float[] matrixElements) {

                super();
                // The float argument becomes lightDir, uploaded as the three-component ModelMarker
                // uniform. The string field of the same name is filled separately, with "1.0" on
                // the diagonal and "0.0" elsewhere.
                lightDir = matrixElements;
                float[] m = new float[this.matrixElements.length];
                Matrix.setIdentityM(m, 0);
                for (int i = 0; i < m.length; i++) {
                    this.matrixElements[i] = "" + m[i];
                }
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {

                // The marker point is fixed per plugin, so it is uploaded once each time the
                // program becomes current.
                if (lastMeshes == null)
                    GLES20.glUniform3fv(lightLoc, 1, lightDir, 0);
            }

            @Override
            public void bindLocations() {
                lightLoc = GLES20.glGetUniformLocation(programId, "" + ModelMarker.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "\nuniform vec3 " + ModelMarker.class.getSimpleName() + ";";
                // HeightVar, the height above the marker, is declared here for BendPlugin. The
                // matrix is applied to the position and, when normals exist, to NormalVar as a
                // direction with w set to 0.
                lightCode += "\n float " + HeightVar.class.getSimpleName() + "=" + PositionVar.class.getSimpleName() + ".y - " + ModelMarker.class.getSimpleName() + ".y;";
                lightMulCode += "\n" + PositionVar.class.getSimpleName() + "*=" + TransformMatrix.class.getSimpleName() + ";";
                if (normalPlugins.get(0) != null) {
                    lightMulCode += "\n" + NormalVar.class.getSimpleName() + "= (vec4(" + NormalVar.class.getSimpleName() + ",0.0) * " + TransformMatrix.class.getSimpleName() + ").xyz;";
                }
            }


            @Override
            public void buildFragmentCode() {

            }

        }

        /**
         * Applies an extra rotation uniform to the position before the model matrix and, when
         * normal slot 0 exists, to the normals as well.
         */
        public class TransformPlugin extends ShaderPlugin {
            public int rotationMatrixLoc;
            public float[] rotationMatrix;
            public float[] angles;

            /**
             * Only the Z angle is set, so each upload first adds another zAngle degrees about Z to
             * the stored matrix.
             */
            public TransformPlugin(float zAngle) {
                super();
                rotationMatrix = new float[16];
                Matrix.setIdentityM(rotationMatrix, 0);
                angles = new float[]{0.0f, 0.0f, zAngle};
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode node) {
                if (lastMeshes == null) {
                    //поворот накапливается с каждым кадром
                    applyRotation(angles[0], angles[1], angles[2], rotationMatrix);
                    GLES20.glUniformMatrix4fv(rotationMatrixLoc, 1, false, rotationMatrix, 0);
                }
            }

            @Override
            public void bindLocations() {
                rotationMatrixLoc = GLES20.glGetUniformLocation(programId, "" + ModelRotation.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "\nuniform mat4 " + ModelRotation.class.getSimpleName() + ";";
                mvpMulCode += "\n" + PositionVar.class.getSimpleName() + "*=" + ModelRotation.class.getSimpleName() + ";";
                if (normalPlugins.get(0) != null) {
                    vertexBlendCode += "\n" + NormalVar.class.getSimpleName() + "= (vec4(" + NormalVar.class.getSimpleName() + ",0.0) * " + ModelRotation.class.getSimpleName() + ").xyz;";
                }
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        public class ProjectionPlugin extends ShaderPlugin {
            public ProjectionPlugin() {
                super();
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode node) {
                // The view matrix is uploaded as the projection once each time the program becomes
                // current.
                if (lastMeshes == null)
                    GLES20.glUniformMatrix4fv(projectionLoc, 1, false, viewMatrix, 0);
            }

            @Override
            public void bindLocations() {
                GLES20.glGetUniformLocation(programId, "" + ProjectionMatrix.class.getSimpleName() + "");
            }

            @Override
            public void buildVertexCode() {
                uniformCode += "uniform mat4 " + ProjectionMatrix.class.getSimpleName() + ";\n";
                // Overwrites any prefix set earlier, including the one from addColorPlugin, since
                // positionPrefix is otherwise set only before compile begins.
                positionPrefix = ProjectionMatrix.class.getSimpleName() + " * ";
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        public class PositionPlugin extends ShaderPlugin {
            public int attribLoc;
            public int index;

            public PositionPlugin(int index) {
                super();
                this.index = index;
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode node) {
                //буфер уже привязан для этого меша
                if (lastMeshes != null && lastMeshes[index] == meshes[index]) return;
                Mesh mesh = meshes[index];
                // A -1 location, as when the linked shader does not use this slot's attribute,
                // skips binding. The stride of 12 is three 4-byte floats read from the buffer id
                // in indexList[0].
                if (attribLoc >= 0) {
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.indexList[0]);
                    enableAttrib(attribLoc);
                    GLES20.glVertexAttribPointer(attribLoc, 3, GLES20.GL_FLOAT, false, 12, 0);
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                }
            }

            @Override
            public void bindLocations() {
                attribLoc = GLES20.glGetAttribLocation(programId, PositionAttr.class.getSimpleName() + index);
            }

            @Override
            public void buildVertexCode() {
                vertexHeaderCode += "attribute vec4 " + PositionAttr.class.getSimpleName() + index + ";\n";
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        public class NormalPlugin extends ShaderPlugin {
            public int attribLoc;
            public final String normalDecl;
            public final String normalVec4Decl;
            public final String normalTransform;
            public final String normalNormalize;
            public int index;

            public NormalPlugin(int index) {
                super();
                //строки собираются до присвоения index и используются только для index 0
                normalDecl = "vec3 " + NormalVar.class.getSimpleName() + " = " + NormalAttr.class.getSimpleName() + this.index + ";";
                normalVec4Decl = "vec4 " + NormalVec4.class.getSimpleName() + " = vec4(" + NormalVar.class.getSimpleName() + ", 0.0);";
                normalTransform = "" + NormalVar.class.getSimpleName() + "=(" + MvpMatrix.class.getSimpleName() + "*" + NormalVec4.class.getSimpleName() + ").xyz;";
                normalNormalize = "" + NormalVar.class.getSimpleName() + "=" + NormalVar.class.getSimpleName() + "/length(" + NormalVar.class.getSimpleName() + ");";
                this.index = index;
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode node) {
                // Meshes without normals fall back to the normals of the model's first mesh,
                // rebound on every draw. Meshes with normals are rebound only when the slot's mesh
                // has changed.
                if (meshes[index].hasNormals) {
                    if (lastMeshes == null || meshes[index] != lastMeshes[index]) {
                        bindVertexBuffer(ShaderProgram.this, meshes[index], attribLoc);
                    }
                } else {
                    bindVertexBuffer(ShaderProgram.this, node.model3D_0.meshes.get(0), attribLoc);
                }
            }

            @Override
            public void bindLocations() {
                attribLoc = GLES20.glGetAttribLocation(programId, "" + NormalAttr.class.getSimpleName() + index + "");
            }

            @Override
            public void buildVertexCode() {
                vertexHeaderCode += "\nattribute vec3 " + NormalAttr.class.getSimpleName() + index + ";";
                if (index == 0) {
                    normalCode += "\n " + normalDecl;
                    normalColorCode += "\n " + normalVec4Decl;
                    normalExtraCode += "\n " + normalTransform;
                    normalTailCode += "\n " + normalNormalize;
                } else {
                    // Blends normals toward this slot in the same way ProgressPlugin blends
                    // positions, using the same progress uniform.
                    normalAccumCode += "" + NormalVar.class.getSimpleName() + "+=" + ProgressVar.class.getSimpleName() + index + "*(" + NormalAttr.class.getSimpleName() + index + "-" + NormalVar.class.getSimpleName() + ");\n";
                }
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        public class TexCoordPlugin extends ShaderPlugin {
            public int attribLoc;
            public int index;

            public TexCoordPlugin(int index) {
                super();
                this.index = index;
            }

            @Override
            public void prepareDraw(Mesh[] meshes, RenderNode node) {
                // Meshes without tex coords use those of the model's first mesh, rebound on every
                // draw. Otherwise the coords are rebound only when the slot's mesh has changed.
                if (meshes[index].hasTextures) {
                    if (lastMeshes == null || meshes[index] != lastMeshes[index]) {
                        bindTexCoord(meshes[index], attribLoc);
                    }
                } else {
                    bindTexCoord(node.model3D_0.meshes.get(0), attribLoc);
                }
            }

            @Override
            public void bindLocations() {
                attribLoc = GLES20.glGetAttribLocation(programId, "" + TexCoordAttr.class.getSimpleName() + index + "");
            }

            @Override
            public void buildVertexCode() {
                vertexHeaderCode += "\nattribute vec2 " + TexCoordAttr.class.getSimpleName() + index + ";";
                if (index == 0) {
                    sharedDeclCode += "\n varying vec2 " + UvVar.class.getSimpleName() + "; ";
                    texCoordValue = TexCoordAttr.class.getSimpleName() + index + "; ";
                } else {
                    // Extra slots blend the UV toward their own coordinates by the slot's progress
                    // uniform, starting from the value slot 0 set.
                    textureMulCode += "\n" + VertexUv.class.getSimpleName() + "+=" + ProgressVar.class.getSimpleName() + index + "*(" + TexCoordAttr.class.getSimpleName() + index + "-" + VertexUv.class.getSimpleName() + ");";
                }
            }

            @Override
            public void buildFragmentCode() {
            }
        }

        /**
         * Sets a program up for renderNodes. The parent constructor adds tex-coord slot 0 and a
         * texture plugin, the renderer's planeFigure becomes the shared mesh source, and removing
         * the projection plugin leaves out the ProjectionMatrix multiply.
         */
        public class NodeListPlugin extends  DefaultPlugin {
            public SparseArray<RenderNode> nodes = new SparseArray<RenderNode>();
            public ModelEntry defaultModel;

            public NodeListPlugin() {
                defaultModel = AppContext.getMainActivity().getGlesView().renderer.planeFigure;
                projectionPlugin = null;
                nodeListPlugin = this;
            }

            @Override
            public void prepareDraw(Mesh[] meshes,RenderNode node) {


            }

            @Override
            public void buildVertexCode() {

                super.buildVertexCode();
            }
        }

        /**
         * Contract every plugin follows: buildVertexCode and buildFragmentCode run once in
         * compile, bindLocations right after linking, and prepareDraw before each drawNode call,
         * all in the program's plugin order.
         */
        public abstract class ShaderPlugin {
            public abstract void prepareDraw(Mesh[] meshes,RenderNode node);


            public abstract void buildFragmentCode();

            public abstract void bindLocations();

            public abstract void buildVertexCode();
        }

    }

}
