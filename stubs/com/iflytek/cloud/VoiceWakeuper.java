// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the wake-word listener, one for the app. A
// plain stand-in: there is no speech engine here, so startListening answers with an error code.
package com.iflytek.cloud;

import android.content.Context;

public class VoiceWakeuper {

    private static VoiceWakeuper wakeuper;

    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        if (wakeuper == null) {
            wakeuper = new VoiceWakeuper();
        }
        return wakeuper;
    }

    public static synchronized VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    public void setParameter(String key, String value) {
    }

    public int startListening(WakeuperListener listener) {
        return SpeechRecognizer.ERROR_NO_ENGINE;
    }

    public boolean isListening() {
        return false;
    }

    public void cancel() {
    }
}
