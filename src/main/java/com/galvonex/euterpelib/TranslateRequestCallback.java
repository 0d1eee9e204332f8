/*
 * Receives text-to-speech synthesis results and continues them into a file conversion. An error is
 * forwarded straight to the caller's callback. On success, the output name is derived from the
 * synthesized file name and AudioRecorder.convertAudioFile is started. ConvertCallback then
 * reports the final outcome to the same caller callback.
 */
package com.galvonex.euterpelib;

import com.galvonex.euterpelib.recorder.AudioRecorder;
import com.galvonex.euterpelib.speech.TtsSynthesizer;

class TranslateRequestCallback implements TtsSynthesizer.SynthesisCallback {
    final String folderPath;
    final TtsSynthesizer.SynthesisCallback callback;

    TranslateRequestCallback(VoiceManager manager, String folderPath, TtsSynthesizer.SynthesisCallback callback) {
        this.folderPath = folderPath;
        this.callback = callback;
    }

    @Override
    public boolean onError(int code) {
        if (callback != null) {
            callback.onError(code);
        }
        return false;
    }

    @Override
    public boolean onSuccess(String pcmName, int duration) {
        // The name stays empty when pcmName has no ".xtp" part. For example, "123.xtp" becomes
        // "123.amr", but "123.wav" gives "".
        String amrName = "";
        if (pcmName.contains(".xtp")) {
            amrName = pcmName.replace(".xtp", ".amr");
        }
        AudioRecorder.convertAudioFile(folderPath, pcmName, amrName, new ConvertCallback(this, amrName));
        // Both callbacks return false, and the outcome is delivered only through the wrapped
        // callback.
        return false;
    }
}
