package com.melvenix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * While it runs, asks the server every {@link GetMsgManager#ENTERPRISEUNCOUNT_PERIOD} ms what is
 * unread and what changed (GetMsgManager.remoteNeedUpdate), on a thread of its own. Started after
 * login, stopped at logout.
 */
public class GetUnreadService extends Service {

    private HandlerThread thread;
    private Handler handler;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            try {
                GetMsgManager.getInstance().remoteNeedUpdate();
            } finally {
                if (handler != null) {
                    handler.postDelayed(this, GetMsgManager.ENTERPRISEUNCOUNT_PERIOD);
                }
            }
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, GetUnreadService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, GetUnreadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("GetUnreadService");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Handler h = handler;
        handler = null;
        if (h != null) {
            h.removeCallbacks(poll);
        }
        if (thread != null) {
            thread.quit();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
