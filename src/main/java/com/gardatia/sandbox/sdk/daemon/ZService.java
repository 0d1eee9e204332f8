package com.gardatia.sandbox.sdk.daemon;

import java.util.List;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ZService {

    public static void postHandler(Runnable arg0) {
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
