package com.galvonex.ui.iflytek;

/**
 * Receives what the voice assistant popup recognized, or that it was closed without a result.
 */
public interface SpeechCallback {
    void onResult(String text);

    void onCancel();
}
