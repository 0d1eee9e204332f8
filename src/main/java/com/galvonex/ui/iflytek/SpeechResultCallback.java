/*
 * Receives the accumulated recognized text and a separate end-of-recognition signal.
 */
package com.galvonex.ui.iflytek;

public interface SpeechResultCallback {
    void onResult(String resultText);

    void onFinish();
}
