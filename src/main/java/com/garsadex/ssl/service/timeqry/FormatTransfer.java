package com.garsadex.ssl.service.timeqry;

/**
 * Turns ints into bytes and back, most significant byte first.
 */
public final class FormatTransfer {

    private FormatTransfer() {
    }

    /** The int in len bytes (up to 4) of bytes from offset, high byte first. */
    public static int hBytesToInt(byte[] bytes, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    /** Writes the int into 4 bytes at offset, high byte first. */
    public static void intToHBytes(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
