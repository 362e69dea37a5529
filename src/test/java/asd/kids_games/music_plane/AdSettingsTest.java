/*
 * Checks how the ad settings file shapes the interstitial order, the promoted app of the exit
 * screen, the ad unit and the server lists. It also checks how the exit screen is laid out with
 * and without a promoted app. Each test starts in the menu through GameStart, whose file server
 * serves an ad_settings.txt listing interstitial 3, then interstitial 0, then the promoted app.
 * Tests wait frames until the promo ad's name or bitmap has loaded before they check or overwrite
 * the settings.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.AdManager;
import app.game.AdSettings;
import app.game.GameEngine;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    GameStart game;
    GameEngine e;
    AdManager ads;

    @Before
    public void start() throws Exception {
        game = new GameStart().startInMenu();
        e = game.engine();
        ads = game.activity.getAdControl();
    }

    @Test
    public void theDownloadedSettingsSetTheAdOrderAndThePromotedAppOfTheExitScreen() throws Exception {
        // Waits up to 3000 frames for the promo image to download; the order [3, 0] follows the
        // two interstitial lines of the served file in the order they are written.
        game.framesUntil(() -> ads.promoAd.bitmap != null, 3000);
        assertEquals(Arrays.asList(3, 0), ads.adIds);
        assertEquals(GameStart.PROMOTED, ads.promoAd.appName);
        assertEquals(GameStart.PROMOTED, ads.promoAd.loadedAppName);

        // Back from the menu opens the exit screen; the two extra frames come before the ad
        // button's texture is checked.
        game.back();
        game.reach(e.exitScreen);
        game.frames(2);
        assertNotNull(e.exitScreen.adButton.texture);
        // Tapping the promoted app's button starts an activity whose data is the store page for
        // that package, read back from the Robolectric shadow.
        game.tap(e.exitScreen.adButton.centerX, e.exitScreen.adButton.centerY);
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + GameStart.PROMOTED, store.getDataString());

        // Moves pauseTime a second earlier, as FlowTest does before a back press that must count
        // as late; the exit button must then finish the activity.
        e.exitScreen.pauseTime -= 1000;
        game.tap(e.exitScreen.exitButton.centerX, e.exitScreen.exitButton.centerY);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void thePromoImageAtItsOwnSizeLeavesTheCachedDecodeUsable() throws Exception {
        // The served image is 64x64; decoding the same file at 64x64 and then at 32x32 checks that
        // the second, smaller decode does not hand back a recycled bitmap.
        game.framesUntil(() -> ads.promoAd.bitmap != null, 3000);
        String file = GameStart.PROMOTED + ".jpg";
        assertNotNull(game.activity.bitmapLoader.loadScaledFile(game.activity, file, 64, 64));
        Bitmap smaller = game.activity.bitmapLoader.loadScaledFile(game.activity, file, 32, 32);
        assertFalse(smaller.isRecycled());
    }

    /**
     * Replaces ad_settings.txt in the app's files folder with the given text as UTF-8;
     * readSettings(null) in the tests below is expected to read this file.
     */
    void settingsFile(String text) throws Exception {
        Files.write(new File(game.activity.getFilesDir(), "ad_settings.txt").toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void readSettingsAppliesGoodAndOwnLinesAndSkipsTheRest() throws Exception {
        game.framesUntil(() -> ads.promoAd.loadedAppName != null, 3000);
        // The list sizes are taken before reading, so each added server is found at its list's old
        // end.
        int files = game.activity.loader.fallbackServers.size();
        int servers = game.activity.loader.primaryServers.size();
        // The unprefixed interstitial 0 applies, the line prefixed with another package (7) is
        // skipped, and the one prefixed with this app's package (3) applies. A non-numeric id and
        // a line without brackets are dropped, so the order becomes [0, 3] in file order,
        // replacing [3, 0].
        settingsFile("[interstitial]0\n"
                + "=com.other.game[interstitial]7\n"
                + "=asd.kids_games.music_plane[interstitial]3\n"
                + "[interstitial]x\n"
                + "no brackets\n"
                + "[javaServer]127.0.0.1:9\n"
                + "[fileServer]http://127.0.0.1:8\n"
                + "[exit]com.example.third\n"
                + "[admob]unit-7\n");
        AdSettings.readSettings(null);
        assertEquals(Arrays.asList(0, 3), ads.adIds);
        assertEquals("com.example.third", ads.promoAd.appName);
        assertEquals("unit-7", game.activity.adMobAds.adUnit);
        assertEquals(servers + 1, game.activity.loader.primaryServers.size());
        assertEquals(9, game.activity.loader.primaryServers.get(servers).port);
        assertEquals("http://127.0.0.1", game.activity.loader.fallbackServers.get(files).host);
    }

    @Test
    public void anEmptyFileLeavesTheOrderAsItWas() throws Exception {
        game.framesUntil(() -> ads.promoAd.loadedAppName != null, 3000);
        // An empty file holds no interstitial lines, and the order must stay [3, 0] rather than
        // become empty.
        settingsFile("");
        AdSettings.readSettings(null);
        assertEquals(Arrays.asList(3, 0), ads.adIds);
    }

    @Test
    public void withoutAPromotedAppTheExitScreenShowsResumeAndExitInTheMiddle() throws Exception {
        game.framesUntil(() -> ads.promoAd.loadedAppName != null, 3000);
        // With no promoted app, the exit screen gives the ad button no texture and puts resume and
        // exit both at half the height.
        ads.promoAd.appName = null;
        game.back();
        game.reach(e.exitScreen);
        assertNull(e.exitScreen.adButton.texture);
        assertEquals(0.5f, e.exitScreen.resumeButton.centerY, 0);
        assertEquals(0.5f, e.exitScreen.exitButton.centerY, 0);
        // After a frame, the interface node list must be empty, so no ad button node is left
        // behind.
        game.frame();
        assertEquals(0, game.renderer.interfaceProgram.nodeListPlugin.nodes.size());
    }
}
