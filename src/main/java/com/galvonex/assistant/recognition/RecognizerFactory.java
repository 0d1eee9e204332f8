/*
 * Builds the Recognizer the app uses; each call returns a new iFlytek-backed instance wired to the
 * given callback.
 */
package com.galvonex.assistant.recognition;

import android.content.Context;

import com.galvonex.assistant.recognition.iflytek.IflytekRecognizer;

public class RecognizerFactory {

    public static Recognizer create(Context context, RecognitionCallback callback) {
        return new IflytekRecognizer(context, callback);
    }
}
