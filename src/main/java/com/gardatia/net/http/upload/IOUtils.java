package com.gardatia.net.http.upload;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reading blocks of a file for an upload in blocks, and closing quietly.
 */
public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** Up to size bytes of the file from offset; null when it cannot be read. */
    public static byte[] getBlock(long offset, String path, int size) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            long left = file.length() - offset;
            if (left <= 0) {
                return new byte[0];
            }
            byte[] block = new byte[(int) Math.min(size, left)];
            file.seek(offset);
            file.readFully(block);
            return block;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(file);
        }
    }
}
