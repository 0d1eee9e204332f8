/*
 * Records a short microphone sample to a file and reports through RecordCallback whether any bytes
 * were written. record opens a file in StoragePaths.msgDir, reads 11025 Hz mono 16-bit PCM in at
 * most three reads and writes each sample as a big-endian short. The static recording flag and
 * recordSeconds counter are shared with a main-looper Handler that can also clear the flag. The
 * three permission methods only delegate to record, so each call makes a new file.
 */
package com.galvonex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.StoragePaths;

/**
 * 录音
 */

public class AudioRecorder {
    private static boolean recording = false;

    /**
     * Runs on the main looper; a message with what 0 clears the shared flag that stops the read
     * loop in record.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                recording = false;
            }
        }
    };
    /**
     * Counts loop iterations, not seconds; record resets it to 0 each run.
     */
    private static int recordSeconds = 0;

    /**
     * 开始录音
     *
     * @param callback 录音结果回调
     * @return 是否录制到数据
     */
    public synchronized static boolean record(RecordCallback callback) {
        // The file holds raw PCM shorts despite the .amr extension; System.nanoTime gives each
        // call its own name.
        File amrFile = new File(StoragePaths.msgDir, System.nanoTime() + ".amr");
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        DataOutputStream dos = null;
        AudioRecord audioRecord = null;
        try {
            fos = new FileOutputStream(amrFile);
            bos = new BufferedOutputStream(fos);
            dos = new DataOutputStream(bos);
            recording = true;
            recordSeconds = 0;
            // Stops the loop after 500 ms if it is still running, as a second limit beside the
            // counter.
            handler.sendEmptyMessageDelayed(0, 500);
            int frequency = 11025;
            int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

            // getMinBufferSize returns bytes, and the same number is used as the short-array
            // length and read size.
            int bufferSize = AudioRecord.getMinBufferSize(frequency,
                    channelConfiguration, audioEncoding);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    frequency, channelConfiguration, audioEncoding, bufferSize);
            short[] buffer = new short[bufferSize];
            audioRecord.startRecording();
            while (recording) {
                recordSeconds++;
                // The counter reaches 3 on the third pass and clears the flag, so that pass's read
                // is the last: at most three reads.
                if (recordSeconds > 2) {
                    recording = false;
                }
                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                // A negative read result, which is an error code, skips the loop and writes
                // nothing.
                for (int i = 0; i < bufferReadResult; i++) {
                    dos.writeShort(buffer[i]);
                }
            }
            audioRecord.release();
            // The buffered bytes must reach the file before its length is checked.
            fos.flush();
            bos.flush();
            dos.flush();
            // A zero-length file means no samples were read, which is reported as failure.
            if (amrFile.length() > 0) {
                if (callback != null) {
                    callback.onFinished(true);
                }
                return true;
            } else {
                if (callback != null) {
                    callback.onFinished(false);
                }
            }
        } catch (Throwable t) {
            Log.e("AudioRecord", "Recording Failed");
            if (callback != null) {
                callback.onFinished(false);
            }
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
            try {
                if (dos != null) dos.close();
                if (bos != null) bos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Below API 23 the only way to learn whether recording is allowed is to try it: these run a
     * short {@link #record} probe.
     */
    public static boolean checkRecordPermission(RecordCallback callback) {
        return record(callback);
    }

    public static boolean checkPermission(RecordCallback callback) {
        return record(callback);
    }

    public static boolean hasAudioPermission(RecordCallback callback) {
        return record(callback);
    }

    /**
     * 录音回调
     */
    public interface RecordCallback {
        /**
         * success is true only when the recorded file is non-empty.
         */
        void onFinished(boolean success);
    }
}
