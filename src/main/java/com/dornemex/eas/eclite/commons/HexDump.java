package com.dornemex.eas.eclite.commons;

/**
 * Bytes as hex text, 16 to a line with the offset in front.
 */
public class HexDump {

    public static String dumpHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i % 16 == 0) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(String.format("%08x:", i));
            }
            sb.append(String.format(" %02x", data[i] & 0xff));
        }
        return sb.toString();
    }
}
