// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the speech recogniser. A plain stand-in: there
// is no speech engine here, so no session starts: startListening and writeAudio answer with an
// error code and no listener is called.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    /** The code a call answers with when no speech engine is there. */
    static final int ERROR_NO_ENGINE = 21001;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_NO_ENGINE;
    }

    public boolean isListening() {
        return false;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return ERROR_NO_ENGINE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
