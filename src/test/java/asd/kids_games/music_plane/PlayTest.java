/*
 * Robolectric tests of running a level. Setup launches without printing, swaps in an analytics
 * object that records every reported error, and waits for the level menu; play() then taps Start
 * and waits for the play screen. Tests steer the girl by swipes or by writing her fields. Some
 * tests build Level objects directly to check clef layout, single collection and the saved best
 * score.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game.SpriteButton;
import app.game.GameEngine;
import app.game.MenuScreen;
import app.game.SoundEffects;
import app.game.SoundManager;
import app.resources.ResourceIds;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    GameStart game;
    GameEngine e;
    /**
     * Filled from both sendError overloads, so the first test fails, listing the errors, if the
     * game reported any.
     */
    final List<Throwable> errors = new ArrayList<>();

    @Before
    public void start() throws Exception {
        game = new GameStart();
        game.print = false;
        game.launch();
        game.activity.myAnaliticsStack = new MyAnalitics("test") {
            @Override
            public void sendError(Throwable ex) {
                errors.add(ex);
            }

            @Override
            public void sendError(Throwable ex, String comment) {
                errors.add(ex);
            }
        };
        game.frame();
        e = game.engine();
        game.reach(e.levelMenu);
    }

    void play() throws InterruptedException {
        for (SpriteButton b : e.levelMenu.buttons) {
            if (b instanceof MenuScreen.StartButton) {
                game.tap(b.centerX, b.centerY);
            }
        }
        game.reach(e.playFragment);
    }

    Level level() {
        return (Level) game.activity.getLevel();
    }

    Level.Girl girl() {
        return (Level.Girl) level().gameHero;
    }

    @Test
    public void aLevelIsRunSwipedCollectedAndWon() throws Exception {
        play();
        Level level = level();
        assertEquals(0, level.levelId);
        assertEquals(0, girl().X);
        // A swipe only moves the girl once she runs. X is the target lane, while x is her moving
        // position.
        game.framesUntil(() -> girl().girlAction == Level.GirlAction.Run, 500);
        game.swipe(true);
        assertEquals(1, girl().X);

        // The first clef is keyed by its y and lies in lane 1, so the girl, now in lane 1, runs
        // into it. Once taken, it must be gone from the level and from the renderer's map under
        // the same key.
        int firstCoin = level.allBonus.keyAt(0);
        assertEquals(1f, level.allBonus.valueAt(0).x, 0);
        game.framesUntil(() -> level.levelScore >= 1, 3000);
        assertNull(level.allBonus.get(firstCoin));
        GameRenderer scene = (GameRenderer) game.renderer.levelScene;
        assertNull(scene.bonusRenderer.coinSM.noTransparent.get(firstCoin));
        SoundEffects pool = SoundManager.getPool();
        // Its note is the first candidate id for that key in level 0. A sound with that effect
        // must start within 10 frames.
        int note = game.activity.pianoMelodies.getCandidateIds(firstCoin, 0, 1)[0];
        // The game loop thread takes the clef and then plays its note; the note may start a frame later.
        game.framesUntil(() -> pool.playing.stream().anyMatch(p -> p.effect == pool.sounds.get(note)), 10);

        // Moving the girl to the last row ends the level. The win must save the score, the clef
        // count and levelId 1, and must play the WIN sound.
        girl().y = level.levelSize - 1;
        game.framesUntil(() -> level.isWin && level.endCountdown > 0, 500);
        assertEquals(level.levelScore, SettingsStore.getInt("level_0", RuntimeEnvironment.getApplication()));
        assertEquals(level.bonusesCount, SettingsStore.getInt("bonusesCount_0", RuntimeEnvironment.getApplication()));
        assertEquals(1, SettingsStore.getInt("levelId", RuntimeEnvironment.getApplication()));
        assertNotNull(game.activity.loader.client);
        assertTrue(pool.playing.stream().anyMatch(p -> p.effect == pool.sounds.get(GameActivity.WIN)));
        game.reach(e.showAds);
        game.reach(e.levelMenu);
        // After the ads screen the menu moves on to level 1, and the total score equals this
        // level's score.
        game.framesUntil(() -> game.activity.currentLevel == 1, 500);
        assertEquals(level.levelScore, game.activity.getScoreAllLevels());
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void swipesMoveOneLaneWithinMinusOneAndOneOnlyWhileRunning() throws Exception {
        play();
        // Ignored before the girl runs. Lanes are clamped to -1..1: a second left swipe from -1
        // and a right swipe from 1 change nothing. Each later swipe waits until x rounds to the
        // lane.
        game.swipe(true);
        assertEquals(0, girl().X);
        game.framesUntil(() -> girl().girlAction == Level.GirlAction.Run, 500);
        game.swipe(false);
        game.swipe(false);
        assertEquals(-1, girl().X);
        game.framesUntil(() -> Math.round(girl().x) == -1, 500);
        game.swipe(false);
        assertEquals(-1, girl().X);
        game.swipe(true);
        game.framesUntil(() -> Math.round(girl().x) == 0, 500);
        game.swipe(true);
        game.framesUntil(() -> Math.round(girl().x) == 1, 500);
        game.swipe(true);
        assertEquals(1, girl().X);
    }

    @Test
    public void aClefIsCountedOnce() throws Exception {
        // Taking the same clef twice removes it once, so the map ends one below bonusesCount.
        Level level = new Level(2);
        Level.Bonus coin = level.allBonus.valueAt(0);
        coin.takeBonus();
        coin.takeBonus();
        assertNull(level.allBonus.get(coin.intY));
        assertEquals(level.bonusesCount - 1, level.allBonus.size());
    }

    @Test
    public void aLevelMadeBeforeTheMelodiesHasNoClefs() {
        // Without melodies a level gets no clefs.
        game.activity.pianoMelodies = null;
        assertEquals(0, new Level(2).allBonus.size());
    }

    @Test
    public void aLowerScoreDoesNotOverwriteTheSavedBest() throws Exception {
        SettingsStore.putInt("level_0", RuntimeEnvironment.getApplication(), 5);
        SettingsStore.putInt("bonusesCount_0", RuntimeEnvironment.getApplication(), 9);
        // A win with 3 points keeps the saved 5 and 9, yet levelId still becomes 1.
        Level level = new Level(0);
        level.levelScore = 3;
        level.winASD();
        assertEquals(5, SettingsStore.getInt("level_0", RuntimeEnvironment.getApplication()));
        assertEquals(9, SettingsStore.getInt("bonusesCount_0", RuntimeEnvironment.getApplication()));
        assertEquals(1, SettingsStore.getInt("levelId", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theSameLevelIdLaysOutTheSameClefs() throws Exception {
        // Two levels of id 7 must match in size and in every clef's key and lane. The non-empty
        // check keeps the loop from passing on nothing.
        Level a = new Level(7);
        Level b = new Level(7);
        assertEquals(a.levelSize, b.levelSize);
        assertEquals(a.allBonus.size(), b.allBonus.size());
        for (int i = 0; i < a.allBonus.size(); i++) {
            assertEquals(a.allBonus.keyAt(i), b.allBonus.keyAt(i));
            assertEquals(a.allBonus.valueAt(i).x, b.allBonus.valueAt(i).x, 0);
        }
        assertFalse(a.allBonus.size() == 0);
        int[] notes = game.activity.pianoMelodies.getCandidateIds(0, 7, 1);
        assertArrayEquals(notes, game.activity.pianoMelodies.getCandidateIds(0, 7, 1));
        // The resource ids must be the app's own R.raw ids.
        assertTrue(ResourceIds.a == R.raw.a && ResourceIds.g_2 == R.raw.g_2);
    }
}
