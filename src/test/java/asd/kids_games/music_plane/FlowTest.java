/*
 * Walks the game through its screens with taps and back presses, and checks what the screens
 * depend on. That covers per-frame clearing of drawn nodes, the subframe program's blend-frame
 * check, and releasing a texture whose bitmap is recycled. It also covers Vec3 equality, button
 * press colours, the tap hit test with its move threshold, and the exit screen's rule for a second
 * back. Positions are fractions of the 1280x720 view that GameStart sets, and GameStart.tap scales
 * them to pixels and draws a frame.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.SpriteButton;
import app.game.GameEngine;
import app.game.MenuScreen;
import app.game.ModelEntry;
import app.game.RenderNode;
import app.game.SceneRenderer;
import app.game.SparseSceneNode;
import app.game.Vec3;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    GameStart game;
    GameEngine e;

    @Before
    public void start() throws Exception {
        game = new GameStart().startInMenu();
        e = game.engine();
    }

    /**
     * Returns the first level-menu button of the given class, or fails with an AssertionError
     * naming that class.
     */
    SpriteButton menuButton(Class<?> type) {
        for (SpriteButton b : e.levelMenu.buttons) {
            if (type.isInstance(b)) {
                return b;
            }
        }
        throw new AssertionError(type);
    }

    void tapOn(SpriteButton b) throws InterruptedException {
        game.tap(b.centerX, b.centerY);
    }

    @Test
    public void tapsAndBackKeyWalkTheScreens() throws Exception {
        tapOn(menuButton(MenuScreen.StartButton.class));
        game.reach(e.playFragment);
        // Back during play opens pause, start resumes play, and back twice returns to the menu.
        game.back();
        game.reach(e.pauseFragment);
        tapOn(e.pauseFragment.startButton);
        game.reach(e.playFragment);
        game.back();
        game.reach(e.pauseFragment);
        game.back();
        game.reach(e.levelMenu);

        tapOn(menuButton(MenuScreen.SettingsButton.class));
        game.reach(e.settings);
        tapOn(e.settings.closeButton);
        game.reach(e.levelMenu);

        tapOn(menuButton(MenuScreen.PaintButton.class));
        game.reach(e.paint);
        game.back();
        game.reach(e.levelMenu);

        // Back from the menu opens the exit screen; after forty frames, resume must lead back to
        // the menu.
        game.back();
        game.reach(e.exitScreen);
        game.frames(40);
        tapOn(e.exitScreen.resumeButton);

        game.reach(e.levelMenu);

        tapOn(menuButton(MenuScreen.StartButton.class));
        game.reach(e.playFragment);
        Level level = (Level) game.activity.getLevel();
        // The hero at levelSize - 1 finishes the level, and the flow passes showAds back to the
        // menu without finishing the activity.
        level.gameHero.y = level.levelSize - 1;
        game.reach(e.showAds);
        game.reach(e.levelMenu);
        assertFalse(game.activity.isFinishing());
    }

    @Test
    public void comingBackToThePlayingAppShowsPause() throws Exception {
        tapOn(menuButton(MenuScreen.StartButton.class));
        game.reach(e.playFragment);
        // Pausing and resuming the activity, as when leaving and reopening the app during play,
        // must bring up the pause screen.
        game.controller.pause().resume();
        game.reach(e.pauseFragment);
    }

    @Test
    public void sceneNodesAreDrawnAndClearedEachFrame() throws Exception {
        // After a frame the node list is empty, while onDraw alone fills it, so nodes drawn during
        // a frame are not kept once the frame ends.
        game.frame();
        assertEquals(0, game.renderer.interfaceProgram.nodeListPlugin.nodes.size());
        e.currentScreen.onDraw();
        assertTrue(game.renderer.interfaceProgram.nodeListPlugin.nodes.size() > 0);
    }

    @Test
    public void blendFramesMustFitTheModelTheyAreDrawnFrom() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Collects what sendError receives, so a draw failure shows up in the final assertion.
        game.activity.myAnaliticsStack = new MyAnalitics("test") {
            @Override
            public void sendError(Throwable ex, String comment) {
                errors.add(ex);
            }
        };
        SceneRenderer.ShaderProgram program = ((GameRenderer) game.renderer.levelScene).allPrograms.textured_Colored_Subframes;
        ModelEntry plane = game.renderer.planeFigure;
        // A model with two meshes, both the plane's first mesh, accepts frame1 = 1; with model3d_1
        // set to the plane model, canDrawNode must refuse the node.
        ModelEntry twoFrames = new ModelEntry();
        twoFrames.loaded = true;
        twoFrames.meshes.add(plane.meshes.get(0));
        twoFrames.meshes.add(plane.meshes.get(0));
        RenderNode node = new RenderNode(twoFrames, 0, e.levelMenu.buttons.get(0).backSprite.texture, new float[16]);
        node.frame1 = 1;
        assertTrue(program.canDrawNode(node));
        node.model3d_1 = plane;
        assertFalse(program.canDrawNode(node));

        // A sparse node on the two-mesh model with float value 0.5 under key 1 must be accepted
        // and drawn without any reported error.
        SparseSceneNode sparse = new SparseSceneNode() {};
        sparse.model3D_0 = twoFrames;
        sparse.texture = node.texture;
        sparse.modelMatrix = node.modelMatrix;
        sparse.integerValues = new SparseArray<>();
        sparse.floatValues = new SparseArray<>();
        sparse.floatValues.put(1, 0.5f);
        assertTrue(program.canDrawNode(sparse));
        program.drawNode(sparse);
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void aTextureThatFailedToLoadIsReleasedQuietly() {
        // Wrapping an already recycled 4x4 bitmap and releasing it must not throw.
        Bitmap recycled = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        game.renderer.textures.new BitmapTexture(recycled, false).release();
    }

    @Test
    public void vectorsEqualOnlyVectorsWithTheSameComponents() {
        // equals rejects null and a string shaped like the vector's text; a set holding (1, 0, 2)
        // must contain (1, -0f, 2), so equals and hashCode both treat -0 as 0.
        Vec3 v = new Vec3(1, 0, 2);
        assertFalse(v.equals(null));
        assertFalse(v.equals("X:1.0 Y:0.0 Z:2.0"));
        assertTrue(new HashSet<>(Arrays.asList(v)).contains(new Vec3(1, -0f, 2)));
    }

    @Test
    public void touchingAButtonPressesItAndReleasingClearsIt() throws Exception {
        SpriteButton start = menuButton(MenuScreen.StartButton.class);
        // Touch coordinates are pixels; the button's colour is the same object as pressedColor
        // after a down and a frame, and as normalColor after an up and a frame.
        game.touch(MotionEvent.ACTION_DOWN, start.centerX * game.renderer.viewWidth, start.centerY * game.renderer.viewHeight);
        game.frame();
        assertSame(start.pressedColor, start.backSprite.color);
        game.touch(MotionEvent.ACTION_UP, start.centerX * game.renderer.viewWidth, start.centerY * game.renderer.viewHeight);
        game.frame();
        assertSame(start.normalColor, start.backSprite.color);
    }

    @Test
    public void onlyATapInsideAButtonClicksIt() throws Exception {
        SpriteButton settings = menuButton(MenuScreen.SettingsButton.class);
        assertTrue(settings.contains(settings.centerX, settings.centerY));
        // A point one button height below the centre is outside, and tapping there leaves the menu
        // current.
        assertFalse(settings.contains(settings.centerX, settings.centerY + settings.height));
        game.tap(settings.centerX, settings.centerY + settings.height);
        game.frames(2);
        assertSame(e.levelMenu, e.currentScreen);
    }

    @Test
    public void aTouchThatMovesPastTheClickThresholdIsNoClick() throws Exception {
        SpriteButton settings = menuButton(MenuScreen.SettingsButton.class);
        float x = settings.centerX * game.renderer.viewWidth;
        float y = settings.centerY * game.renderer.viewHeight;
        // The threshold is (1280 + 720) / 100 = 20 pixels: an up 20 pixels below the down is no
        // click, and at 19 pixels the tap still opens settings.
        int threshold = (game.renderer.viewWidth + game.renderer.viewHeight) / 100;
        game.touch(MotionEvent.ACTION_DOWN, x, y);
        game.touch(MotionEvent.ACTION_UP, x, y + threshold);
        game.frames(2);
        assertSame(e.levelMenu, e.currentScreen);
        game.touch(MotionEvent.ACTION_DOWN, x, y);
        game.touch(MotionEvent.ACTION_UP, x, y + threshold - 1);
        game.reach(e.settings);
    }

    @Test
    public void aSecondBackWithinASecondOnTheExitScreenQuits() throws Exception {
        // A second back right after the exit screen opens must finish the activity.
        game.back();
        game.reach(e.exitScreen);
        game.back();
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void aLaterBackOnTheExitScreenReturnsToTheMenu() throws Exception {
        game.back();
        game.reach(e.exitScreen);
        // Moving pauseTime a second earlier makes the next back count as late, so it returns to
        // the menu instead of quitting.
        e.exitScreen.pauseTime -= 1000;
        game.back();
        game.reach(e.levelMenu);
        assertFalse(game.activity.isFinishing());
    }
}
