package com.ixvitro.engine.app.sdk.common;

import java.io.InputStream;
/**
 * Plain stand-in for the sandbox engine SDK: no engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class StreamUtils {

    public static void close(Object arg0) {
    }

    public static void closeQuietly(InputStream arg0) {
    }
}
