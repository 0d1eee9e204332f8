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
            listener = new OfficeEventListenerImpl(this);
        }
        return listener;
    }
}
