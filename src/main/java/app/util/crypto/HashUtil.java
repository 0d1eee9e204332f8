/*
 * Builds an ampersand-joined query string from a map and computes uppercase hex MD5 digests
 * through one lazily created, lock-guarded digest.
 */
package app.util.crypto;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

public class HashUtil {

    /**
     * One digest is shared by all callers; md5 holds the class lock while using it, so concurrent
     * calls do not mix their input.
     */
    private static MessageDigest digest;

    public static String buildQuery(Map<String, String> paramsMap) {
        StringBuilder pl = new StringBuilder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            pl.append("&");
            pl.append(entry.getKey());
            pl.append('=');
            // Values are uppercased and a null value is written as "null"; in an ordered map
            // {a="x", b=null} gives "a=X&b=null".
            pl.append(entry.getValue() != null ? entry.getValue().toUpperCase() : "null");
        }
        if (pl.length() > 0) {
            // Drops the leading ampersand; an empty map gives an empty string.
            pl.deleteCharAt(0);
        }
        return pl.toString();
    }

    public static synchronized String md5(byte[] data) {
        try {
            if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }
            digest.update(data);
            // digest() also resets the shared instance, so the next call starts clean.
            byte[] md5 = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Bytes are signed, so -1 becomes 255 and prints "FF"; values below 16 get a
                // leading zero, so 10 prints "0A".
                int intF = b;
                if (intF < 0) {
                    intF += 256;
                }
                if (intF < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(intF).toUpperCase(Locale.CHINA));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmpty(CharSequence s) {
        return (s == null || s.length() == 0);
    }

}
