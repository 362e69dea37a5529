/*
 * Caches OpenGL texture ids so that each source image, bitmap or rendered string is uploaded once
 * and reused. Each inner Texture subclass creates its GL texture lazily in getId, records the id
 * in one of the three maps held by the enclosing cache, and on release deletes the GL texture and
 * drops the map entry. Because the maps belong to the cache, textures with the same key share one
 * id, and releasing one deletes it for all. The framebuffer variant instead renders a node list
 * into an off-screen target the first time its id is requested. GLES20 calls need a current GL
 * context on the calling thread.
 */
package app.game;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.SparseArray;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.gl.texture.TextureUploader;

public class TextureCache {

    /**
     * Keyed by ResourceTexture.hashCode(), so the key covers both filters and the resource id.
     */
    public SparseArray<Integer> resourceIds;
    /**
     * Keyed by the Bitmap object itself and filled by BitmapTexture.upload.
     */
    public HashMap<Bitmap, Integer> bitmapIds;
    /**
     * Keyed by TextTexture.cacheKey.
     */
    public HashMap<String, Integer> stringIds;

    public TextureCache() {
        resourceIds = new SparseArray<>();
        bitmapIds = new HashMap<>();
        stringIds = new HashMap<>();
    }

    public class ResourceTexture extends Texture {
        public Integer resourceId;
        /**
         * Passed to the bitmap loader as the size limit for the decoded resource.
         */
        public int maxSize = 2048;

        /**
         * Resource textures default to mipmapped minification.
         */
        public ResourceTexture(int resourceId) {
            super(GLES20.GL_LINEAR_MIPMAP_NEAREST, GLES20.GL_LINEAR);
            this.resourceId = resourceId;

        }

        public ResourceTexture(Integer resourceId, int minFilter, int magFilter) {
            super(minFilter, magFilter);
            this.resourceId = resourceId;

        }

        /**
         * Packs filters and resource id into one SparseArray key; for example filters 2 and 3 with
         * resource 7 give 2003007. getId and release must use this same key.
         */
        public int hashCode() {
            return (1000000 * this.minFilter) + (this.magFilter * 1000) + this.resourceId;
        }

        public void release() {
            super.release();
            TextureCache.this.resourceIds.remove(hashCode());
        }

        public Integer getId() {
            // A cached id is returned directly; otherwise the bitmap is loaded and uploaded with
            // mipmaps.
            Integer id = resourceIds.get(hashCode());
            if (id == null) {
                StringBuilder message = new StringBuilder("loading texture:");
                message.append(this.resourceId);
                Log.d("Loading", message.toString());
                Bitmap bitmap = null;
                try {
                    // On any Error or Exception the failure goes to analytics and bitmap stays
                    // null, which is still passed to createTexture below.
                    bitmap = AppContext.getMainActivity().bitmapLoader.loadResource(resourceId, maxSize);
                } catch (Error | Exception exc) {
                    AppContext.getMainActivity().getMyAnalitics().sendError(exc, "loadTexture");
                }

                int textureId = TextureUploader.createTexture(bitmap, minFilter, magFilter, true);
                // A result of -1 is not cached, so this call returns null and the next getId tries
                // the load again.
                if (!(textureId == -1)) {
                    resourceIds.put(hashCode(), textureId);
                }
                id = resourceIds.get(hashCode());
            }
            return id;
        }
    }

    public class BitmapTexture extends Texture {
        public boolean mipmap;
        public Bitmap bitmap;
        public final Object lock = new Object();

        /**
         * Holding lock serialises uploads made through this instance; only ids of 0 or more are
         * stored.
         */
        public void upload() {
            Log.d("Loading", "loading texture from Bitmap");
            synchronized (this.lock) {
                int id = TextureUploader.createTexture(this.bitmap, this.minFilter, this.magFilter, this.mipmap);
                if (id >= 0) {
                    bitmapIds.put(this.bitmap, id);
                }
            }
        }

        public BitmapTexture(Bitmap bitmap, boolean mipmap) {
            super(GLES20.GL_LINEAR, GLES20.GL_LINEAR);
            this.bitmap = bitmap;
            this.mipmap = mipmap;
        }

        public void release() {
            super.release();
            bitmapIds.remove(this.bitmap);
        }

