/*
 * Checks the rating request that can follow a won level. Before each test the saved levelId is 5,
 * so a win can lead from showAds to feedbackScreen when no ad is due. The tests cover the kitten
 * and rate taps that open the store page, the once-only rule of GameActivity.askFeedback, and
 * leaving the screen by close or back.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.game.GameEngine;
import app.game.MenuScreen;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The store page of this app's own package, compared with the data of each started activity.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=asd.kids_games.music_plane";
    GameStart game;
    GameEngine e;

    @Before
    public void start() throws Exception {
        SettingsStore.putInt("levelId", RuntimeEnvironment.getApplication(), 5);
        game = new GameStart().startInMenu();
        e = game.engine();
    }

    @Test
    public void aWinAtLevelFiveWithNoAdAsksForARatingOnce() throws Exception {
        // An ad marked as just shown makes canShowInterstitial false, so the win goes on to the
        // feedback screen.
        game.activity.getAdControl().lastShownTime = System.currentTimeMillis();
        e.levelMenu.buttons.stream().filter(b -> b instanceof MenuScreen.StartButton).forEach(b -> b.onClick());
        game.reach(e.playFragment);
        Level level = (Level) game.activity.getLevel();
        assertEquals(5, level.levelId);
        level.gameHero.y = level.levelSize - 1;
        game.reach(e.showAds);
        game.reach(e.feedbackScreen);
        game.frames(2);

        ShadowActivity activity = shadowOf(game.activity);
        // The first kitten tap opens the store and the screen stays current; a second tap right
        // away starts nothing.
        game.tap(e.feedbackScreen.kitten.centerX, e.feedbackScreen.kitten.centerY);
        assertEquals(STORE, activity.getNextStartedActivity().getDataString());
        assertSame(e.feedbackScreen, e.currentScreen);
        game.tap(e.feedbackScreen.kitten.centerX, e.feedbackScreen.kitten.centerY);
        assertNull(activity.getNextStartedActivity());

        // Clearing lastMarketOpenMillis lets the rate button open the store again; the game then
        // returns to the menu and saves feedback as true in the settingsMessage preferences.
        e.feedbackScreen.lastMarketOpenMillis = 0;
        game.tap(e.feedbackScreen.rateButton.centerX, e.feedbackScreen.rateButton.centerY);
        Intent rate = activity.getNextStartedActivity();
        assertEquals(STORE, rate.getDataString());
        game.reach(e.levelMenu);
        assertTrue(game.activity.getSharedPreferences("settingsMessage", 0).getBoolean("feedback", false));
    }

    @Test
    public void feedbackIsAskedFromLevelFiveAndOnlyOnce() {
        // Level 4 is below the threshold; at level 5 the first call returns true and queues
        // feedbackScreen as nextScreen, and a second call returns false.
        SettingsStore.putInt("levelId", RuntimeEnvironment.getApplication(), 4);
        assertFalse(GameActivity.askFeedback());
        SettingsStore.putInt("levelId", RuntimeEnvironment.getApplication(), 5);
        assertTrue(GameActivity.askFeedback());
        assertSame(e.feedbackScreen, e.nextScreen);
        assertFalse(GameActivity.askFeedback());
    }

    @Test
    public void closeAndBackReturnToTheMenu() throws Exception {
        // Setting nextScreen directly opens the feedback screen without playing a level.
        e.nextScreen = e.feedbackScreen;
        game.reach(e.feedbackScreen);
        game.tap(e.feedbackScreen.closeButton.centerX, e.feedbackScreen.closeButton.centerY);
        game.reach(e.levelMenu);
        e.nextScreen = e.feedbackScreen;
        game.reach(e.feedbackScreen);
        game.back();
        game.reach(e.levelMenu);
    }
}
