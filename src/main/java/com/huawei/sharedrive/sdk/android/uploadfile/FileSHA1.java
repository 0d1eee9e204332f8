package com.huawei.sharedrive.sdk.android.uploadfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-1 digest of a file, as lower-case hex: the identity an upload is sent with.
 */
public class FileSHA1 {

    private FileSHA1() {
    }

    public static String getFileSha1(String path) throws IOException {
        return getFileSha1(new File(path));
    }

    public static String getFileSha1(String dir, String fileName) throws IOException {
        return getFileSha1(new File(dir, fileName));
    }

    private static String getFileSha1(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
