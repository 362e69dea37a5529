/*
 * Robolectric tests of the paint scene, on a game launched into the menu with 150 points saved for
 * level 0. Helpers find panels in e.paint.panels and read the hero's choices from the level
 * scene's renderer. Tests act either by taps through GameStart or by direct choose and pick calls.
 * One test relaunches the game to check that the choices are kept.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game.SpriteButton;
import app.game.GameEngine;
import app.game.MenuScreen;
import app.game.PaintScene;
import app.game.TextureCache;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class PaintTest {
    GameStart game;
    GameEngine e;

    @Before
    public void start() throws Exception {
        // Hair prices in onlyAffordableItemsAreTaken are measured against these 150 points.
        SettingsStore.putInt("level_0", RuntimeEnvironment.getApplication(), 150);
        SettingsStore.putInt("levelId", RuntimeEnvironment.getApplication(), 1);
        launch();
    }

    /**
     * Also run after the controller is destroyed. The wait matters because panel() and colors()
     * throw while the panel list is still empty.
     */
    void launch() throws Exception {
        game = new GameStart().startInMenu();
        e = game.engine();
        game.framesUntil(() -> !e.paint.panels.isEmpty(), 100);
    }

    /**
     * Not cached, since launch() replaces game and a relaunched game has a new renderer.
     */
    GameRenderer.PrincessNew2018.GirlVariation hero() {
        return ((GameRenderer) game.renderer.levelScene).girl2018.hero;
    }

    PaintScene.LevelsPanel panel(String key) {
        for (PaintScene.Panel p : e.paint.panels) {
            if (p instanceof PaintScene.LevelsPanel && ((PaintScene.LevelsPanel) p).key.equals(key)) {
                return (PaintScene.LevelsPanel) p;
            }
        }
        throw new AssertionError(key);
    }

    PaintScene.ColorPanel colors() {
        for (PaintScene.Panel p : e.paint.panels) {
            if (p instanceof PaintScene.ColorPanel) {
                return (PaintScene.ColorPanel) p;
            }
        }
        throw new AssertionError();
    }

    /**
     * tap takes the button's centre unscaled, whereas touch below needs pixels, hence the
     * multiplication by the view size there.
     */
    void tapOn(SpriteButton b) throws InterruptedException {
        game.tap(b.centerX, b.centerY);
    }

    @Test
    public void dressesAndColoursAreChosenAndKeptAfterARestart() throws Exception {
        for (SpriteButton b : e.levelMenu.buttons) {
            if (b instanceof MenuScreen.PaintButton) {
                tapOn(b);
            }
        }
        game.reach(e.paint);
        PaintScene.LevelsPanel dresses = panel("DressId");
        assertEquals(8, dresses.choices.size());

        // With 150 points, choice 2 is refused: the dress stays 0 and the panel starts counting
        // message frames. The last tap leaves dress 1, which must come back after the relaunch.
        tapOn(dresses.choices.get(2));
        assertEquals(0, hero().selectedDress[0]);
        assertTrue(dresses.messageFrames > 0);
        tapOn(dresses.choices.get(1));
        assertEquals(1, hero().selectedDress[0]);
        tapOn(dresses.choices.get(0));
        assertEquals(0, hero().selectedDress[0]);
        tapOn(dresses.choices.get(1));
        assertEquals(1, hero().selectedDress[0]);

        PaintScene.ColorPanel colors = colors();
        PaintScene.ColorPanel.ColorSwatch skirt = colors.swatches.get(0);
        tapOn(skirt);
        assertEquals("skirtColor", colors.selectedSwatch.key);
        float[] before = Arrays.copyOf(hero().skirtColor, 3);
        // Presses inside the palette, 0.4 of its height off its centre. One frame lets the game
        // handle the touch before the colour is read.
        game.touch(android.view.MotionEvent.ACTION_DOWN, colors.palette.centerX * game.renderer.viewWidth,
                (colors.palette.centerY + colors.palette.height * 0.4f) * game.renderer.viewHeight);
        game.frame();
        float[] picked = Arrays.copyOf(hero().skirtColor, 3);
        assertFalse(Arrays.equals(before, picked));
        assertTrue(SettingsStore.getInteger("skirtColor", RuntimeEnvironment.getApplication()) != null);
        game.back();
        game.reach(e.levelMenu);

        // Full teardown and relaunch: the dress and the first three colour channels must equal
        // those chosen, within 1e-6.
        game.controller.pause().stop().destroy();
        launch();
        assertEquals(1, hero().selectedDress[0]);
        assertArrayEquals(picked, Arrays.copyOf(hero().skirtColor, 3), 1e-6f);
    }

    @Test
    public void onlyAffordableItemsAreTaken() {
        PaintScene.LevelsPanel hair = panel("HairId");
        assertEquals(0, hair.choices.get(0).price);
        assertEquals(450, hair.choices.get(3).price);
        // Flagging the preview as rendered shows the difference between outcomes: a refused choice
        // keeps the flag, while a taken one resets it.
        TextureCache.FramebufferTexture preview = (TextureCache.FramebufferTexture) hair.buttons.get(0).imageSprite.texture;
        preview.rendered = true;
        assertFalse(hair.choose(2));
        assertTrue(preview.rendered);
        assertTrue(hair.choose(1));
        assertFalse(preview.rendered);
        assertTrue(hair.choose(0));
        // With 0 points, choice 1 is refused again although it was taken just before; only the
        // free choice 0 still goes through.
        SettingsStore.putInt("level_0", RuntimeEnvironment.getApplication(), 0);
        game.activity.updateScoreAllLevels();
        assertFalse(hair.choose(1));
        assertTrue(hair.choose(0));
        assertEquals(0, hero().selectedHair[0]);
    }

    @Test
    public void aSecondTapTakesTheHatOffAndItsSwatchGoesWithIt() throws Exception {
        PaintScene.LevelsPanel hats = panel("HatId");
        // Choosing 0 must leave no hat, -1 on the hero and in HatId. The frame lets the colour
        // panel update its swatches.
        hats.choose(0);
        assertEquals(-1, hero().selectedHat[0]);
        assertEquals(-1, SettingsStore.getInt("HatId", RuntimeEnvironment.getApplication()));
        game.frame();
        // Swatch 3 is the hat's. Even when forced as the selection while disabled, a pick must
        // leave the hat colour exactly unchanged.
        PaintScene.ColorPanel.ColorSwatch hatSwatch = colors().swatches.get(3);
        assertFalse(hatSwatch.enabled[0]);
        colors().selectedSwatch = hatSwatch;
        float[] before = hero().hatColor.clone();
        colors().pick(0.5f, 0.5f);
        assertArrayEquals(before, hero().hatColor, 0);
        hats.choose(1);
        assertEquals(1, hero().selectedHat[0]);
        game.frame();
        assertTrue(hatSwatch.enabled[0]);
    }
}