        public Integer getId() {
            // Lookup is by the bitmap object, so two BitmapTexture instances wrapping the same
            // bitmap share one id.
            Integer id = bitmapIds.get(this.bitmap);
            if (id == null) {
                upload();
                // Null when upload produced a negative id; the next call uploads again.
                id = bitmapIds.get(this.bitmap);
            }
            return id;
        }
    }

    public class TextTexture extends Texture {
        public String text;
        public float textWidth;
        public int textureSize;
        public Integer textColor;
        public int fontSize;
        public int strokeWidth;
        public String cacheKey;

        /**
         * outWidth is an output parameter: outWidth[0] receives the measured text width. cacheKey covers
         * text, font size, stroke and colour, so textures that differ only in filters share one
         * entry.
         */
        public TextTexture(String text, int fontSize, int strokeWidth, float[] outWidth, Integer textColor) {
            super(GLES20.GL_LINEAR, GLES20.GL_LINEAR);
            this.config = Bitmap.Config.ARGB_8888;
            this.textColor = textColor;
            this.text = text;
            this.cacheKey = new StringBuilder().append(text).append("|").append(fontSize).append("|").append(strokeWidth).append("|").append(textColor).toString();
            this.fontSize = fontSize;
            this.strokeWidth = strokeWidth;
            // outWidth is written before the size loop, so the caller gets the width even when no
            // texture size is chosen.
            this.textWidth = Renderer.measureFontSize(text, fontSize);
            outWidth[0] = this.textWidth;
            // Smallest power of two above the text width
            for (int power = 0; power < 13; power++) {
                // Comparison is strict: width 100 gives 128, width 128 gives 256. Powers run up to
                // 2^12, so a width of 4096 or more leaves textureSize at 0.
                if (this.textWidth < Math.round(Math.pow(2.0d, power))) {
                    this.textureSize = (int) Math.round(Math.pow(2.0d, power));
                    return;
                }
            }
        }

        public void release() {
            super.release();
            TextureCache.this.stringIds.remove(this.cacheKey);
        }

        public Integer getId() {
            // Texture filters are not in the key, so a cached id is returned whatever this
            // instance's filters are.
            Integer id = TextureCache.this.stringIds.get(this.cacheKey);
            if (id != null) {
                return id;
            }
            long currentTimeMillis = System.currentTimeMillis();
            StringBuilder message = new StringBuilder("loading texture from String ");
            message.append(this.text);
            Log.d("Loading", message.toString());
            // Draws the string into a bitmap of textureSize using config, then uploads it with
            // mipmaps always on.
            int newId = TextureUploader.createTexture(Renderer.renderText(this.text, this.fontSize, this.strokeWidth, this.textColor, this.textureSize, this.config), minFilter, magFilter, true);
            if (newId >= 0) {
                TextureCache.this.stringIds.put(this.cacheKey, newId);
            }
            StringBuilder timing = new StringBuilder("texture ");
            timing.append(this.text);
            timing.append("  load time =");
            timing.append(System.currentTimeMillis() - currentTimeMillis);
            Log.d("TMP", timing.toString());
            // Read back from the map, so a failed upload (negative id) returns null and a later
            // call renders again.
            return TextureCache.this.stringIds.get(this.cacheKey);
        }
    }

    /**
     * Base for all cached textures; subclasses supply getId, which creates the GL texture on first
     * use.
     */
    public abstract class Texture {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public int minFilter;
        public int magFilter;

        public Texture(int minFilter, int magFilter) {
            this.minFilter = minFilter;
            this.magFilter = magFilter;
            // Captures the creation stack trace; the text is not used
            StringWriter stringWriter = new StringWriter();
            Throwable th = new Throwable();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            stringWriter.toString();
        }

        public abstract Integer getId();

