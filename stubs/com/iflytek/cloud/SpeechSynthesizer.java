// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the speech synthesiser. A plain stand-in:
// there is no speech engine here, so initialising reports failure (on the main thread, as the
// engine reports it), and startSpeaking / synthesizeToUri answer with an error code.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechRecognizer.ERROR_NO_ENGINE);
                }
            });
        }
        return new SpeechSynthesizer();
    }

    public void setParameter(String key, String value) {
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return SpeechRecognizer.ERROR_NO_ENGINE;
    }

    public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
        return SpeechRecognizer.ERROR_NO_ENGINE;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    public void destroy() {
    }
}
