/*
 * Robolectric tests of the score table and name entry in the menu. Setup saves 12 points, levelId
 * 1 and the login Ann before starting in the menu. Tests wait until the table's last row carries
 * the local total, then drive the name field and on-screen keyboard by taps or onClick. Others
 * feed readRates from a string reader in place of a socket.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game.SpriteButton;
import app.game.GameEngine;
import app.game.GameRatesClient;
import app.game.MenuScreen;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class RatesTest {
    GameStart game;
    GameEngine e;

    @Before
    public void start() throws Exception {
        SettingsStore.putInt("level_0", RuntimeEnvironment.getApplication(), 12);
        SettingsStore.putInt("levelId", RuntimeEnvironment.getApplication(), 1);
        SettingsStore.putString("login", RuntimeEnvironment.getApplication(), "Ann");
        game = new GameStart().startInMenu();
        e = game.engine();
    }

    /**
     * The last row is the player's own, so its score matching the saved total shows the table has
     * arrived.
     */
    void waitForTable(int total) throws InterruptedException {
        game.framesUntil(() -> e.levelMenu.scores != null && !e.levelMenu.scores.isEmpty()
                && e.levelMenu.scores.get(e.levelMenu.scores.size() - 1).score == total, 3000);
    }

    /**
     * Every key in the rows is cast to KeyButton; a missing label fails the test with that label.
     */
    SpriteButton key(String label) {
        for (List<SpriteButton> row : e.levelMenu.options.keyboard.rows) {
            for (SpriteButton b : row) {
                if (((MenuScreen.Options.Keyboard.KeyButton) b).label.equals(label)) {
                    return b;
                }
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void theMenuShowsTheServersTableAndTheNameGoesWithTheNextRequest() throws Exception {
        waitForTable(12);
        GameRatesClient.RatesSocket.RateEntry own = e.levelMenu.scores.get(e.levelMenu.scores.size() - 1);
        assertEquals("Ann", own.playerName);
        game.frames(2);
        MenuScreen.Options options = e.levelMenu.options;
        assertNotNull(options);

        // A tap right of the name field's centre opens the keyboard. Key b then gives AnnB, upper
        // case despite the key's label.
        game.tap(options.nameField.centerX + options.nameField.width * 0.45f, options.nameField.centerY);
        assertTrue(options.keyboard.visible);
        game.frames(2);
        SpriteButton b = key("b");
        game.tap(b.centerX, b.centerY);
        assertEquals("AnnB", GameActivity.getLogin());
        SpriteButton ok = key("Ok");
        game.tap(ok.centerX, ok.centerY);
        assertFalse(options.keyboard.visible);

        // With a new client, the table must return a last row named AnnB within 3000 frames.
        game.activity.loader.client = game.activity.loader.new RatesSocket();
        game.framesUntil(() -> "AnnB".equals(e.levelMenu.scores.get(e.levelMenu.scores.size() - 1).playerName), 3000);

        int mode = options.mode;
        game.tap(options.rateButton.centerX, options.rateButton.centerY);
        // The rate button toggles mode between m and 1 - m.
        assertEquals(1 - mode, options.mode);
    }

    GameRatesClient.RatesSocket socketReading(String line) {
        GameRatesClient.RatesSocket s = game.activity.loader.new RatesSocket();
        s.reader = new BufferedReader(new StringReader(line));
        return s;
    }

    @Test
    public void readRatesTakesTheRowsUpToTheMarker() throws Exception {
        waitForTable(12);
        List<GameRatesClient.RatesSocket.RateEntry> before = e.levelMenu.scores;
        // Without the ?!|!|!?| marker, readRates returns false and leaves the very same list in
        // place.
        assertFalse(GameRatesClient.RatesSocket.readRates(socketReading("rates|1|Bob|300|")));
        assertSame(before, e.levelMenu.scores);

        // Rows come as number, name and score. With the marker, both rows are taken, Bob first
        // with 300.
        assertTrue(GameRatesClient.RatesSocket.readRates(socketReading("rates|1|Bob|300|2|Ann|12|?!|!|!?|")));
        assertEquals(2, e.levelMenu.scores.size());
        assertEquals("Bob", e.levelMenu.scores.get(0).playerName);
        assertEquals(300, e.levelMenu.scores.get(0).score);

        // With x as the second row's first field, only one row is expected.
        assertTrue(GameRatesClient.RatesSocket.readRates(socketReading("rates|1|Bob|300|x|Eve|5|3|Ann|12|?!|!|!?|")));
        assertEquals(1, e.levelMenu.scores.size());
    }

    @Test
    public void theKeyboardEditsAtTheCursor() throws Exception {
        waitForTable(12);
        game.frames(2);
        MenuScreen.Options.Keyboard keyboard = e.levelMenu.options.keyboard;
        keyboard.visible = true;
        keyboard.cursor = -1;
        keyboard.uppercase = true;
        // Cursor -1 inserts before the first letter and moves on: z gives ZAnn, then x gives
        // ZxAnn, and upper case lasts one letter. Cursor 4 inserts after the character at index 4,
        // the last one.
        key("z").onClick();
        key("x").onClick();
        assertEquals("ZxAnn", GameActivity.getLogin());
        key("up").onClick();
        keyboard.cursor = 4;
        key("q").onClick();
        assertEquals("ZxAnnQ", GameActivity.getLogin());

        keyboard.cursor = -1;
        // back deletes the character at the cursor and moves the cursor left; at -1 there is
        // nothing to delete.
        key("back").onClick();
        assertEquals("ZxAnnQ", GameActivity.getLogin());
        keyboard.cursor = 0;
        key("back").onClick();
        assertEquals("xAnnQ", GameActivity.getLogin());
        assertEquals(-1, keyboard.cursor);

        // At 16 characters, the login takes no more letters.
        SettingsStore.putString("login", RuntimeEnvironment.getApplication(), "abcdefghijklmnop");
        keyboard.cursor = 15;
        key("z").onClick();
        assertEquals("abcdefghijklmnop", GameActivity.getLogin());
    }
}
