/*
 * Contract for receiving recognized speech text or a recognition failure.
 */
package com.galvonex.ui.iflytek;

public interface RecognitionCallback
{
    public void onRecognized(String result);
    public void onError();
}
