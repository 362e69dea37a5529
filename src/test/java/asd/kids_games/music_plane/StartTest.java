/*
 * Robolectric tests of launch. Starting in the menu must finish mesh loading, load the plane
 * figure and make levelAbstract the current level. Launch must also keep passing uncaught errors
 * on to the handler set before it.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchedAppLoadsAndReachesTheLevelMenu() throws Exception {
        GameStart game = new GameStart().startInMenu();
        assertTrue(game.renderer.meshLoader.isIdle());
        assertTrue(game.renderer.planeFigure.loaded);
        assertSame(game.activity.getLevel(), game.activity.levelAbstract);
    }

    @Test
    public void anUncaughtErrorIsPassedOnToTheEarlierHandler() throws Exception {
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passed = new Throwable[1];
        // Installed before launch so that the game's handler has it to pass errors to. The finally
        // block restores the original so other tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((t, ex) -> passed[0] = ex);
        try {
            new GameStart().launch();
            Throwable error = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
            assertSame(error, passed[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }
}
