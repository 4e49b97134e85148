/*
 * Wraps one SoundPool of up to seven simultaneous music-stream voices: sounds are loaded from
 * resources into sample IDs, then played by ID at full volume and normal rate, and finally
 * released.
 */
package com.jallabex.xylophonelearningkeyboard;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    public SoundPool soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
    private float rate = 1.0f;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private Context context;

    public SoundManager(Context context) {
        this.context = context;
    }

    public int LoadSoundBar(int soundResource) {
        return this.soundPool.load(this.context, soundResource, 1);
    }

    public void ReleaseSoundBar() {
        this.soundPool.release();
    }

    /**
     * index must be an ID returned by LoadSoundBar; plays once with no loop.
     */
    public void PlaySoundBar(int index) {
        this.soundPool.play(index, this.leftVolume, this.rightVolume, 1, 0, this.rate);
    }
}
