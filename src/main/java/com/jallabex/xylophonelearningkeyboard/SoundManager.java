package com.jallabex.xylophonelearningkeyboard;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    public SoundPool soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
    private float rateS = 1.0f;
    private float leftVolu = 1.0f;
    private float rightVolu = 1.0f;
    private Context context;

    public SoundManager(Context context) {
        this.context = context;
    }

    public int LoadSoundBar(int sound_resourse) {
        return this.soundPool.load(this.context, sound_resourse, 1);
    }

    public void ReleaseSoundBar() {
        this.soundPool.release();
    }

    public void PlaySoundBar(int index) {
        this.soundPool.play(index, this.leftVolu, this.rightVolu, 1, 0, this.rateS);
    }
}
