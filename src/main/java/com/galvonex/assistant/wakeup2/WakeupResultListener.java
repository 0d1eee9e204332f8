/*
 * Adapts iFlytek wake-up events to a WakeupCallback: a non-null wake-up result triggers
 * callback.onSuccess. Errors, speech start, events and volume changes are not passed on to the
 * callback.
 */
package com.galvonex.assistant.wakeup2;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.galvonex.assistant.wakeup.WakeupCallback;

public class WakeupResultListener implements WakeuperListener {

    private WakeupCallback callback;

    public WakeupResultListener(WakeupCallback callback){
        this.callback=callback;
    }

    @Override
    public void onResult(WakeuperResult wakeuperResult) {
        // A null result is ignored, so the callback fires only for an actual wake-up.
        if(wakeuperResult!=null){
            callback.onSuccess();
        }
    }

    @Override
    public void onError(SpeechError speechError) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onVolumeChanged(int i) {

    }
}
