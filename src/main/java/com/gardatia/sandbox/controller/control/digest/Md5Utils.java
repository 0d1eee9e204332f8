/*
 * Computes MD5 digests of files, paths, streams, byte arrays and strings. md5Bytes returns the raw
 * result; the other methods return it encoded by Base64Util.encode. Every public method leads
 * either into digestStreamBytes, which hashes a stream in chunks, or into md5Bytes, which hashes
 * an array in memory. Failures are logged and turned into null rather than thrown, so callers must
 * check every result for null.
 */
package com.gardatia.sandbox.controller.control.digest;

import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.sandbox.controller.UUSandboxLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5计算
 */
public class Md5Utils {
    private static final String logTag = "b";

    /**
     * Returns null for a null or missing file. A directory passes the exists check, then fails
     * when opened; that failure is logged and also gives null.
     */
    public static String digestFile(File file) {
        String digest;
        if (file != null && file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                digest = digestStream(inputStream);
            } catch (Throwable e) {
                UUSandboxLog.e(logTag, e);
                digest = null;
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } else {
            digest = null;
        }

        return digest;
    }

    /**
     * Reads the stream to its end and closes it, because digestStreamBytes closes its buffered
     * wrapper, which closes this stream. The caller cannot reuse the stream afterwards.
     */
    public static String digestStream(InputStream inputStream) {
        String result = null;
        try {
            byte[] bytes = digestStreamBytes(inputStream);
            if (bytes != null) {
                result = Base64Util.encode(bytes);
            }
        } catch (Exception e){
            UUSandboxLog.e(logTag, e);
        }

        return result;
    }

    /**
     * A null or empty path gives null without touching the file system.
     */
    public static String digestPath(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        File file = new File(filepath);
        return digestFile(file);
    }

    public static String digestBytes(byte[] bytes) {
        String digest;
        // Gives null whenever md5Bytes fails, which includes a null array.
        byte[] resultBytes = md5Bytes(bytes);
        if (resultBytes != null) {
            digest =  Base64Util.encode(resultBytes);
        } else {
            digest = null;
        }

        return digest;
    }

    public static String digestString(String str) {
        if (str == null) {
            return null;
        }

        // getBytes() uses the platform default charset, UTF-8 on Android, so this matches digests
        // of the same text only if that text was also encoded as UTF-8.
        byte[] bytes = md5Bytes(str.getBytes());
        if (bytes != null) {
            return Base64Util.encode(bytes);
        }
        return null;
    }

    /**
     * Feeds the digest 1024 bytes at a time and passes only the len bytes actually read, so a
     * short final read does not hash stale buffer contents. Example: a 2500-byte stream is hashed
     * as 1024, 1024 and 452 bytes.
     */
    private static byte[] digestStreamBytes(InputStream inputStream) {
        int len = 0;
        byte[] bytes = new byte[1024];
        byte[] result = null;
        MessageDigest messageDigest;
        BufferedInputStream bis = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            bis = new BufferedInputStream(inputStream);
            while ((len = bis.read(bytes)) != -1) {
                messageDigest.update(bytes, 0, len);
            }
            result = messageDigest.digest();
        } catch (Exception e) {
            UUSandboxLog.e(logTag, e);
        } finally {
            IOUtils.closeQuietly(bis);
        }
        return result;
    }

    /**
     * 计算MD5摘要
     */
    public static byte[] md5Bytes(byte[] bytes) {
        // A null array makes update throw; the exception is caught and logged, and the result is
        // null. An empty array yields the 16-byte digest of empty input.
        byte[] resultByte = null;
        try {
            MessageDigest mMD5 = MessageDigest.getInstance("MD5");

            if (mMD5 != null) {
                mMD5.update(bytes);
                resultByte = mMD5.digest();
            }
        } catch (Exception e) {
            UUSandboxLog.e(logTag, e);
        }
        return resultByte;
    }
}
