package com.gardatia.sandbox.sdk.daemon;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so its commands do
 * nothing; posted work runs on the main thread.
 */
public class ZService {

    public static void postHandler(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void sendAppDownloadCommand(List<String> arg0) {
    }

    public static void sendCommand(int arg0) {
    }

    public static void sendHandlerCommand(int arg0) {
    }

    public static void sendHandlerCommandDelayed(int arg0, long arg1) {
    }
}