        public void release() {
            // getId may create the texture first, so releasing one that was never loaded uploads
            // and then deletes it.
            Integer id = getId();
            // A texture that failed to load and ids of 0 or below are never deleted. The checks afterwards only log.
            if (id != null && id > 0) {
                if (!GLES20.glIsTexture(id)) {
                    Log.d("TMP", "texture remove.  Trouble. NotLoaded!!!");
                }
                int[] iArr = {id};
                GLES20.glDeleteTextures(1, iArr, 0);
                Log.d("TMP", "texture remove.  id=" + iArr[0]);
                int glGetError = GLES20.glGetError();
                if (glGetError > 0) {
                    Log.d("TMP", "texture remove ERROR.  id=" + iArr[0] + "  error=" + glGetError);
                }
                if (GLES20.glIsTexture(id)) {
                    Log.d("TMP", "texture remove ERROR.  id=" + iArr[0] + "  stelLoaded!!!");
                }
            }
        }
    }

    /**
     * Texture drawn off-screen into a RenderTarget; release is inherited, so no cache map entry is
     * removed.
     */
    public class FramebufferTexture extends Texture {
        public ArrayList<RenderNode> items;
        public RenderTarget target;
        /**
         * Set once renderToTarget has run past the readiness check, even if drawing threw.
         */
        public boolean rendered;

        public void renderToTarget() {
            // Render only once every item is ready
            Iterator<RenderNode> it = items.iterator();
            while (it.hasNext()) {
                // If any item cannot be drawn yet, rendered stays false and the next getId tries
                // again.
                if (!target.shader.canDrawNode(it.next())) {
                    return;
                }
            }
            RenderTarget renderTarget = target;
            try {
                // From here until the rebind to 0 below, drawing goes into the target's framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderTarget.framebufferId);
                GLES20.glViewport(0, 0, renderTarget.width, renderTarget.height);
                // The projection is written into the renderer's shared temp matrix, overwriting
                // whatever it held.
                float[] projection = AppContext.getMainActivity().getGlesView().renderer.matrices.tempMatrix;
                float[] eye = renderTarget.eye.values;
                // Orthographic unit square with bottom 0.5 and top -0.5, so y is flipped compared
                // with the usual order; the far plane is twice the eye's distance from the origin,
                // for example eye (0, 0, 5) gives 10.
                Matrix.orthoM(projection, 0, -0.5F, 0.5F, 0.5F, -0.5F, 1.0F, ((float) Math.sqrt((eye[2] * eye[2]) + ((eye[1] * eye[1]) + (eye[0] * eye[0])))) * 2.0F);
                GLES20.glClearColor(renderTarget.clearColor[0], renderTarget.clearColor[1], renderTarget.clearColor[2], renderTarget.clearColor[3]);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                AppContext.getMainActivity().getGlesView().renderer.lookAt(renderTarget.eye, renderTarget.direction, AppContext.getMainActivity().getGlesView().renderer.worldUp);
                // Disables the last program's attributes and clears currentProgram, so the next
                // draw starts with no program recorded.
                if (AppContext.getMainActivity().getGlesView().renderer.matrices.currentProgram != null) {
                    AppContext.getMainActivity().getGlesView().renderer.matrices.currentProgram.disableAttribs();
                    AppContext.getMainActivity().getGlesView().renderer.matrices.currentProgram = null;
                }
                Iterator<RenderNode> it2 = renderTarget.sprites.iterator();
                while (it2.hasNext()) {
                    renderTarget.shader.drawNode(it2.next());
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // This restore runs after the try/catch even when drawing failed, returning clear
            // colour, default framebuffer, projection, camera and viewport to the main view.
            float[] clearColor = AppContext.getMainActivity().getGlesView().renderer.clearColor;
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            AppContext.getMainActivity().getGlesView().renderer.updateProjection();
            AppContext.getMainActivity().getGlesView().renderer.updateCamera();
            GLES20.glViewport(0, 0, AppContext.getMainActivity().getGlesView().renderer.viewWidth, AppContext.getMainActivity().getGlesView().renderer.viewHeight);
            this.rendered = true;
        }

        public FramebufferTexture(ArrayList<RenderNode> items, SceneRenderer.ShaderProgram program, float[] clearColor, Vec3 eye, Vec3 direction, int minFilter, int magFilter, int width, int height) {
            super(minFilter, magFilter);
            target = new RenderTarget(items, program, clearColor, eye, direction, width, height, minFilter, magFilter);
            this.items = items;
        }

        public Integer getId() {
            // Until rendering succeeds the returned textureId may belong to a target that has not
            // been drawn.
            if (!rendered) {
                renderToTarget();
            }
            return target.textureId;
        }
    }
}
