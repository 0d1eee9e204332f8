package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpClientKDDowmLoadPacket;
import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;

/**
 * Builds the packets of the older weibo-style interface: a path and its parameters. GET
 * parameters go in the query (percent-encoded), POST parameters in the form body.
 */
public class BusinessPacket {

    /** A GET of the path with the parameters given as name, value, name, value, ... */
    protected static HttpClientKDCommonGetPacket get(String path, String... params) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket(path);
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                packet.mHttpParameters.put(params[i], params[i + 1], true);
            }
        }
        return packet;
    }

    /** A signed POST of the path with the parameters given as name, value, name, value, ... */
    protected static HttpClientKDCommonPostPacket post(String path, String... params) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);
        packet.mInterfaceUrl = path;
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                packet.mHttpParameters.put(params[i], params[i + 1]);
            }
        }
        return packet;
    }

    /** Downloads a whole URL of any host into the file. */
    public static HttpClientKDOutSideDowmLoadPacket downLoadOutSideFile(String url, String targetFilePath) {
        return new HttpClientKDOutSideDowmLoadPacket(url, targetFilePath);
    }

    /** Downloads a file of the app's own server into the file. */
    public static HttpClientKDDowmLoadPacket downLoadKingDeeFile(String url, String targetFilePath) {
        return new HttpClientKDDowmLoadPacket(url, targetFilePath);
    }
}
