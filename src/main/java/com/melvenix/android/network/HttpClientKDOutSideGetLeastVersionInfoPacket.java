package com.melvenix.android.network;

/**
 * Reads the description of the newest Android build from the server: the JSON of the same form
 * as the bundled raw "android" file (buildNo, version, versionCode, fileUrl, desc, ...).
 */
public class HttpClientKDOutSideGetLeastVersionInfoPacket extends HttpClientKDCommonGetPacket {

    public HttpClientKDOutSideGetLeastVersionInfoPacket() {
        super("public/mobile/android.json");
    }
}
