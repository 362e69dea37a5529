/*
 * Extends the platform GL surface with a public renderer reference; the constructor only logs, and
 * performClick defers to the parent.
 */
package app.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class GlesView extends GLSurfaceView {
    public app.game.Renderer renderer;

    public GlesView(Context context) {
        super(context);
        Log.d("TMP", "GLESView.");
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
