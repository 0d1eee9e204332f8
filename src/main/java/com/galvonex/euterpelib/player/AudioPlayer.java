/*
 * Plays one local audio file at a time through one of two back ends owned by a single shared
 * instance. Mode 1 hands a File to MediaPlayerPlayer, and mode 2 hands the path string to
 * AudioTrackPlayer for raw PCM streaming. Values given to the chaining setters are copied into a
 * back end only when playWithMediaPlayer or playWithAudioTrack runs, so they must be set before
 * playing. The state field remembers which back end was started last, and isPlaying, stop and
 * release act on that one.
 */
package com.galvonex.euterpelib.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galvonex.euterpelib.util.FileUtils2;

import java.io.File;

/**
 * 播放类（单例，不带播放队列，注意接口的调用顺序）
 */
public class AudioPlayer implements MediaPlayerPlayer.MediaErrorCallback,
        AudioTrackPlayer.PlaybackListener {

    /**
     * Declared volatile so that a thread passing the unsynchronized first check never sees a
     * partly constructed instance.
     */
    private static volatile AudioPlayer instance;

    /**
     * Set only by the two play methods and read by isPlaying, stop and release; any value other
     * than 1 or 2 makes those do nothing.
     */
    private int state = 1;// 1 普通模式(MediaPlayer) 2 极速模式(AudioTrack)
    private int streamType = AudioManager.STREAM_MUSIC;
    private File sourceFile = null;
    /**
     * Kept between calls, so an empty path makes playWithMediaPlayer replay the file it resolved
     * last time.
     */
    private String filePath = "";// 本地文件路径，可以为空
    private MediaPlayer.OnCompletionListener completionListener = null;
    private MediaPlayerPlayer mediaPlayerPlayer = null;
    private AudioTrackPlayer audioTrackPlayer = null;
    private PlayerErrorCallback errorCallback = null;
    private Context context = null;

    private AudioPlayer() {
        mediaPlayerPlayer = new MediaPlayerPlayer();
        audioTrackPlayer = new AudioTrackPlayer();
    }

    // Double Check Lock（DCL）实现单例
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    // 错误回调
    public interface PlayerErrorCallback {
        public boolean onError(int errorType);
    }

    /**
     * 设置Context（MediaPlayer模式下需要设置）
     *
     * @return AudioPlayer对象
     */
    public AudioPlayer setContext(Context context) {
        this.context = context;
        // Returns the shared instance so that calls can be chained, e.g.
        // getInstance().setContext(c).setFilePath(p).playWithMediaPlayer().
        return AudioPlayer.getInstance();
    }

    /**
     * 设置播放类型
     *
     * @return AudioPlayer对象
     */
    public AudioPlayer setStreamType(int streamType) {
        this.streamType = streamType;
        return AudioPlayer.getInstance();
    }

    /**
     * 设置播放结束监听器
     *
     * @return AudioPlayer对象
     */
    public AudioPlayer setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        return AudioPlayer.getInstance();
    }

    /**
     * 设置错误回调
     *
     * @return AudioPlayer对象
     */
    public AudioPlayer setErrorCallback(PlayerErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        return AudioPlayer.getInstance();
    }

    /**
     * 设置本地文件路径
     *
     * @return AudioPlayer对象
     */
    public AudioPlayer setFilePath(String filePath) {
        this.filePath = filePath;
        return AudioPlayer.getInstance();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        if (state == 1) {
            return mediaPlayerPlayer.isPlaying();
        } else if (state == 2) {
            return audioTrackPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 开始播放
     */
    public void playWithMediaPlayer() {
        state = 1;
        // The first call always resolves filePath. Later calls resolve it again only when filePath
        // is non-empty; otherwise the previous sourceFile is played again.
        if (sourceFile == null) {
            sourceFile = FileUtils2.getExistingFile(filePath);
        } else {
            if (!TextUtils.isEmpty(filePath))
                sourceFile = FileUtils2.getExistingFile(filePath);
        }
        // Passing this as the MediaErrorCallback routes MediaPlayer failures back through
        // onError3.
        mediaPlayerPlayer.configure(sourceFile, streamType, completionListener, this, context);
        mediaPlayerPlayer.play();
    }

    public void playWithAudioTrack() {
        state = 2;
        // Mode 2 passes the raw path, and the AudioTrack back end opens the file itself; its
        // failures are logged there and never reach errorCallback.
        audioTrackPlayer.configure(filePath, streamType, completionListener, this);
        audioTrackPlayer.start();
    }

    /**
     * 停止播放并释放音源资源
     */
    public void release() {
        if (state == 1) {
            mediaPlayerPlayer.release();
        } else if (state == 2) {
            // In mode 2, release and stop both end by cancelling the background task.
            audioTrackPlayer.stop();
        }
    }

    /**
     * 停止播放（注：会截掉后面的音）
     */
    public void stop() {
        if (state == 1) {
            // In mode 1, stop keeps the MediaPlayer object so the next play can reset and reuse
            // it, while release drops it.
            mediaPlayerPlayer.stop();
        } else if (state == 2) {
            audioTrackPlayer.cancelTask();
        }
    }

    @Override
    public boolean onError3(int errorCode) {
        mediaPlayerPlayer.release();
        if (errorCallback != null) {
            errorCallback.onError(errorCode);
        }
        return false;
    }

}
