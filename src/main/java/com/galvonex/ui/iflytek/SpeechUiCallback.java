/*
 * Declares the same result and finish calls as SpeechResultCallback, for a separate listener.
 */
package com.galvonex.ui.iflytek;

public interface SpeechUiCallback {
    void onResult(String resultText);

    void onFinish();
}
