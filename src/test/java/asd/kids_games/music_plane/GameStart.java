package asd.kids_games.music_plane;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.game.GameEngine;
import app.game.InputHandler;
import app.game.Renderer;
import app.settings.SettingsStore;
import server.FileServer;
import server.RatesServer;

/**
 * Starts the game as Android would, in Robolectric: the application, then GameActivity through
 * create, start and resume. It then plays the GL thread's part (surface created, surface changed to
 * 1280x720, frames) and prints each screen the app enters and the loading progress it shows.
 * The stand-in servers of stubs/ run on 127.0.0.1 and the javaServer and fileServer settings point
 * at them. Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    public static final String PROMOTED = "com.example.othergame";
    public static RatesServer rates;
    public static FileServer files;

    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    public Renderer renderer;
    public boolean print = true;
    public int screensPrinted;
    public String progressPrinted;

    /** Serves an ad_settings.txt and the promoted app's image, made here. */
    public static synchronized void startServers() throws Exception {
        // The servers start once per JVM and later launches reuse them; synchronized keeps two
        // callers from both starting them.
        if (rates != null) {
            return;
        }
        // Port 0 lets the system pick a free port, which port() reads back for the settings.
        rates = new RatesServer(0).start();
        File folder = Files.createTempDirectory("ad_settings").toFile();
        // The interstitial lines give the ad order [3, 0], and exit names the promoted app.
        Files.write(new File(folder, "ad_settings.txt").toPath(),
                ("[interstitial]3\n[interstitial]0\n[exit]" + PROMOTED + "\n").getBytes("UTF-8"));
        // 64x64 is the size AdSettingsTest loads the image at as its own size.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(folder, PROMOTED + ".jpg"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        files = new FileServer(folder, 0).start();
    }

    public void launch() throws Exception {
        startServers();
        // The device's music volume is up, as on a phone that plays sound.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        // The server settings are stored before the activity is built so that startup reads them.
        SettingsStore.putString("javaServer", RuntimeEnvironment.getApplication(), "127.0.0.1:" + rates.port());
        SettingsStore.putString("fileServer", RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + files.port());
        controller = Robolectric.buildActivity(GameActivity.class).create().start().resume();
        activity = controller.get();
        renderer = activity.getGlesView().renderer;
        renderer.onSurfaceCreated(null, null);
        // 1280x720 becomes viewWidth and viewHeight, which tap and swipe fractions are scaled by.
        renderer.onSurfaceChanged(null, 1280, 720);
    }

    /** Launches quietly and draws frames until the level menu shows. */
    public GameStart startInMenu() throws Exception {
        print = false;
        launch();
        frame();
        reach(engine().levelMenu);
        return this;
    }

    /** One frame on this thread, as the GL thread would draw it; the mesh loader's thread ends first. */
    public void frame() throws InterruptedException {
        renderer.onDrawFrame(null);
        // Joining the loader thread makes meshes it started ready before the next frame. Idling
        // the main looper then runs the tasks posted to it.
        Thread loading = renderer.meshLoader.loadThread;
        if (loading != null) {
            loading.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (print) {
            List<ShadowLog.LogItem> screens = ShadowLog.getLogsForTag("SCREEN");
            // screensPrinted carries across frames, so each SCREEN log line prints only once.
            for (; screensPrinted < screens.size(); screensPrinted++) {
                System.out.println("SCREEN " + screens.get(screensPrinted).msg);
            }
            GameEngine engine = renderer.game;
            if (engine != null && engine.loadingScreen != null) {
                String shown = engine.loadingScreen.loadingLabel.shownText;
                // Progress prints only when the shown text changes.
                if (shown != null && !shown.equals(progressPrinted)) {
                    System.out.println(shown);
                    progressPrinted = shown;
                }
            }
        }
    }

    /** Draws frames until the condition holds; fails after max frames. */
    public void framesUntil(BooleanSupplier condition, int max) throws InterruptedException {
        for (int i = 0; i < max; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            frame();
            // The short sleep gives background downloads time between frames. 3000 frames thus
            // take at least six seconds.
            Thread.sleep(2);
        }
        throw new AssertionError("not reached in " + max + " frames");
    }

    public void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Draws frames until the given screen is the current one. */
    public void reach(InputHandler screen) throws InterruptedException {
        // renderer.game is null until the engine exists, so it is checked first.
        framesUntil(() -> renderer.game != null && renderer.game.currentScreen == screen, 3000);
    }

    public GameEngine engine() {
        return renderer.game;
    }

    /** Sends one touch event to the game frame's touch listener, as Android would. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.gameFrame.dispatchTouchEvent(e);
        // The event is recycled after dispatch because obtain hands it out from a pool.
        e.recycle();
    }

    /** A tap at a point given in view fractions. */
    public void tap(float fx, float fy) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, fx * renderer.viewWidth, fy * renderer.viewHeight);
        touch(MotionEvent.ACTION_UP, fx * renderer.viewWidth, fy * renderer.viewHeight);
        frame();
    }

    /** A swipe of a fifth of the view width from the centre. */
    public void swipe(boolean right) throws InterruptedException {
        float x = renderer.viewWidth / 2f;
        float y = renderer.viewHeight / 2f;
        // At 1280 wide the swipe moves 256 pixels, from 640 to 896 or to 384.
        float to = x + (right ? 1 : -1) * renderer.viewWidth / 5f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, to, y);
        touch(MotionEvent.ACTION_UP, to, y);
        frame();
    }

    public void back() throws InterruptedException {
        activity.onBackPressed();
        frame();
    }

    @Test
    public void start() throws Exception {
        launch();
        frame();
        reach(engine().levelMenu);
    }
}
