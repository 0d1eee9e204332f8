package cn.norvavio.moffice.demo.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the office engine binds to: it answers the engine's file events (open, save, allowed
 * actions) through OfficeEventListenerImpl.
 */
public class MOfficeClientService extends Service {
    private IBinder listener;

    @Override
    public IBinder onBind(Intent intent) {
        if (listener == null) {
            try {
                // Looked up by name: the listener builds with the app's core (it reads
                // MelvenixApplication), and this service builds before it.
                listener = (IBinder) Class.forName("cn.norvavio.moffice.demo.client.OfficeEventListenerImpl")
                        .getConstructor(MOfficeClientService.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return listener;
    }
}
