/*
 * Hex-encodes strings and DES-encrypts text in CBC mode with PKCS5 padding, returning hex. Login
 * requests call encryptDes with the user name as the key and the password as the data, and both
 * encoders return "" instead of throwing. clearSessionState only turns off the SSO flag in
 * AppConfig.
 */
package app.base.account.support;

import app.store.AppConfig;
import com.melvenix.android.util.HexCodec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    /**
     * Produces the hex of the string's bytes in the platform default charset; a null str throws
     * inside the try, so "" comes back.
     */
    public static String toEncodedString(String str) {
        String mi = "";
        try {
            mi = HexCodec.encode(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mi;
    }

    /**
     * The key is the first 8 UTF-8 bytes of key, zero-padded when shorter: "abc" gives a, b and c
     * followed by five zero bytes. A null key or data, or any cipher failure, is caught and "" is
     * returned.
     */
    public static String encryptDes(String key, String data) {
        String mi = "";
        byte[] mKey = new byte[8];
        try {
            byte[] default_key = key.getBytes("UTF-8");
            if (default_key.length < 8) {
                System.arraycopy(default_key, 0, mKey, 0, default_key.length);
                for (int jj = default_key.length; jj < 8; jj++) {
                    mKey[jj] = 0;
                }
            } else {
                System.arraycopy(default_key, 0, mKey, 0, 8);
            }

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(mKey, "DES");

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec,
                    new IvParameterSpec(mKey));
            byte[] bs = cipher.doFinal(data.getBytes("UTF-8"));
            mi = HexCodec.encode(bs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mi;
    }

    public static void clearSessionState() {
        AppConfig.getInstance().setSsoEnabled(false);
    }
}
