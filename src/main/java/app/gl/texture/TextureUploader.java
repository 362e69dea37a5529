package app.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps to GL textures for TextureCache.
 */
public class TextureUploader {

    /**
     * Returns the new texture id, or -1 for a missing or recycled bitmap. The bitmap is not
     * recycled: BitmapTexture keys its cache by it.
     */
    public static int createTexture(Bitmap bitmap, int minFilter, int magFilter, boolean mipmap) {
        // Returns before glGenTextures, so no texture name is allocated for a null or recycled
        // bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        // Unbinding afterwards keeps later GL_TEXTURE_2D calls from altering this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }
}
