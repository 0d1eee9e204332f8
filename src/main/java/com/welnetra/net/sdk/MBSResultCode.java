package com.welnetra.net.sdk;

/**
 * Result codes of the server's responses.
 */
public final class MBSResultCode {

    public static final int SUCESS = 0;

    private MBSResultCode() {
    }
}
