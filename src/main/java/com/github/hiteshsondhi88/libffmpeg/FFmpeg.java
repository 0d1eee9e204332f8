// Stand-in for the FFmpeg-Android runner (an engine no registry here serves): this build bundles
// no ffmpeg binary, so loading it fails and every command reports failure; callers then keep the
// uncompressed video.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

public class FFmpeg {
    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) {
        handler.onStart();
        handler.onFailure();
        handler.onFinish();
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        handler.onStart();
        handler.onFailure("ffmpeg binary not available");
        handler.onFinish();
    }

    public boolean isFFmpegCommandRunning() {
        return false;
    }

    public boolean killRunningProcesses() {
        return false;
    }
}
