package com.melvenix.android.network.base;

import com.melvenix.android.network.exception.AbsException;

import java.nio.ByteBuffer;

/**
 * The response side of a packet: it reads the body the server sent.
 */
public interface GJInpacket {

    void httpResponse(ByteBuffer data, String encoding, GJHttpBaseConnection connection, Object status)
            throws AbsException;

    boolean restoreKey(String key);
}
