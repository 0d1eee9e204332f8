/*
 * Encrypts bytes with DES in CBC mode with PKCS5 padding. The key and the IV are the same 8 bytes:
 * the key's first 8 UTF-8 bytes, zero-filled when shorter, so a 3-byte key is followed by five
 * zeros.
 */
package com.dornemex.eas.eclite.ui.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesEncryptor {
    //    JAVA对称加密DES CBC方式进行加密
    public static byte[] encrypt(byte[] postBytes, String ENCRY_KEY) throws Exception {
        byte[] suffix = new byte[8];
        byte[] data = ENCRY_KEY.getBytes("UTF-8");
        for (int i = 0; i < data.length && i < 8; i++) {
            suffix[i] = data[i];
        }
        if (data.length < 8) {
            for (int i = data.length; i < 8; i++) {
                suffix[i] = 0x00;
            }
        }

        SecretKeySpec keySpec = new SecretKeySpec(suffix, "DES");
        // PKCS5 always adds padding, so 16 input bytes give 24 output bytes.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(suffix);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        byte[] encryptedData = cipher.doFinal(postBytes);

        return encryptedData;
    }

}
