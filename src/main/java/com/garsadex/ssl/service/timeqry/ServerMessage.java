package com.garsadex.ssl.service.timeqry;

import java.nio.charset.Charset;

/**
 * A message from the gateway, read into one buffer: the 60-byte header (type, timeout, session,
 * body length) and the body.
 */
public class ServerMessage {

    private static final int MAX_BODY = 4096;

    private final byte[] buffer = new byte[TQProtocol.HEADER_LENGTH + MAX_BODY];

    /** The buffer the message is read into. */
    public byte[] toArray() {
        return buffer;
    }

    /** Whether the header starts with the protocol's magic. */
    public boolean checkHead() {
        for (int i = 0; i < TQProtocol.MAGIC.length; i++) {
            if (buffer[i] != TQProtocol.MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    public int getType() {
        return FormatTransfer.hBytesToInt(buffer, TQProtocol.TYPE_OFFSET, 4);
    }

    /** The timeout the gateway gives, in seconds. */
    public int getAckTimeout() {
        return FormatTransfer.hBytesToInt(buffer, TQProtocol.TIME_OFFSET, 4);
    }

    /** The session id in the header, up to its first zero byte. */
    public String getSession() {
        int end = TQProtocol.SESSION_OFFSET;
        while (end < TQProtocol.SESSION_OFFSET + TQProtocol.SESSION_LENGTH && buffer[end] != 0) {
            end++;
        }
        return new String(buffer, TQProtocol.SESSION_OFFSET, end - TQProtocol.SESSION_OFFSET,
                Charset.forName("US-ASCII"));
    }
}
