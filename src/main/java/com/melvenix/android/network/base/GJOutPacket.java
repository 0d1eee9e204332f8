package com.melvenix.android.network.base;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * The request side of a packet: where it goes, how, and with which time-outs.
 */
public interface GJOutPacket {

    enum Method {
        GET, POST
    }

    String getRequestUrl() throws MalformedURLException;

    Method getMethod();

    int getConnectTimeout();

    int getReadTimeOut();

    String getRequestEncoding();

    /** Lets the packet change the connection before it is opened; true when it did. */
    boolean setRequestProperty(GJHttpBaseConnection httpConn) throws SocketTimeoutException, IOException;

    /** The packet as a string that {@link #restoreKey(String)} turns back into it. */
    String toKeyString();
}
