/*
 * Implements the iFlytek synthesis listener but acts on one event only: completion without an
 * error calls SynthesisCallback.onComplete. Begin, pause, resume, progress and custom events are
 * ignored.
 */
package com.galvonex.assistant.synthesis.iflytek;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.galvonex.assistant.synthesis.SynthesisCallback;

public class IflytekSynthesizerListener implements SynthesizerListener {

    private SynthesisCallback callback;

    public IflytekSynthesizerListener(SynthesisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // A completion carrying an error is dropped, so the callback hears nothing when synthesis
        // fails.
        if (null == speechError) {
            callback.onComplete();
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

}
