package com.galvonex.ui.iflytek;

/**
 * Receives the text the voice dialog recognized, or that recognition failed.
 */
public interface VoiceRecognizeListener {
    void onTextResult(String text);

    void onVoiceFail();
}
