package com.melvenix.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Marks the app's saved video files: encrypt turns over the bits of the file's first block and
 * appends the MD5 of the key; decrypt writes the original back out without the mark.
 * readFileLastByte reads the mark, so a caller can tell a marked file by it.
 */
public class FileEncryptAndDecrypt {

    private static final int BLOCK = 1024;

    /** Encrypts the file in place with the key (the package name). */
    public static boolean encrypt(String path, String key) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "rw");
            flipFirstBlock(raf, raf.length());
            raf.seek(raf.length());
            raf.write(MD5.toMD5(key).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(raf);
        }
    }

    private static void flipFirstBlock(RandomAccessFile raf, long contentLength) throws IOException {
        int n = (int) Math.min(BLOCK, contentLength);
        byte[] buffer = new byte[n];
        raf.seek(0);
        raf.readFully(buffer);
        for (int i = 0; i < n; i++) {
            buffer[i] = (byte) ~buffer[i];
        }
        raf.seek(0);
        raf.write(buffer);
    }

    /** The last length bytes of the file as text; "" when it can't be read. */
    public static String readFileLastByte(String path, int length) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            if (raf.length() < length) {
                return "";
            }
            byte[] buffer = new byte[length];
            raf.seek(raf.length() - length);
            raf.readFully(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            close(raf);
        }
    }

    /** Writes the original of the encrypted file to the target: without the mark of markLength bytes. */
    public static boolean decrypt(String sourcePath, String targetPath, int markLength) {
        File source = new File(sourcePath);
        long contentLength = source.length() - markLength;
        if (contentLength < 0) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(targetPath);
            byte[] buffer = new byte[8192];
            long left = contentLength;
            boolean first = true;
            while (left > 0) {
                int len = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (len == -1) {
                    break;
                }
                if (first) {
                    for (int i = 0; i < Math.min(BLOCK, len); i++) {
                        buffer[i] = (byte) ~buffer[i];
                    }
                    first = false;
                }
                out.write(buffer, 0, len);
                left -= len;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private FileEncryptAndDecrypt() {
    }
}
