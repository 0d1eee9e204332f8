/*
 * Lazily creates one shared SoundPool, loads three raw sounds into it and plays two of them on
 * request.
 */
package com.galvonex.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.melvenix.android.config.MelvenixApplication;
import com.aldemex.melvenix.client.R;

public class SoundPlayer {

    private static volatile SoundPlayer instance;
    private int calypsoSoundId;
    private int assistantStartSoundId;
    /**
     * Up to four sounds can play at once on the music stream.
     */
    private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

    private SoundPlayer() {
        soundPool.load(MelvenixApplication.getAppContext(), R.raw.call, 1);
        // SoundPool.load works asynchronously, so a play made right after the first getInstance
        // may find its sound not yet loaded.
        calypsoSoundId = soundPool.load(MelvenixApplication.getAppContext(), R.raw.calypso, 1);
        assistantStartSoundId = soundPool.load(MelvenixApplication.getAppContext(), R.raw.assistant_start, 1);
    }

    public static SoundPlayer getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void playAssistantStart() {
        // Volume 0.8 on both channels, priority 0, no loop, normal rate.
        soundPool.play(assistantStartSoundId, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    public void playCalypso() {
        soundPool.play(calypsoSoundId, 0.8f, 0.8f, 0, 0, 1.0f);
    }
}
