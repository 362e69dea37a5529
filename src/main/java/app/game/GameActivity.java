/*
 * Runs the game as a full-screen Android activity. onCreate builds a frame around a GL view that
 * renders only on request, reads the control type and per-level scores from SettingsStore, and
 * sets up sound, consent and ads. update is the per-tick step: it advances the thread queue and
 * the current level, asks for a render, runs loadAll once, steps analytics and applies volume key
 * presses. onResume records the main thread and starts a new GameLoopThread; onPause interrupts
 * and drops it, stops music and detaches touch input. Screen changes are made by setting the
 * engine's nextScreen.
 */
package app.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.settings.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

public class GameActivity extends Activity {

    public FrameLayout gameFrame;
    public BitmapLoader bitmapLoader = new BitmapLoader();

    public boolean allLoaded = false;
    public ThreadQueue parallelRunner = new ThreadQueue();
    public boolean analiticsenabled = false;
    public Analytics myAnaliticsStack;
    public int currentLevel = 0;
    /**
     * Fallback used by loadControlType when no stored name matches.
     */
    public ControlType defControlType = ControlType.swipes;
    public ControlType controlType;
    public SoundManager sound;
    public int scoreAllLevels;
    /**
     * Three states: true for a pending volume-up press, false for volume-down, null when nothing
     * is pending.
     */
    public Boolean volumeKeyPressed;
    public AdManager adControl;
    public FrameLayout mainFrame;
    public String packageName;
    public GdprConsent myGDPR;
    public Level levelAbstract;
    public GlesView glesView;
    public AdSettings adSettings;

    public GameRatesClient loader;
    public GameLoopThread gameLoopThread;
    /**
     * Set in onResume to the thread running it; update reads it, so onResume must run before
     * update.
     */
    public Thread mainThread;




