/*
 * Streams a raw PCM file, read as 16 kHz mono 16-bit, to an AudioTrack from an AsyncTask
 * background thread. configure stores the path, stream type and completion listener, and start
 * cancels any running task before launching a new PcmPlayTask with the path. The task reads the
 * file chunk by chunk and writes each chunk to the track until the data runs out or the task is
 * cancelled. It then frees the track and the stream and calls the completion listener. isPlaying
 * reports whether the current task is still running.
 */
package com.galvonex.euterpelib.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.PerfLogger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * 使用AudioTrack播放PCM文件（16kHz，单声道，16位）
 */

public class AudioTrackPlayer extends BasePlayer {

    public interface PlaybackListener {

    }

    /**
     * Holds the only live task; cancelTask and stop set it to null, so isPlaying turns false at
     * once, before the worker thread has finished.
     */
    private PcmPlayTask task = null;
    private String filePath = null;// 本地文件路径，可以为空
    private int streamType = AudioManager.STREAM_MUSIC;
    private MediaPlayer.OnCompletionListener completionListener = null;

    public void configure(String filePath, int streamType, MediaPlayer.OnCompletionListener completionListener,
            PlaybackListener playbackListener) {
        this.filePath = filePath;
        this.streamType = streamType;
        this.completionListener = completionListener;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * 播放
     */
    public void start() {
        // Cancelling first keeps only one task playing at a time, so starting during playback cuts
        // off the rest of the earlier audio.
        cancelTask();
        PerfLogger.log("audiotrack 语音参数：FilePath: " + filePath);
        task = new PcmPlayTask();
        task.execute(filePath);
    }

    /**
     * 停止播放
     */
    public void stop() {
        // 播放过程中点击播放，会截除后面的音
        if (task != null && !task.isCancelled()) {
            // cancel(true) also interrupts the worker thread, and the read loop stops at its next
            // isCancelled check.
            task.cancel(true);
        }
        task = null;
    }

    /**
     * 取消任务
     */
    public void cancelTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        task = null;
    }

    private class PcmPlayTask extends AsyncTask<String, Integer, Void> {

        /**
         * Kept as fields so that onCancelled, which runs on the main thread, can reach the track
         * and stream opened in doInBackground.
         */
        DataInputStream inputStream = null;
        AudioTrack audioTrack = null;

        @Override
        protected void onPreExecute() {
            PerfLogger.log("audiotrack 开始播放语音(AudioTrack)");
        }

        @Override
        protected Void doInBackground(String... audioPaths) {
            // 逻辑判断
            if (audioPaths == null) {
                PerfLogger.log("audiorack 播放异常：播放目录为空（必须要有文件路径）");
                return null;
            }
            // Only the first path passed to execute is used.
            String audioPath = audioPaths[0];
            if (TextUtils.isEmpty(audioPath)) {
                PerfLogger.log("audiorack 播放异常：播放目录为空（必须要以文件路径方式传入）");
                return null;
            }

            int mSampleRate = 16000;
            int mChannel = AudioFormat.CHANNEL_OUT_MONO;
            int mWriteFormat = AudioFormat.ENCODING_PCM_16BIT;
            // This minimum buffer size is used both for the track's own buffer and for each chunk
            // read from the file.
            int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannel, mWriteFormat);
            /*
             * MODE_STREAM：音频数据写入播放器时直接播放，这里边读文件边写入播放器。
             */

            // AudioTrack实例变量赋为空
            audioTrack = null;
            inputStream = null;
            byte[] buffer = new byte[bufferSize];

            try {
                inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(audioPath)));
                audioTrack = new AudioTrack(streamType, mSampleRate, mChannel, mWriteFormat,
                        bufferSize, AudioTrack.MODE_STREAM);
                // In MODE_STREAM, output starts at once and plays whatever write supplies. write
                // blocks while the track buffer is full, which paces the loop at 16000 samples × 2
                // bytes = 32000 bytes per second.
                audioTrack.play();

                // For a local file stream, available() reaching 0 marks the end of the data.
                // Checking isCancelled on each pass stops playback within about one chunk after a
                // cancel.
                while (!isCancelled() && inputStream.available() > 0) {
                    int i = inputStream.read(buffer);
                    if (i != -1 && i != AudioTrack.ERROR_INVALID_OPERATION
                            && i != AudioTrack.ERROR_BAD_VALUE) {
                        audioTrack.write(buffer, 0, i);
                    }
                }

            } catch (Exception e) {
                PerfLogger.log("audiotrack 播放异常：error：" + e.toString());
                e.printStackTrace();
            } finally {
                // 停止AudioTrack播放,然后把AudioTrack实例置为空,保证了内存的及时回收
                try {
                    // This block runs after normal end, an exception or cancellation. It sets the
                    // field to null, so onCancelled releases the track only if the field still
                    // holds one. An IllegalStateException is ignored so that the stream still gets
                    // closed.
                    if (audioTrack != null) {
                        audioTrack.release();
                        audioTrack.stop();
                        audioTrack = null;
                    }
                } catch (IllegalStateException e) {
                }
                IoUtils.close(inputStream);
                // The completion listener is called on this background thread with a null
                // MediaPlayer argument, even when playback was cancelled or failed.
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            PerfLogger.log("audiotrack 结束播放语音 onPostExecute");
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after doInBackground has returned, and only for a cancelled
            // task.
            try {
                // 取消播放，关闭资源
                if (audioTrack != null) {
                    audioTrack.release();
                    audioTrack.stop();
                    audioTrack = null;
                }
            } catch (IllegalStateException e) {
            }
            IoUtils.close(inputStream);
            PerfLogger.log("audiotrack 结束播放语音 onCancelled");
        }
    }
}
