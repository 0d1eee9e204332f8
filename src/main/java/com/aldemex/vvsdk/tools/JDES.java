package com.aldemex.vvsdk.tools;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES in ECB mode over whole 8-byte blocks: the data is padded with zero bytes to a full block
 * before encrypting, and trailing zero bytes are dropped after decrypting.
 */
public class JDES {

    private byte[] key;

    public void SetKey(byte[] key) {
        this.key = Arrays.copyOf(key, 8);
    }

    public byte[] doECBEncrypt(byte[] data, int length) throws Exception {
        int padded = (length + 7) / 8 * 8;
        byte[] block = Arrays.copyOf(data, padded);
        return cipher(Cipher.ENCRYPT_MODE).doFinal(block);
    }

    public byte[] doECBDecrypt(byte[] data, int length) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(data, 0, length);
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(plain, end);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher;
    }
}
