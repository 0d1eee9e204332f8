/*
 * Callback contract a speech-recognition client implements to receive volume levels, errors,
 * partial and final results, and the start and end of speech.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import com.melvenix.android.bizservice.ClientDispatcher;

public interface RecognizeListener extends ClientDispatcher.ClientListener{
    void onVolumeChanged(float volume);
    void onError(String errorCode, String errorMessage);
    void onResult(String result, boolean isLast, String allResult);
    void onBeginOfSpeech();
    void onEndOfSpeech();
}
