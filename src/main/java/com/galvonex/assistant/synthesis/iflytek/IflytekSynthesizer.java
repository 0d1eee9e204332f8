/*
 * Adapts the iFlytek SpeechSynthesizer to the Synthesizer interface, passing one listener to every
 * utterance so that successful completion reaches the callback. Each speak call stops any current
 * utterance first, so a new text replaces the old one rather than queueing behind it.
 */
package com.galvonex.assistant.synthesis.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.galvonex.assistant.synthesis.SynthesisCallback;
import com.galvonex.assistant.synthesis.Synthesizer;

public class IflytekSynthesizer implements Synthesizer {

    private SpeechSynthesizer synthesizer;
    private SynthesizerListener listener;

    public IflytekSynthesizer(Context context, SynthesisCallback callback) {
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        listener = new IflytekSynthesizerListener(callback);
    }

    @Override
    public void stop() {
        // Stopping is skipped while idle, so stop before or between utterances has no effect.
        if (synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }
    }

    @Override
    public void speak(String text) {
        synthesizer.stopSpeaking();
        synthesizer.startSpeaking(text, listener);
    }

    @Override
    public void destroy() {
        synthesizer.destroy();
    }
}
