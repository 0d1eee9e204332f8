/*
 * Receives recognition events: each segment with the running transcript, errors as code and
 * message, volume, and speech start and end.
 */
package com.galvonex.assistant.recognition;

/**
 * 语音识别回调
 */

public interface RecognitionCallback {
    void onResult(String result, boolean isLast, String transcript);

    void onError(String code, String message);

    void onVolume(float volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();
}
