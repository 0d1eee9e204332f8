package com.gardatia.sandbox.controller.model.media;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class MediaTypeChecker {

    public static int getMediaType(String arg0) {
        return 0;
    }

    public static boolean isAudio(int arg0) {
        return false;
    }

    public static boolean isImage(int arg0) {
        return false;
    }

    public static boolean isVideo(int arg0) {
        return false;
    }
}
