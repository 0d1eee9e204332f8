/*
 * Answers the voice library's VoiceConfig queries. Logging is reported off, ready-file messages go
 * to Logger.saveLogByType under their tag, and the context is the application context.
 */
package app.bridge2;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.euterpelib.VoiceConfig;
import com.galvonex.logsdk.Logger;

public class EuterpeHostAdapter implements VoiceConfig {

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public void onFilesReady(String tag, String msg) {
        Logger.saveLogByType(tag, msg);
    }

    @Override
    public Context getContext() {
        return MelvenixApplication.getAppContext();
    }
}
