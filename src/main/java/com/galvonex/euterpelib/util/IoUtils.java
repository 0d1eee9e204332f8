package com.galvonex.euterpelib.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing of streams.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes the stream; a failure to close is printed. */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Closes the stream and ignores a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
