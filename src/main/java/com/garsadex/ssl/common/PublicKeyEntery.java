/*
 * Derives a 16-character hex key from an app signing public key. The encoded public key is written
 * as uppercase hex, hashed with MD5, rendered as hex again and cut to its first 16 characters. The
 * key comes either from a certificate in a JKS keystore file, computed on each call, or from the
 * first signature of the running package. The package path computes it once and caches it in
 * volatile static fields behind double-checked locking; it caches an empty string when a step
 * fails and never retries.
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.garsadex.bugreport.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * @comment 获取 apk 签名秘钥.
 */
public class PublicKeyEntery {
    private static final String TAG = "PublicKeyEntery";

    /**
     * Cached hex of the package's public key; null only until the first getPublicKey(Context)
     * call.
     */
    private static volatile String sPublicKey;

    private static volatile String sCryptoKey;

    public static String getCryptKey(String filename, String storepass, String alias) {
        // Returned unchanged when the keystore lookup yields null or MD5 is unavailable.
        String key = "";
        try {
            String pb = getPublicKey(filename, storepass, alias);
            if (pb == null) {
                return key;
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pb.getBytes());
            byte[] digest = md.digest();
            // An MD5 digest is 16 bytes, giving 32 hex characters; keeping the first 16 keeps the
            // hex of the first 8 digest bytes.
            key = getFormattedText(digest).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    private static String getFormattedText(byte[] bytes) {
        char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        for (int j = 0; j < len; j++) {
            // Masking after the shift keeps sign extension out of the index: byte 0xA7 (-89)
            // shifts to -6, and -6 & 0x0f is 10, giving 'A', then the low nibble 7 gives '7'.
            buf.append(HEX_CHAR[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_CHAR[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    private static String getPublicKey(File file, String storepass, String alias) {
        java.security.cert.Certificate cert = null;
        FileInputStream fis = null;
        // Any failure is caught below and yields null. Examples are a wrong store password, or an
        // alias with no certificate, where getCertificate gives null and the dereference throws.
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            fis = new FileInputStream(file);
            keyStore.load(fis, storepass.toCharArray());
            cert = keyStore.getCertificate(alias);
            return getFormattedText(cert.getPublicKey().getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @NonNull
    public static String getCryptKey(@NonNull Context context) {
        if (sCryptoKey == null) {
            synchronized (PublicKeyEntery.class) {
                if (sCryptoKey == null) {
                    // Set before trying, so a failed computation leaves an empty string in the
                    // cache and later calls return it without retrying.
                    sCryptoKey = "";
                    try {
                        // getPublicKey(Context) never returns null, so no null check is needed
                        // here, unlike in the keystore overload.
                        String pb = getPublicKey(context);
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(pb.getBytes());
                        byte[] digest = md.digest();
                        sCryptoKey = getFormattedText(digest).substring(0, 16);
                    } catch (NoSuchAlgorithmException e) {
                        Log.error(TAG, "getCryptKey failed", e);
                    }
                }
            }
        }
        return sCryptoKey;
    }

    // filename: 证书的路径, storepass：你的证书keystore文件的密码, alias：代表你证书的别名
    public static String getPublicKey(String filename, String storepass, String alias) {
        File file = new File(filename);
        // A missing file returns an empty string rather than null, so the file overload of
        // getCryptKey goes on to hash it instead of returning early.
        if (!file.exists()) {
            System.err.println(filename);
            return "";
        }
        return getPublicKey(file, storepass, alias);
    }

    @NonNull
    public static String getPublicKey(@NonNull Context context) {
        if (sPublicKey == null) {
            synchronized (PublicKeyEntery.class) {
                if (sPublicKey == null) {
                    sPublicKey = "";
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                context.getPackageName(),
                                PackageManager.GET_SIGNATURES);
                        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                        ByteArrayInputStream bais = new ByteArrayInputStream(
                                packageInfo.signatures[0].toByteArray());
                        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);
                        sPublicKey = getFormattedText(cert.getPublicKey().getEncoded());
                    } catch (Exception e) {
                        Log.error(TAG, "getPublicKey failed", e);
                    }
                }
            }
        }
        return sPublicKey;
    }
}
