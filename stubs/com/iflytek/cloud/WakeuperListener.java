// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): told of a wake-word session's progress and hits.
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {

    void onBeginOfSpeech();

    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
