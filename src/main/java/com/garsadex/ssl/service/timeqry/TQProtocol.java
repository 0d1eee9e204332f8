package com.garsadex.ssl.service.timeqry;

import java.nio.charset.Charset;

/**
 * The time query protocol spoken with the VPN gateway, as TimeQryService reads it: a handshake
 * request, the gateway's fixed reply header and the client's ack; then messages with a 60-byte
 * header (magic, type, time or timeout, session, body length at byte 56) and a body.
 */
public final class TQProtocol {

    static final byte[] MAGIC = "TQV3".getBytes(Charset.forName("US-ASCII"));

    static final int HEADER_LENGTH = 60;

    static final int TYPE_OFFSET = 4;

    static final int TIME_OFFSET = 8;

    static final int SESSION_OFFSET = 12;

    static final int SESSION_LENGTH = 44;

    static final int LENGTH_OFFSET = 56;

    static final int SERVER_FIX_HEADER_LENGTH = 8;

    private TQProtocol() {
    }

    /** The gateway's answer types. */
    public enum AckMessageType {
        ACK_UNKNOWN(0),
        ACK_CONNEC(1),
        ACK_QUERY(2),
        ACK_QUERY_EXT(3),
        ACK_NEWSESSION(4),
        ACK_UPDATE(5),
        ACK_SHUTDOWN(6);

        private final int value;

        AckMessageType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }

        public static AckMessageType valueOf(int value) {
            for (AckMessageType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ACK_UNKNOWN;
        }
    }

    /** The handshake request: the magic, then the length of the session id and the id. */
    public static byte[] fetchHandshakeReqV3(byte[] twfId) {
        byte[] req = new byte[MAGIC.length + 4 + twfId.length];
        System.arraycopy(MAGIC, 0, req, 0, MAGIC.length);
        FormatTransfer.intToHBytes(twfId.length, req, MAGIC.length);
        System.arraycopy(twfId, 0, req, MAGIC.length + 4, twfId.length);
        return req;
    }

    /** A buffer for the gateway's fixed reply header. */
    public static byte[] fetchServerFixHeaderV3() {
        return new byte[SERVER_FIX_HEADER_LENGTH];
    }

    /** The client's ack of the gateway's reply: the magic and a zero. */
    public static byte[] fetchClientAckV3() {
        byte[] ack = new byte[MAGIC.length + 4];
        System.arraycopy(MAGIC, 0, ack, 0, MAGIC.length);
        return ack;
    }
}
