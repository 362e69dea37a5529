/*
 * Game-specific activity. It registers itself and sets up analytics before the shared base
 * activity starts, creates the AdMob and Chartboost wrappers, builds levels, touch control,
 * painter and renderer, and loads the win sound and the piano note sounds. settingsMessage lets
 * tagged setting strings replace ad credentials on wrappers that already exist.
 */
package asd.kids_games.music_plane;

import android.os.Bundle;

import app.game.App;
import app.game.GameEngine;
import app.game.LevelScene;
import app.game.PaintScene;
import app.game.SoundManager;
import app.game.TouchControl;
import app.music.PianoMelodies;

public class GameActivity extends app.game.GameActivity {
    public PianoMelodies pianoMelodies;
    /**
     * Sound ids stay at -1 until loadAll assigns them, and only WIN is assigned in this class.
     */
    public static int FAIL = -1;
    public static int BONUS = -1;
    public static int WIN = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Analytics exists before the base onCreate, whose error handlers report through it.
        App.setMainActivity(this);
        analiticsenabled = true;
        myAnaliticsStack = new MyAnalitics("YOUR_ANALYTICS_API_KEY");
        super.onCreate(savedInstanceState);

        pianoMelodies = new PianoMelodies();
    }

    @Override
    public void createGame(int levelNumber) {
       // A negative level number leaves the current level unchanged.
       if (levelNumber < 0)
           return;

        levelAbstract = new Level(levelNumber);
    }

    public PaintScene paint;
    public AdMobAds     adMobAds;
    public ChartBoostAds chartBoostAds;

    @Override
    public void addADS() {
        adMobAds = new AdMobAds("YOUR_ADMOB_APP_ID",
                "YOUR_ADMOB_AD_UNIT_ID");

        chartBoostAds = new ChartBoostAds("YOUR_CHARTBOOST_APP_ID",
                "YOUR_CHARTBOOST_APP_SIGNATURE");

    }


    @Override
    public void settingsMessage(String tag, String content) {
        switch (tag){
            case "admob":
                if (adMobAds != null) {
                    // The text after the first ']' becomes the ad unit. With no ']', indexOf gives
                    // -1, so the whole string is used.
                    adMobAds.adUnit = content.substring(content.indexOf("]") + 1);
                }
                break;
            case "chartboost":
                if (chartBoostAds != null) {
                    // Expects the form "...]appId|signature". For example, "[cb]abc|xyz" gives
                    // appId abc and signature xyz. The text after ']' must contain '|', or index 1
                    // is out of range.
                    String[] appSignature = content.substring(content.indexOf("]") + 1).split("\\|");
                    chartBoostAds.appId = appSignature[0];
                    chartBoostAds.appSignature = appSignature[1];
                }
        }
    }

    @Override
    public TouchControl createTouchControl() {
        return new MyTouchControl();
    }

    @Override
    public PaintScene createPaint(GameEngine gameEngine) {
        paint = new PaintScene(gameEngine);
        paint.smoothEdges = false;
        return paint;
    }
    @Override
    public LevelScene createRenderer() {
        return new GameRenderer(getGlesView().renderer);
    }


    @Override
    public void loadAll() {
        super.loadAll();

        try {
            WIN = SoundManager.loadSound(R.raw.win);

            // Negative candidate ids are skipped. Each loaded sound id is stored in noteToSound,
            // keyed by its resource id.
            for(int note: pianoMelodies.candidateIds){
                    if (note >= 0) {
                        int id = SoundManager.loadSound(note);
                        pianoMelodies.noteToSound.put(note, id);
                    }
                }

        } catch (Throwable e) { getMyAnalitics().sendError(e, "load sounds");}

    }

    public void playNote(int note, int octava, int variant) {
        int[] candidates = pianoMelodies.getCandidateIds(note,octava,variant);
                // Plays every id that getCandidateIds returns, so a note with several candidates
                // sounds them together.
                for(int id: candidates) {
                    getSound().playSound(id, 0.5f, 1);
                }
    }
}
