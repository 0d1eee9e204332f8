/*
 * Plays the incoming-call alert: a looping ringtone from a raw resource through a single-stream
 * SoundPool, optionally with looping vibration. One lazily created instance holds both, so
 * stopAlert can end what startAlert began.
 */
package com.aldemex.metting.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.aldemex.melvenix.client.R;

public class CallRingtonePlayer {
    private static CallRingtonePlayer instance;
    private Vibrator vibrator;
    private SoundPool soundPool;
    private int soundId;
    private int streamId;

    public static CallRingtonePlayer getInstance(){
        if (instance == null) {
            synchronized (CallRingtonePlayer.class) {
                if (instance == null) {
                    instance = new CallRingtonePlayer();
                }
            }
        }
        return instance;
    }

    /**
     * The pool is released after its stream is stopped, so each startAlert must build a new one.
     * Calling this with nothing playing has no effect.
     */
    public void stopAlert() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.release();
            soundPool = null;
        }
    }

    public void startRinging(Context context) {
        startAlert(context,true);
    }
    public void startAlert(Context context, boolean vibration) {
        // Stopping first keeps a repeated call from leaving an earlier vibration or pool running.
        stopAlert();
        if (vibration) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern repeats from index 0: 1 s off, then 1 s on, alternating until cancelled.
            vibrator.vibrate(new long[] {1000, 1000, 1000, 1000}, 0); // 无限循环
        }
        // API 21 and later build the pool with attributes mapped to the music stream; older
        // versions use the legacy constructor with the same single stream.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(audioAttributesBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // Loading is asynchronous, so playback starts in the load-complete listener rather than
        // here.
        soundId = soundPool.load(context, R.raw.call_me, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    // 0表示成功
                    streamId = soundPool.play(soundId, 1, 1, 1, -1, 1); // -1为永远循环
                }
            }
        });
    }
}
