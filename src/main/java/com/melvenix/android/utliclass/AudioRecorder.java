package com.melvenix.android.utliclass;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an AMR file at path. start() prepares and starts; stop() stops and
 * releases. getAmplitude() is the peak level since the last call, 0 when not recording.
 */
public class AudioRecorder {

    private final String path;
    private MediaRecorder recorder;

    public AudioRecorder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void start() throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Path to file could not be created: " + parent);
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
    }

    public void stop() throws IOException {
        MediaRecorder current = recorder;
        recorder = null;
        if (current == null) {
            return;
        }
        try {
            current.stop();
        } catch (RuntimeException e) {
            throw new IOException("recording stopped too early", e);
        } finally {
            current.release();
        }
    }

    /** Peak amplitude since the last call (0..32767), or 0 when not recording. */
    public double getAmplitude() {
        MediaRecorder current = recorder;
        if (current == null) {
            return 0;
        }
        try {
            return current.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
