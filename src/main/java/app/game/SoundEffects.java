/*
 * Plays short sound effects through a SoundPool and caps how many play at once. The constructor
 * builds the pool: the SoundPool constructor below API 21, SoundPool.Builder with game-usage
 * attributes from 21 up. playSound first stops each tracked sound older than its effect's priority
 * in milliseconds. If playing still holds maxStreams entries, it stops the entry with the lowest
 * loopPriority, or gives up when that entry outranks the request. Each PlayingSound adds itself to
 * playing on start and removes itself on stop, and both calls go to the pool from
 * SoundManager.getPool().
 */
package app.game;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundEffects
{
	public int maxStreams;
	public SoundPool soundPool;
    public float volume = 1;

	public SoundEffects(int audioStreamTypeId, int maxStreams)
	{
        if(soundPool==null)
        {
			int version = android.os.Build.VERSION.SDK_INT;

            this.maxStreams = maxStreams;
			if (version < 21) {
				soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
			} else {

				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build();

				soundPool = new SoundPool.Builder()
						.setAudioAttributes(audioAttributes)
						.setMaxStreams(maxStreams)
						.build();
			}
        }
	}

	/**
	 * Example with maxStreams 2 and sounds at loopPriority 3 and 1 playing: a request at 2 stops
	 * the 1 and plays, but a request at 0 returns without playing, since 1 > 0.
	 */
	public void playSound(int sound, float weight, int loopPriority)
	{
		int i = playing.size();
		// Walks from the end so that removals made by stop() shift only entries already checked.
		while (--i >= 0)
		{
			PlayingSound sound1 = playing.get(i);
			if(System.currentTimeMillis()-sound1.startTime>sound1.effect.priority)sound1.stop();
		}

		// The sound argument is an index into sounds, so it must lie in 0..sounds.size()-1.
		SoundEffect soundEffect = sounds.get(sound);

        if(playing.size() >= maxStreams)
        {
        	PlayingSound sound1 = playing.get(0);
        	for(int in = 1; in<playing.size(); in++)
        	{
        		if(playing.get(in).loopPriority<sound1.loopPriority) sound1 = playing.get(in);
			}
			if (sound1.loopPriority > loopPriority) return;
            sound1.stop();
        }
        PlayingSound sound1 = new PlayingSound(soundEffect, loopPriority);
        sound1.start(weight);
	}

	public final ArrayList<SoundEffects.SoundEffect> sounds = new ArrayList<>();
	public class SoundEffect
	{
		public final int soundId;
		public final int priority;

		public SoundEffect(int resourceId, int loudness, int priotity)
		{
			this.soundId = resourceId;
			this.priority = priotity;
		}
	}

	public final CopyOnWriteArrayList<PlayingSound> playing = new CopyOnWriteArrayList<PlayingSound>();
	public class PlayingSound
	{
		public SoundEffect effect;
		public int streamId;
		public int loopPriority;
		public long startTime;
		
		public PlayingSound(SoundEffect sound, int loopPriority)
		{
			this.effect =  sound;
			this.loopPriority =  loopPriority;
		}

		public void stop()
		{
			SoundManager.getPool().soundPool.stop(streamId);
			synchronized (playing)
			{
				playing.remove(this);

			}
		}
		
		public void start(float loudness)
		{
			synchronized (playing)
			{
				playing.add(this);
				if(android.os.Build.VERSION.SDK_INT < 21)
				{
					streamId = SoundManager.getPool().soundPool.play(effect.soundId, SoundManager.systemVolume*loudness, SoundManager.systemVolume*loudness, loopPriority, 0, volume);
				}
				else
				{
					streamId = SoundManager.getPool().soundPool.play(effect.soundId, SoundManager.systemVolume*loudness, SoundManager.systemVolume*loudness, loopPriority, 0, volume);
				}
				startTime = System.currentTimeMillis();
			}
		}
	}
}
