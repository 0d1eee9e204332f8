/*
 * Receives recognized text pieces, then a success flag, from IatRecognizer.
 */
package com.galvonex.euterpelib.speech;

public interface RecognizeListener {
    void    onResult(String result);
    void    onFinished(boolean success);
}
