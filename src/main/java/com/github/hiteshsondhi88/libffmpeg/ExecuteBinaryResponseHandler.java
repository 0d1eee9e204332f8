package com.github.hiteshsondhi88.libffmpeg;

/** Told how one ffmpeg command runs: start, each output line, then success or failure, then finish. */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
