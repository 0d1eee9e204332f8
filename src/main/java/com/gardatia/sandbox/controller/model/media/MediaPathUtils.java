package com.gardatia.sandbox.controller.model.media;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class MediaPathUtils {

    public static String getMimeType(String arg0) {
        return null;
    }
}
