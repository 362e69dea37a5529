package engine.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles one GLSL shader for SceneRenderer.ShaderProgram.
 */
public class ShaderHelper {

    /**
     * Returns the shader id; a shader that fails to compile is deleted and the error thrown with
     * its info log.
     */
    public static int compileShader(int type, String source) {
        int id = GLES20.glCreateShader(type);
        GLES20.glShaderSource(id, source);
        GLES20.glCompileShader(id);
        int[] status = new int[1];
        GLES20.glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = "Error compiling shader:" + GLES20.glGetShaderInfoLog(id) + "\n" + source;
            Log.e("ShaderHelper", log);
            // The id is deleted before throwing, because the caller gets only the exception and
            // could never free the failed shader itself.
            GLES20.glDeleteShader(id);
            throw new RuntimeException(log);
        }
        return id;
    }
}