    /**
     * Shows the feedback screen at most once. It returns false if the "feedback" flag is already
     * set in the settingsMessage preferences, or if the stored levelId is below 5. Otherwise it
     * sets the flag, sets the ad manager's lastShownTime to now, and queues feedbackScreen as the
     * next screen. Example: with levelId 4 it returns false and writes nothing, so the check runs
     * again on a later call.
     */
    public static boolean askFeedback() {
        SharedPreferences prefs = App.getContext()
                .getSharedPreferences("settingsMessage", Context.MODE_PRIVATE);

        Boolean alreadySended = prefs.contains("feedback") && prefs.getBoolean("feedback", false);
        if (alreadySended) {
            Log.e("TMP", "askFeedback alreadySended");
            return false;
        }
        if (getLevelId() < 5)
            return false;

        SharedPreferences prefs2 = App.getContext()
                .getSharedPreferences("settingsMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs2.edit();
        ed.putBoolean("feedback", true);
        ed.apply();
        App.getMainActivity().getAdControl().lastShownTime = System.currentTimeMillis();
        App.getMainActivity().getGlesView().renderer.game.nextScreen = App.getMainActivity().getGlesView().renderer.game.feedbackScreen;
        return true;
    }

    public void settingsMessage(final String email, final String content) {

    }




    /**
     * loadControlType matches the stored "controlType" string against these names, ignoring case,
     * so renaming a constant changes which stored values select it.
     */
    public enum ControlType {
        buttons,
        swipes,
        buttonsAndSwipes,
        taptap,
        gravity,
        touch,
        touchAndSwipe,
        gravityAndSwipe,

    }



    public void update() {

        parallelRunner.removeFinished();
        parallelRunner.startNext();

        // getLevel may first rebuild the level through createGame when currentLevel has changed.
        getLevel().levelStep();

        {
            // The view uses RENDERMODE_WHEN_DIRTY, so it draws a frame only when this request is
            // made.
            getGlesView().requestRender();
        }

        // loadAll runs once, on the first tick after the mesh loader's progress passes 0.5; the
        // flag stops it repeating on later ticks.
        if(allLoaded == false && getGlesView().renderer.meshLoader.progress > 0.5f) {
            loadAll();
            allLoaded = true;
        }


        Analytics temp = getMyAnalitics();
        temp.step();

        applyVolumeChange();

        // Logs the recorded thread's state when it has ended.
        Thread.State mainThreadStatus = mainThread.getState();
        if(!mainThread.isAlive()) {
            Log.e("TMP", "mainThreadStatus="+mainThreadStatus.toString());
        }
    }

    /**
     * Sends the engine to the showAds screen on its next transition; if the activity resumes while
     * that screen is current, onResume redirects it to levelMenu.
     */
    public void resetGameState() {
        GameEngine s = getGlesView().renderer.game;
        s.nextScreen = s.showAds;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("TMP", " MainActivity onCreate.");

        // Registered first, because later steps reach this activity through App.getMainActivity,
        // such as the ad error path below and touch control creation in onResume.
        App.setMainActivity(this);
        packageName = getPackageName();
        loader = new GameRatesClient();

        // Installed before the rest of setup, so an uncaught error later in onCreate still goes
        // through the new handler.
        setupCrashReporter();

        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        updateScoreAllLevels();

        this.glesView = new GlesView(this);

            // GLSurfaceView requires the client version to be set before setRenderer; 2 selects an
            // OpenGL ES 2.0 context.
            this.glesView.setEGLContextClientVersion(2);

        // Asks to keep the EGL context across onPause so GL resources need not be rebuilt, where
        // the device allows it.
        this.glesView.setPreserveEGLContextOnPause(true);

        this.glesView.setRenderer(this.glesView.renderer = new Renderer());
        // The render mode can only be set after setRenderer.
        this.glesView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mainFrame = new FrameLayout(this);
        setContentView(mainFrame);


        // mainFrame is the content view and gameFrame sits inside it holding the GL view; onResume
        // attaches the touch listener to gameFrame.
        FrameLayout gameFrame = new FrameLayout(this);
        mainFrame.addView(gameFrame);

        this.gameFrame = gameFrame;

        gameFrame.addView(glesView);

        controlType = loadControlType();

        sound = new SoundManager();

        AdManager adControl = new AdManager();
        setAdControl(adControl);

        myGDPR = new GdprConsent(getPublisherIDs());
        // A consent failure is only printed, so startup goes on without it.
        try {
            myGDPR.checkConsent(GameActivity.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        addADS();

        AdManager temp = getAdControl();
        // Each ad network's onCreate runs in its own try, so one failing network is reported to
        // analytics and the rest still start.
        for(int i = 0; i < temp.ads.size(); i++) {
            AdNetwork next = temp.ads.valueAt(i);
            try {
                Log.d("AD Control", "onCreate " + next.adName);
                next.onCreate();
            } catch (Throwable e) {
                App.getMainActivity().getMyAnalitics().sendError(e, "AD Control");
            }
        }
    }



    public String getAppPackage() {
        return packageName;
    }

    public AdManager getAdControl() {
        return adControl;
    }

    public void setAdControl(AdManager adControl) {
        this.adControl = adControl;
    }

    public void addADS() {

    }



    /**
     * 30000 ms is 30 seconds.
     */
    public int getAdsDelay_ms() {
        return 30000;
    }



    public void addButtonToPlayScreen(Button button) {
        getGlesView().renderer.game.playFragment.buttons.add(button);
    }


    public void nextMusic() {
    }

    public void loadAll() {

    }

    /**
     * Sums the stored scores under keys level_0 up to level_(levelId - 1). Example: levelId 3 adds
     * level_0, level_1 and level_2; levelId 0 gives 0.
     */
    public void updateScoreAllLevels() {
        int scoreOfLevels = 0;
        for (int i = 0; i < getLevelId(); i++) {
            int score = GameActivity.getLevelScore(i);
            scoreOfLevels += score;
        }
        scoreAllLevels = scoreOfLevels;
        Log.d("TMP", "updateAllLevelsScore =" +scoreAllLevels);
    }

    public int getScoreAllLevels() {
        return scoreAllLevels;
    }

    static public int getLevelScore(int num_levelId) {
        int value =SettingsStore.getInt("level_"+num_levelId, App.getContext());
        return value;
    }

    public static int getLevelId() {
        int value=SettingsStore.getInt("levelId", App.getContext());
        return value;
    }

    /**
     * A missing login is returned as an empty string, never null.
     */
    public static String getLogin() {
        String value=SettingsStore.getString("login", App.getContext());
        return (value==null?"":value);
    }

    public ArrayList<Object> getScoreFieldsForPlay() {
        return null;
    }

    public ArrayList<Object> getScoreFieldsForMenu() {
        return null;
    }



    /**
     * Volume keys are consumed here and only record a direction; the volume changes on the next
     * applyVolumeChange call. A second press before that replaces the first, so only one step is
     * applied.
     */
    @Override
    public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeKeyPressed = true;
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeKeyPressed = false;
                return true;
            }
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
        return super.onKeyDown(keyCode, event);
    }

    // Applies a pending volume key press on the game loop, in steps of a tenth of the maximum.
    public synchronized void applyVolumeChange() {
        if (volumeKeyPressed != null) {

            AudioManager audio = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
            if(audio == null) {
                return ;
            }
            int value =  audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Moves by one tenth of the maximum, with integer division. Example: a maximum of 15
            // gives a step of 1, while a maximum of 7 gives a step of 0, so presses have no
            // effect.
            value += volumeKeyPressed?audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/10: -audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/10;
            // Clamped to the range 0 to the maximum.
            value = Math.max(0,value);
            value = Math.min(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),value);
            // Flags 0 sets the volume without showing the system volume UI.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,value,0);
            SoundManager.readSystemVolume();

            // Clearing the flag makes each recorded press apply only once.
            volumeKeyPressed = null;
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public HashMap<String, ControlType> getControlTypes() {
        return null;
    }

    public ArrayList<Object> getControlButtons() {return null; }

    public SoundManager getSound() {
        return sound;
    }

    // region LifeCycle Event

    @Override
    public void onBackPressed() {
        try {
            GameEngine game = getGlesView().renderer.game;
            game.currentScreen.onBack();
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            AdManager temp = getAdControl();
            temp.onDestroy();
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            AdManager temp = getAdControl();
            temp.onStart();
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            AdManager temp = getAdControl();
            temp.onStop();
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
    }

    /**
     * Steps run in order inside one try: GL view, ads, queued jobs, music player, loop thread,
     * touch listener. A throw stops the remaining steps and is reported to analytics.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onPause() {
        super.onPause();
        try {
            getGlesView().onPause();
            getAdControl().onPause();

            parallelRunner.cancelAll();
            {
                SoundManager sound = getSound();

                try {
                    if (sound.musicPlayer != null) {
                        sound.musicPlayer.stop();
                        sound.musicPlayer.release();
                        sound.musicPlayer = null;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    sound.musicPlayer.release();
                    sound.musicPlayer = null;
                }
                gameLoopThread.interrupt();
                gameLoopThread = null;

                // Input is detached while paused; onResume attaches it again.
                gameFrame.setOnTouchListener(null);
            }
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        super.onResume();
        // Records the thread that runs onResume, which update later checks.
        mainThread = Thread.currentThread();

        // Any earlier loop thread is interrupted before the new one starts, so only the newest one
        // is kept in gameLoopThread.
        if(gameLoopThread != null) {
            gameLoopThread.interrupt();
        }
        gameLoopThread = new GameLoopThread();
        gameLoopThread.start();

        try {
            // Screens left mid-transition are redirected on resume: play moves to pause and
            // the level-end screen (ShowAds) moves to the level menu.
            if (getGlesView().renderer.game != null && getGlesView().renderer.game.currentScreen == getGlesView().renderer.game.playFragment) {
                getGlesView().renderer.game.nextScreen = getGlesView().renderer.game.pauseFragment;
            }
            if (getGlesView().renderer.game != null && getGlesView().renderer.game.currentScreen == getGlesView().renderer.game.showAds) {
                getGlesView().renderer.game.nextScreen = getGlesView().renderer.game.levelMenu;
            }
            // Clears the FPS samples taken before the pause.
            if (getGlesView().renderer.fpsMonitor != null)
                getGlesView().renderer.fpsMonitor.clearSamples();
            nextMusic();

            getGlesView().onResume();
            AdManager temp = getAdControl();
            temp.onResume();
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
        // The touch control is created once and reused on later resumes. This runs outside the
        // try, so input is attached even if the steps above threw.
        if(getGlesView().renderer.touchControl == null){
            getGlesView().renderer.touchControl =  App.getMainActivity().createTouchControl();
        }
        gameFrame.setOnTouchListener(getGlesView().renderer.touchControl);
    }

    /**
     * Reads the stored "controlType" name and matches it to a ControlType ignoring case, so
     * "TapTap" gives taptap. A value stored under another type raises ClassCastException, which is
     * printed and treated as missing. A missing or unmatched name, or any other error, gives
     * defControlType.
     */
    private ControlType loadControlType() {
        try {
            String title = null;
            try {
                title = SettingsStore.getString("controlType", App.getContext());
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
            if (title != null)
                for (ControlType ct : ControlType.values()) {
                    if (title.equalsIgnoreCase(ct.name())) {
                        return ct;
                    }
                }
        } catch (Throwable e) {
            getMyAnalitics().sendError(e);
        }
        return defControlType;
    }

    private void setupCrashReporter() {
        // Replaces the process-wide handler: uncaught errors are sent to analytics and then passed
        // on to the earlier handler, which ends the process.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                try {
                    // The finally passes the error on to the earlier handler even if sending it
                    // throws.
                    myAnaliticsStack.sendError(error);
                } finally {
                    if (previous != null) previous.uncaughtException(thread, error);
                }
            }
        });
    }

    // endregion LifeCycle Event

    public void createGame(int levelId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Calls createGame whenever there is no level or its levelId differs from currentLevel, then
     * returns whatever createGame left in levelAbstract.
     */
    public Level getLevel() {
        if (levelAbstract == null || levelAbstract.levelId != currentLevel) {
            createGame(currentLevel);
        }
        return levelAbstract;
    }


    public PaintScene createPaint(GameEngine gameEngine) {
        throw new UnsupportedOperationException();
    }


    public LevelScene createRenderer() {
        throw new UnsupportedOperationException();
    }


    public TouchControl createTouchControl() {
        throw new UnsupportedOperationException();
    }

    public GlesView getGlesView() {
        return glesView;
    }

    public String[] getPublisherIDs() {
        return new String[]{"1234"};
    }

    public Analytics getMyAnalitics() {
        return myAnaliticsStack;
    }


    /**
     * Jobs go to parallelRunner, which update advances each tick and onPause cancels.
     */
    public Thread runIt_parallelThread(Runnable r) {
        return parallelRunner.createLoadThread(r);
    }
}
