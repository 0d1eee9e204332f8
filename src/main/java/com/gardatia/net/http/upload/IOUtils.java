package com.gardatia.net.http.upload;

import java.io.Closeable;

/**
 * Closes streams, cursors and databases, ignoring failures.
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
}
