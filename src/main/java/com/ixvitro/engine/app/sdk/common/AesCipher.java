/*
 * Crypts byte arrays in place with AES/CBC without padding, using one key as the AES key and its
 * first 16 bytes as the IV. Data goes through doFinal in 8192-byte chunks, and each chunk restarts
 * from that IV. A tail shorter than one 16-byte block is XORed with a hash of the key instead, so
 * lengths never change and decryption must chunk exactly like encryption. The static little-endian
 * helpers also serve the record format in EncryptedConfigFile.
 */
package com.ixvitro.engine.app.sdk.common;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final String TAG = "a";

    /**
     * Hash of the raw, unnormalized key; it is only used to XOR block tails.
     */
    private final int hash;
    private final Cipher cipher;

    /**
     * Returns null when normalization gives no key or any step throws, including for a null key;
     * failures are only logged.
     */
    private Cipher createCipher(boolean encrypt, byte[] key) {
        try {
            key = normalizeKey(key);

            if (key == null) {
                return null;
            }

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(key, 0, 16));

            return cipher;
        } catch (Throwable e) {
            Logger.logThrowable(TAG, e);
        }

        return null;
    }

    /**
     * Makes the key 32 bytes: longer keys keep their first 32 bytes and shorter ones repeat
     * cyclically, so a 20-byte key becomes bytes 0-19 then bytes 0-11. An empty key gives null.
     */
    private static byte[] normalizeKey(byte[] key) {
        if (key.length <= 0) {
            return null;
        }
        if (key.length == 32) {
            return key;
        }

        byte[] normalized = new byte[32];

        int i = 32;
        if (i < key.length) {
            System.arraycopy(key, 0, normalized, 0, i);
        } else {
            int limit = 32;
            int start = 0;
            while (start < limit) {
                int end = 0;
                while (end < key.length && start < limit) {
                    normalized[start++] = key[end++];
                }
            }
        }

        return normalized;
    }

    public static void writeByte(byte[] buf, int off, byte value) {
        buf[0 + off] = (byte)(0xFF & value);
    }

    public static void writeShort(byte[] buf, int off, short value) {
        buf[1 + off] = (byte)((0xFF00 & value) >> 8);
        buf[0 + off] = (byte)(0xFF & value);
    }

    public static void writeInt(byte[] buf, int off, int value) {
        buf[3 + off] = (byte)((0xFF000000 & value) >> 24);
        buf[2 + off] = (byte)((0xFF0000 & value) >> 16);
        buf[1 + off] = (byte)((0xFF00 & value) >> 8);
        buf[0 + off] = (byte)(0xFF & value);
    }

    private static void xorFillBytes(byte[] buf, int off, int length, byte value) {
        if (length <= 0) {
            return;
        }

        for (int i=0; i<length; ++i) {
            writeByte(buf, off, (byte)(readByte(buf, off) ^ value));
            off++;
        }
    }

    private static void xorFillShorts(byte[] buf, int off, int length, short value) {
        if (length <= 0) {
            return;
        }

        int stage = 2;
        while (stage <= length) {
            writeShort(buf, off, (short)(readShort(buf, off) ^ value));
            off += stage;
            length -= stage;
        }

        if (length > 0) {
            xorFillBytes(buf, off, length, (byte)(value & 0xFF));
        }
    }

    /**
     * XORs whole 4-byte groups with value and passes 1-3 left-over bytes to xorFillShorts with the
     * low 16 bits, which in turn leaves an odd byte to xorFillBytes. For example, 7 bytes become
     * one int, one short and one byte.
     */
    private static void xorFillInts(byte[] buf, int off, int length, int value) {
        if (length <= 0) {
            return;
        }

        int stage = 4;
        while (stage <= length) {
            writeInt(buf, off, readInt(buf, off) ^ value);

            off += stage;
            length -= stage;
        }

        if (length > 0) {
            xorFillShorts(buf, off, length, (short)(value & 0xFFFF));
        }
    }

    public static short readShort(byte[] buf, int off) {
        return (short)((0x00FF & (buf[off++] & 0xFF)) | (0xFF00 & (buf[off] << 8)));
    }

    public static byte readByte(byte[] buf, int off) {
        return (byte)(0x00FF & buf[off]);
    }

    public static int readInt(byte[] buf, int off) {
        return  (0x000000FF & (buf[off++] & 0xFF)) |
                (0x0000FF00 & (buf[off++] << 8)) |
                (0x00FF0000 & (buf[off++] << 16)) |
                (0xFF000000 & (buf[off] << 24));
    }

    public AesCipher(byte[] key, boolean encrypt) {
        this.hash = computeHash(key, 0);
        this.cipher = createCipher(encrypt, key);
    }

    /**
     * Each sign-extended byte is added after a 4-bit left shift of the running value, and a set
     * top nibble is folded back through g ^ (g >> 24) using the signed shift.
     */
    public static int computeHash(byte[]buf, int off) {
        int hval = 0;
        while (off < buf.length) {
            int g;
            hval = (hval << 4) + buf[off++];
            g = hval & 0xF0000000;
            hval ^= g ^ (g >> 24);
        }
        return hval;
    }

    public boolean cryptAll(byte[] buf) {
        return cryptRange(buf, 0, buf.length);
    }

    /**
     * Example: length 40 XORs the 8 bytes at off+32 with hash and crypts the first 32 in one
     * doFinal, while length 8200 crypts one 8192-byte chunk and then XORs the last 8. Any
     * exception is logged and yields false.
     */
    public boolean cryptRange(byte[] buf, int off, int length) {
        try {
            int stage;

            while (length > 0) {
                if (8192 <= length) {
                    stage = 8192;
                    System.arraycopy(cipher.doFinal(buf, off, stage), 0, buf, off, stage);

                    off += stage;
                    length -= stage;
                    continue;
                }

                stage = length % 16;

                if (stage > 0) {
                    length -= stage;
                    // trailing bytes that do not fill an AES block are only XORed with the hash
                    xorFillInts(buf, off + length, stage, hash);
                }

                if (16 <= length) {
                    System.arraycopy(cipher.doFinal(buf, off, length), 0, buf, off, length);
                }

                return true;
            }

            return true;
        } catch (Throwable e) {
            Logger.logThrowable(TAG, e);
        }

        return false;
    }
}
