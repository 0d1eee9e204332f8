package com.google.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import app.scan.ScanRes;

import java.io.Closeable;
import java.io.IOException;

/**
 * Beeps and vibrates when a barcode is read.
 */
public final class BeepManager implements Closeable {

    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** Readies the beep (the screen's volume keys then set the media volume). */
    public synchronized void updatePrefs() {
        if (mediaPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = buildMediaPlayer(activity);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private static MediaPlayer buildMediaPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(ScanRes.beep);
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            player.release();
            return null;
        }
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
