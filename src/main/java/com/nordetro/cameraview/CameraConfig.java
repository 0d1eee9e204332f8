package com.nordetro.cameraview;

/** Settings shared by every camera view. */
public final class CameraConfig {
    static int logLevel = 3;

    private CameraConfig() {
    }

    /** 0 logs everything; higher levels log less. */
    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
