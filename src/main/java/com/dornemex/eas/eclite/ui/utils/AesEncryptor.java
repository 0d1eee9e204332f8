/*
 * Encrypts a UTF-8 string with AES in ECB mode and no cipher padding, after zero-filling the input
 * to a whole number of 16-byte blocks. The ciphertext is returned as Base64 text, and any failure
 * is logged and yields null.
 */
package com.dornemex.eas.eclite.ui.utils;

import androidx.annotation.Nullable;

import com.daldebex.asynctaskcompat.ArrayUtils2;
import com.galvonex.logsdk.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesEncryptor {

    @Nullable
    private static byte[] encryptBytes(byte[] plainBytes, String key) {
        try {
            // Always pads with zero bytes, a full extra block when already aligned
            int padding = 16 - plainBytes.length % 16;
            if (padding != 0) {
                plainBytes = ArrayUtils2.copyOf(plainBytes, plainBytes.length + padding);
            }

            // The key's UTF-8 bytes are passed to ArrayUtils2.copyOf with length 16, the key size
            // AES-128 takes.
            SecretKeySpec secretKey = new SecretKeySpec(ArrayUtils2.copyOf(key.getBytes("UTF-8"), 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(plainBytes);
        } catch (Exception e) {
            Logger.tag("AESUtils");
            Logger.e("数据加密失败", e.getMessage());
        }

        return null;
    }

    @Nullable
    public static String encrypt(String plainText, String key) {
        try {
            byte[] encryptedBytes = encryptBytes(plainText.getBytes("UTF-8"), key);
            byte[] encodedBytes = Base64.encodeBase64(encryptedBytes);
            return new String(encodedBytes, "UTF-8");
        } catch (Exception e) {
            Logger.tag("AESUtils");
            Logger.d("数据加密失败");
        }
        return null;
    }

}
