/*
 * Loads one sound clip into a shared SoundPool and plays it on request. init must run before play,
 * because play uses pool and the id stored in soundMap.
 */
package com.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenbevex.R;

import java.util.HashMap;

public class SoundUtil
{
	static SoundPool pool;
	static final int sound1 = 1;
	static final int sound2 = 2;
	static final HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	@SuppressWarnings("deprecation")
	public static void init(Context context)
	{
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundMap.put(sound1, pool.load(context, R.raw.sound1, 1));
	}

	public static void play()
	{
		// Plays at full volume on both channels with priority 1, no loop and normal rate.
		pool.play(soundMap.get(sound1), 1, 1, 1, 0, 1);
	}

}
