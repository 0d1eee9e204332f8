/*
 * Receives transcribed text, then a completion flag, from RecognizerController.
 */
package com.galvonex.euterpelib.speech;

public interface ResultListener {
    void    onResult(String result);
    void    onFinished(boolean success);
}
