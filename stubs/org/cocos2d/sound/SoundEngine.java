package org.cocos2d.sound;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for cocos2d-android's SoundEngine, standing for the sound device: it opens and plays
 * nothing and remembers what would play: the music (resource id, looping, paused), the effects
 * played and preloaded, and the volumes.
 */
public class SoundEngine {
	private static final SoundEngine shared = new SoundEngine();

	public int musicResId;
	public boolean musicLooping;
	public boolean musicPaused;
	public final List<Integer> effectsPlayed = new ArrayList<Integer>();
	public final Set<Integer> preloaded = new HashSet<Integer>();
	public float soundVolume = 1.0f;
	public float effectsVolume = 1.0f;

	public static SoundEngine sharedEngine() {
		return shared;
	}

	public void setSoundVolume(float volume) {
		soundVolume = volume;
	}

	public void setEffectsVolume(float volume) {
		effectsVolume = volume;
	}

	public void playSound(Context context, int resId, boolean loop) {
		musicResId = resId;
		musicLooping = loop;
		musicPaused = false;
	}

	public void pauseSound() {
		musicPaused = true;
	}

	public void resumeSound() {
		musicPaused = false;
	}

	public void playEffect(Context context, int resId) {
		effectsPlayed.add(resId);
	}

	/** Effects are not kept playing here, so there is none to stop. */
	public void stopEffect(Context context, int resId) {
	}

	public void preloadEffect(Context context, int resId) {
		preloaded.add(resId);
	}

	public void preloadSound(Context context, int resId) {
		preloaded.add(resId);
	}
}
