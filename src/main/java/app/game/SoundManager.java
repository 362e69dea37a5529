/*
 * Plays short sound effects through one lazily created SoundEffects pool and keeps a music volume
 * stored as a whole percent. The music player's volume is systemVolume, the music stream's level
 * as a fraction of its maximum, times musicVolume.
 */
package app.game;

import app.settings.SettingsStore;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

public class SoundManager {
	public MediaPlayer musicPlayer;
	public float musicVolume;
	public static float systemVolume;
	public static SoundEffects soundPool;
	
	public static int loadSound(final int resourceId) {
		int soundDuration = 0;
		SoundEffects.SoundEffect effect = null;
		final SoundEffects soundPool = SoundManager.getPool();
		final int soundId = soundPool.soundPool.load(App.getContext(), resourceId, 0);

		// a throwaway player is used only to measure the clip length
		MediaPlayer player = new MediaPlayer();
		// Any failure in this block leaves soundDuration at 0, and finally always releases the
		// player.
		try {
			Context context = App.getContext();
			Object resource = resourceId;
			final Class<?> resourceClass = resource.getClass();
			// resourceId is always boxed as Integer, so only the raw resource branch runs.
			if (resourceClass == Integer.class) {
				try (AssetFileDescriptor fd = context.getResources().openRawResourceFd((Integer) resource)) {
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				}
			} else if (resourceClass == String.class) {
				player.setDataSource((String) resource);
			} else if (resourceClass == File.class) {
				String path = ((File) resource).getAbsolutePath();
				player.setDataSource(path);
			}
			player.prepare();
			soundDuration = player.getDuration();
		} catch (Exception e) {
		} finally {
			player.release();
		}

		// An unknown or zero length falls back to 1000 ms.
		soundDuration = soundDuration > 0 ? soundDuration : 1000;
		Log.d("load " + "loadedSound", "duration=" + soundDuration);
		effect = soundPool.new SoundEffect(soundId, 1, soundDuration);
		
		soundPool.sounds.add(effect);
		// Returns the position indexOf finds for the new effect in the pool's list.
		return soundPool.sounds.indexOf(effect);			
	}

	public static void readSystemVolume() {
		AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			float globalVolume = 1f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Stream volume 7 of a maximum of 15 gives about 0.467. Without an AudioManager the
			// previous value stays (0 at first), and playSound then does nothing.
			systemVolume = globalVolume / maxVolume;
		}
	}

	public static SoundEffects getPool() {
		if (soundPool == null) {
			soundPool = new SoundEffects(2, 5);
		}
		return soundPool;
	}
	
	public void setMusicVolume(float musicVolume) {
		this.musicVolume = musicVolume;
		SettingsStore.putInt("musicVolumeInteger", App.getContext(), (int) (musicVolume * 100));
		if (musicPlayer != null) {
			musicPlayer.setVolume(systemVolume * this.musicVolume, systemVolume * this.musicVolume);
		}
	}
	
	public SoundManager() {
		SoundManager.readSystemVolume();
		// The whole-percent key wins. If it is absent, the older float key is read, a value of 0
		// or less becomes 0.1, and setMusicVolume writes the percent key; 0.355 is stored as 35
		// and read back on the next start as 0.35.
		Integer volume = SettingsStore.getInteger("musicVolumeInteger", App.getContext());
		if (volume == null) {
			float musicVolume = SettingsStore.getFloat("musicVolume", App.getContext());
			setMusicVolume(musicVolume > 0 ? musicVolume : 0.1f);
		} else {
			this.musicVolume = volume / 100f;
		}
	}
	
	public void playSound(int soundID, float priority, int priority2) {
		if (systemVolume == 0) {
			return;
		}
		try {
			// Uses the static pool directly; a pool that is still null or a bad id throws here,
			// and the error is caught and logged below.
			soundPool.playSound(soundID, priority, priority2);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("ERROR", "cant play sound "+soundID );
		}
	}
}
