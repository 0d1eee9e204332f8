/*
 * Plays a local file through a single Android MediaPlayer that is reused across calls. configure
 * stores the file, stream type, listener, error callback and context. play then stops current
 * playback, resets or creates the player, routes the voice-call stream to the earpiece, passes in
 * the file descriptor, and prepares asynchronously, with playback starting in onPrepared. Failures
 * are reported as numeric codes through MediaErrorCallback, and the AudioManager mode is set back
 * to normal on completion, error, stop and release.
 */
package com.galvonex.euterpelib.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.PerfLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * MediaPlayer播放类
 */
public class MediaPlayerPlayer extends BasePlayer {

    /**
     * Reused by play through reset; it becomes null only in release, and it is replaced when reset
     * throws.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Taken from the context inside play; it stays null when no context was configured, and then
     * every audio mode change is skipped.
     */
    private AudioManager audioManager = null;
    private int streamType = AudioManager.STREAM_MUSIC;
    private File sourceFile = null;
    private MediaErrorCallback errorCallback = null;
    private MediaPlayer.OnCompletionListener completionListener = null;
    private Context context = null;

    //播放结束
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Calls the caller's listener first, then frees the native player and restores normal
        // audio mode.
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
            mediaPlayer.release();
            if (audioManager != null)
                audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    };

    /**
     * 设置播放参数
     */
    public void configure(File sourceFile, int streamType, MediaPlayer.OnCompletionListener completionListener, MediaErrorCallback errorCallback, Context context) {
        this.sourceFile = sourceFile;
        this.streamType = streamType;
        this.completionListener = completionListener;
        this.errorCallback = errorCallback;
        this.context = context;
    }

    /**
     * Codes passed here: 401 when setDataSource fails, 402 for an error reported during playback,
     * 403 for an IllegalArgumentException during setup.
     */
    public interface MediaErrorCallback {
        public boolean onError3(int errorType);
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
                return true;
        } catch (IllegalStateException e) {
            PerfLogger.log("播放异常：判断是否播放中 error " + e.toString());
        }
        return false;
    }

    /**
     * 开始播放
     */
    public void play() {
        PerfLogger.log("开始播放语音(MediaPlayer)");
        // Stopping first ends any earlier playback before the player is reset for the new file.
        stop();
        // A null or empty file is only logged: nothing plays and no callback fires.
        if (sourceFile == null) {
            PerfLogger.log("播放文件：error 没有可播放的文件。");
        } else if (sourceFile == null || sourceFile.length() <= 0) {
            PerfLogger.log("播放文件：error 文件读取失败(1)。");
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {

                try {
                    // reset returns the player to the idle state so it can accept a new data
                    // source. If reset throws, a new player is created in its place.
                    mediaPlayer.reset();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
            }
            // 通过AudioManager，设置模式，消除播放语音过程中，其他音效的影响
            if (context != null)
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The voice-call stream routes to the earpiece: speakerphone off, in-call mode.
            // audioManager comes from context; without a context the routing is skipped. The mode goes
            // back to MODE_NORMAL on completion, error, stop and release.
            if (streamType == AudioManager.STREAM_VOICE_CALL && audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            FileInputStream fis = null;
            try {
                mediaPlayer.setAudioStreamType(streamType);
                mediaPlayer.setOnCompletionListener(internalCompletionListener);
                try {
                    fis = new FileInputStream(sourceFile);
                } catch (FileNotFoundException e) {
                    PerfLogger.log("播放文件：error 文件读取失败(2)。");
                    return;
                }
                // 从文件流读取
                boolean setSuccess = true;
                try {
                    // Offset 0 plus the file length covers the whole file. The descriptor may be
                    // closed as soon as setDataSource returns, which the finally block does.
                    mediaPlayer.setDataSource(fis.getFD(),
                            0, sourceFile.length());
                } catch (IOException e) {
                    PerfLogger.log("播放文件：setDataSource error：" + e.toString());
                    setSuccess = false;
                }

                if (!setSuccess) {
                    if (errorCallback != null) {
                        errorCallback.onError3(401);
                    }
                    return;
                }

                // Returning false from onError makes MediaPlayer also call the completion listener
                // afterwards.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        PerfLogger.log("播放文件：error 播放失败回调：" + mp + " " + what + " " + extra);
                        if (errorCallback != null) {
                            errorCallback.onError3(402);
                        }
                        if (audioManager != null)
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        return false;
                    }

                });

                // prepareAsync prepares off the calling thread, so start waits for onPrepared. The
                // null check covers a release that happened in between.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mediaPlayer != null)
                            mediaPlayer.start();
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                PerfLogger.log("播放文件：error 播放失败：e:" + e.toString());
                if (errorCallback != null) {
                    errorCallback.onError3(403);
                    if (audioManager != null)
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } finally {
                IoUtils.close(fis);
            }

        }
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // The player is stopped and released only while it reports playing. An
            // IllegalStateException from isPlaying or stop is logged, and the field is cleared
            // either way.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            PerfLogger.log("播放异常：release error " + e.toString());
        }
        // Dropping the reference makes the next play create a new player instead of resetting this
        // one.
        mediaPlayer = null;
        if (audioManager != null)
            audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * 停止播放
     */
    public void stop() {
        try {
            // Same steps as release, except that the field is kept, so the next play goes through
            // reset on this object.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            PerfLogger.log("播放异常：停止 error " + e.toString());
        }
        if (audioManager != null)
            audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
