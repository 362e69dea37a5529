/*
 * Checks how AdManager picks an interstitial network and when it may show one. Networks are looked
 * up by id in ads (0 is the AdMob wrapper, 3 the Chartboost wrapper), and adIds gives the order
 * taken from the served settings. A won level shows the first ready network in that order. Other
 * tests cover the delay since the last ad, ids with no network, an AdMob wrapper with no
 * interstitial, and saving GDPR consent only for a known answer.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.chartboost.sdk.Chartboost;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.AdManager;
import app.game.AdTask;
import app.game.GameEngine;
import app.game.GdprConsent;
import app.game.MenuScreen;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    GameStart game;
    GameEngine e;
    AdManager ads;

    @Before
    public void start() throws Exception {
        game = new GameStart().startInMenu();
        e = game.engine();
        ads = game.activity.getAdControl();
        // Waits until the promo settings are loaded and Chartboost reports ready, so each test
        // sees the order and readiness that start-up produced.
        game.framesUntil(() -> ads.promoAd.loadedAppName != null && game.activity.chartBoostAds.isReady, 3000);
    }

    @Test
    public void aWonLevelEndsWithTheFirstReadyNetworkOfTheOrder() throws Exception {
        assertEquals(Arrays.asList(3, 0), ads.adIds);
        assertSame(game.activity.adMobAds, ads.ads.get(0));
        assertSame(game.activity.chartBoostAds, ads.ads.get(3));
        int shown = Chartboost.shown;
        // Clicks the level menu's StartButton directly; putting the hero at levelSize - 1 then
        // wins the level, which leads to showAds.
        e.levelMenu.buttons.stream().filter(b -> b instanceof MenuScreen.StartButton).forEach(b -> b.onClick());
        game.reach(e.playFragment);
        Level level = (Level) game.activity.getLevel();
        level.gameHero.y = level.levelSize - 1;
        game.reach(e.showAds);
        // Chartboost, id 3, is first in the order and ready, so its counter rises while the AdMob
        // interstitial shows nothing, and lastShownTime is set within five seconds.
        game.framesUntil(() -> Chartboost.shown > shown, 100);
        assertEquals(0, game.activity.adMobAds.interstitial_admob.shown);
        assertTrue(System.currentTimeMillis() - ads.lastShownTime < 5000);
        game.reach(e.levelMenu);
    }

    @Test
    public void anInterstitialWaitsForTheDelayAndAReadyNetwork() {
        assertTrue(ads.canShowInterstitial());
        // A show just now blocks the next one; with lastShownTime back at 0 the delay is over, but
        // with no network ready the answer is still false.
        ads.lastShownTime = System.currentTimeMillis();
        assertFalse(ads.canShowInterstitial());
        ads.lastShownTime = 0;
        game.activity.adMobAds.isReady = false;
        game.activity.chartBoostAds.isReady = false;
        assertFalse(ads.canShowInterstitial());
    }

    @Test
    public void adTaskSkipsIdsWithoutANetwork() {
        ads.adIds.clear();
        // Id 5 has no network and is passed over; the AdMob interstitial is then shown once and
        // AdMob still reports ready.
        ads.adIds.addAll(Arrays.asList(5, 0, 3));
        new AdTask(ads).run();
        assertEquals(1, game.activity.adMobAds.interstitial_admob.shown);
        assertTrue(game.activity.adMobAds.isReady);
    }

    @Test
    public void anAdMobNetworkWhoseStartFailedLoadsNothing() {
        game.activity.adMobAds.isReady = false;
        // With no interstitial object, load must return false.
        game.activity.adMobAds.interstitial_admob = null;
        assertFalse(game.activity.adMobAds.load());
    }

    SharedPreferences prefs() {
        return game.activity.getSharedPreferences("settingsMessage", 0);
    }

    @Test
    public void consentIsRestoredOrAskedAndOnlyAKnownAnswerSaved() {
        ConsentInformation info = ConsentInformation.getInstance(game.activity);
        GdprConsent consent = new GdprConsent(new String[]{"1234"});

        // With no saved choice, an UNKNOWN status must not write isPersonalized.
        prefs().edit().remove("isPersonalized").commit();
        info.status = ConsentStatus.UNKNOWN;
        consent.checkConsent(game.activity);
        assertFalse(prefs().contains("isPersonalized"));

        // NON_PERSONALIZED is saved as false; after PERSONALIZED, isPersonalized is still expected
        // false, and the status is put back to UNKNOWN at the end.
        info.status = ConsentStatus.NON_PERSONALIZED;
        consent.checkConsent(game.activity);
        assertFalse(consent.isPersonalized);
        assertFalse(prefs().getBoolean("isPersonalized", true));

        info.status = ConsentStatus.PERSONALIZED;
        consent.checkConsent(game.activity);
        assertFalse(consent.isPersonalized);
        info.status = ConsentStatus.UNKNOWN;
    }
}
