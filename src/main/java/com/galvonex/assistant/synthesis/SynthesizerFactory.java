/*
 * Builds the Synthesizer the app uses; each call returns a new iFlytek-backed instance that
 * reports completion to the callback.
 */
package com.galvonex.assistant.synthesis;

import android.content.Context;

import com.galvonex.assistant.synthesis.iflytek.IflytekSynthesizer;

public class SynthesizerFactory {

    public static Synthesizer create(Context context, SynthesisCallback callback) {
        return new IflytekSynthesizer(context, callback);
    }
}
