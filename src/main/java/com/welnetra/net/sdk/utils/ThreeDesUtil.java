/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, using a fixed key and
 * IV, and carries the ciphertext as Base64 through Base64Util. encode3DES turns UTF-8 bytes into
 * ciphertext and then Base64, and decode3DES reverses those steps. Both rebuild the key and cipher
 * on every call and return null on any error.
 */
package com.welnetra.net.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ThreeDesUtil {
    private static final String TAG = "ThreeDesUtil";

    /**
     * DESedeKeySpec uses the first 24 bytes of this value and throws if there are fewer;
     * getBytes() uses the platform default charset.
     */
    private static final String key = "REPLACE_WITH_24BYTE_KEY!";
    private static final String algorithm = "desede";
    /**
     * DESede in CBC mode needs an 8-byte IV, and decryption recovers the text only with the IV
     * that encrypted it.
     */
    private static final String iv = "01234567";

    public static String decode3DES(String src) {
        try {
            DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            SecretKey sk = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
            // A wrong key or IV, or corrupted input, usually surfaces as a padding error from
            // doFinal, which the catch turns into null.
            cipher.init(Cipher.DECRYPT_MODE, sk, ips);

            byte[] src_dec = Base64Util.decode(src);
            src_dec = cipher.doFinal(src_dec);

            return new String(src_dec, "utf-8");

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * A null src throws inside the try and also yields null.
     */
    public static String encode3DES(String src) {
        try {
            DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            SecretKey sk = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, sk, ips);
            byte[] src_bytes = src.getBytes("utf-8");
            // PKCS5 padding rounds up to the next multiple of 8 bytes and always adds at least
            // one: 5 bytes give 8 and 8 bytes give 16.
            byte[] enc_bytes = cipher.doFinal(src_bytes);

            return Base64Util.encode(enc_bytes);

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

}
