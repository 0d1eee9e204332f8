/*
 * Helpers for single downloads: quiet closing, URL parsing that yields null after printing the
 * trace on bad input, local file length, and a per-instance admission check that counts start
 * attempts against fixed limits.
 */
package app.download.single;

import app.download.DownloadRequest;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadHelper {

    private AtomicInteger counter = new AtomicInteger(0);

    private AtomicInteger headCounter = new AtomicInteger(0);

    private static int maxConcurrent = 5;

    private static int maxHeadConcurrent = 1;

    public void closeQuietly(Closeable closeable) {

        if (closeable != null) {

            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public URL toUrlFromRequest(DownloadRequest request) {

        URL url = null;

        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    public URL toUrl(String urlStr) {

        URL url = null;

        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    public long getFileLength(String fileName) {

        File file = new File(fileName);

        long length = file.exists() ? file.length() : 0;

        return length > 0 ? length : 0;
    }

    public boolean canStart(int mode) {

        // Some modes never start; mode 35 has its own, smaller limit.
        switch (mode) {

            case 32:
            case 37:
            case 38:
            case 41: {

                // These modes are refused without touching either counter.
                return false;
            }

            case 35: {

                // Mode 35 counts against its own limit of one, so its first call passes and the
                // second returns false.
                return headCounter.incrementAndGet() <= maxHeadConcurrent;
            }
        }

        // All other modes share the limit of five; the counter rises on every call, refused ones
        // included, so the sixth call here returns false.
        return counter.incrementAndGet() <= maxConcurrent;
    }
}
