package com.garsadex.ssl.service.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the client's own storage with AES under a key made from the given key text
 * (its SHA-256, first 16 bytes), and decrypts it back; null when that fails.
 */
public final class Common {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Common() {
    }

    private static SecretKeySpec key(String keyText) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(UTF8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] encrypt(String content, String keyText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(keyText));
            return cipher.doFinal(content.getBytes(UTF8));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(byte[] data, String keyText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(keyText));
            return new String(cipher.doFinal(data), UTF8);
        } catch (Exception e) {
            return null;
        }
    }
}
