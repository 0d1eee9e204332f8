package com.garsadex.ssl.service.timeqry;

/**
 * A message to the gateway: the 60-byte header with type and time, then the body.
 */
public class ClientMessage {

    public byte[] pack(int type, int time, byte[] body) {
        byte[] data = new byte[TQProtocol.HEADER_LENGTH + body.length];
        System.arraycopy(TQProtocol.MAGIC, 0, data, 0, TQProtocol.MAGIC.length);
        FormatTransfer.intToHBytes(type, data, TQProtocol.TYPE_OFFSET);
        FormatTransfer.intToHBytes(time, data, TQProtocol.TIME_OFFSET);
        FormatTransfer.intToHBytes(body.length, data, TQProtocol.LENGTH_OFFSET);
        System.arraycopy(body, 0, data, TQProtocol.HEADER_LENGTH, body.length);
        return data;
    }
}
