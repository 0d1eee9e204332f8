/*
 * Posts runnables to the Android main thread through one Handler bound to the main Looper. The
 * holder class creates that Handler lazily on first use.
 */
package com.velnetec.platform.network.zhttp.base.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private Handler handler = new Handler(Looper.getMainLooper());
    
    private MainHandler() {
    }
    
    public static void post(Runnable r) {
        Holder.instance.handler.post(r);
    }
    
    /**
     * The delay is in milliseconds, as Handler.postDelayed expects.
     */
    public static void postDelayed(Runnable r, long delay) {
        Holder.instance.handler.postDelayed(r, delay);
    }
    
    private static class Holder {
        private static final MainHandler instance = new MainHandler();
    }
}
