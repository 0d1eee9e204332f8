package com.gardatia.sandbox.sdk.daemon.server;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppDownloader {

    public static void download(String arg0, String arg1, String arg2, String arg3, String arg4, long arg5) {
    }

    public static void startDownload(String arg0, String arg1, String arg2, String arg3, String arg4, long arg5) {
    }
}
