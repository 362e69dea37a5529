/*
 * Robolectric tests of music volume, covering three paths: the settings screen's bar, the hardware
 * volume keys handled by the activity, and how a new SoundManager reads musicVolume from the
 * settingsMessage preferences. Setup starts in the menu and reads the music stream's maximum from
 * AudioManager.
 */
package asd.kids_games.music_plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.SpriteButton;
import app.game.GameEngine;
import app.game.MenuScreen;
import app.game.SettingsScreen;
import app.game.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    GameStart game;
    GameEngine e;
    AudioManager audio;
    int max;

    @Before
    public void start() throws Exception {
        game = new GameStart().startInMenu();
        e = game.engine();
        audio = (AudioManager) game.activity.getSystemService(Context.AUDIO_SERVICE);
        max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void theVolumeBarSetsTheMusicVolumeAndCloseReturnsToTheMenu() throws Exception {
        for (SpriteButton b : e.levelMenu.buttons) {
            if (b instanceof MenuScreen.SettingsButton) {
                game.tap(b.centerX, b.centerY);
            }
        }
        game.reach(e.settings);
        SettingsScreen.VolumeControl v = e.settings.volumeControl;
        // left is the bar's left edge in screen fractions. Touches are given in pixels, hence the
        // scaling by the view size.
        float left = v.background.centerX - v.background.width / 2;
        float y = v.background.centerY * game.renderer.viewHeight;
        game.touch(MotionEvent.ACTION_DOWN, left * game.renderer.viewWidth, y);
        game.frame();
        assertEquals(0, volume());
        // Dragging past the right end, to 1.05 widths, clamps to full: maximum stream volume,
        // systemVolume 1, and a slider as wide as the bar.
        game.touch(MotionEvent.ACTION_MOVE, (left + v.background.width * 1.05f) * game.renderer.viewWidth, y);
        game.frame();
        assertEquals(max, volume());
        assertEquals(1f, SoundManager.systemVolume, 0);
        assertEquals(v.background.width, v.sliderBar.width, 1e-6);
        game.touch(MotionEvent.ACTION_UP, (left + v.background.width * 1.05f) * game.renderer.viewWidth, y);
        // Releasing must leave no control panel open.
        assertNull(e.settings.controlPanel);
        game.tap(e.settings.closeButton.centerX, e.settings.closeButton.centerY);
        game.reach(e.levelMenu);
    }

    /**
     * onKeyDown must consume the key. The wait runs until volumeKeyPressed is cleared, before the
     * volume is read.
     */
    void press(int key) throws InterruptedException {
        assertTrue(game.activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        game.framesUntil(() -> game.activity.volumeKeyPressed == null, 500);
    }

    @Test
    public void volumeKeysStepATenthWithinZeroAndMax() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        // A key step is max / 10 in integer division: if max were 15, going up from 7 gives 8 and
        // going down returns to 7. Steps are clamped at max and at 0.
        assertEquals(max / 2 + max / 10, volume());
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(max / 2, volume());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max, volume());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, volume());
        assertEquals(0f, SoundManager.systemVolume, 0);
    }

    @Test
    public void musicVolumeFallsBackToTheOldSettingOrATenth() {
        android.content.SharedPreferences prefs = game.activity.getSharedPreferences("settingsMessage", 0);
        // With neither key stored, the volume is 0.1, saved as the integer 10. An old float 0.3
        // becomes 30. A stored integer 55 wins over the float, giving 0.55.
        prefs.edit().remove("musicVolumeInteger").remove("musicVolume").commit();
        assertEquals(0.1f, new SoundManager().musicVolume, 0);
        assertEquals(10, prefs.getInt("musicVolumeInteger", -1));

        prefs.edit().remove("musicVolumeInteger").putFloat("musicVolume", 0.3f).commit();
        assertEquals(0.3f, new SoundManager().musicVolume, 0);
        assertEquals(30, prefs.getInt("musicVolumeInteger", -1));

        prefs.edit().putInt("musicVolumeInteger", 55).commit();
        assertEquals(0.55f, new SoundManager().musicVolume, 1e-6);
    }
}
