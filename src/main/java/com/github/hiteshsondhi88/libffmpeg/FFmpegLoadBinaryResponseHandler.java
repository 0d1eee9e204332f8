package com.github.hiteshsondhi88.libffmpeg;

/** Told whether the ffmpeg binary could be made ready. */
public class FFmpegLoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
