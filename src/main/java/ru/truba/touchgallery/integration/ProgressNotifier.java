/*
 * Receives byte counts from the download stream, finds the callback registered for that URL and
 * posts throttled progress updates to the main thread. The listener maps are static, so every
 * instance sees the same registrations. Entries are added and removed through GlideConfiguration
 * and are dropped once a download reports completion.
 */
package ru.truba.touchgallery.integration;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import ru.truba.touchgallery.utils.ImageSource;
import ru.truba.touchgallery.utils.ProgressCallback;

/**
 * Routes OkHttp download progress to callbacks keyed by URL string. The maps are synchronized
 * HashMaps that are written from network threads.
 */
public class ProgressNotifier implements ImageSource {
    private static final Map<String, ProgressCallback> listeners = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, Long> lastPercents = Collections.synchronizedMap(new HashMap<>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    static void addListener(String url, ProgressCallback listener) {
        listeners.put(url, listener);
    }

    static void removeListener(String url) {
        listeners.remove(url);
        lastPercents.remove(url);
    }

    /**
     * Always notifies for zero granularity, the first read and the final byte; otherwise only when
     * the bucket changes. For granularity 5 and 300 of 1000 bytes, 30% / 5 gives bucket 6, so
     * later reads stay silent until 35% reaches bucket 7.
     */
    private boolean shouldNotify(String url, long bytesRead, long totalBytes, float granularity) {
        if (granularity == 0 || bytesRead == 0 || totalBytes == bytesRead) {
            return true;
        }
        long percent = (long) ((bytesRead * 100f) / totalBytes / granularity);
        Long last = lastPercents.get(url);
        if (last == null || percent != last) {
            lastPercents.put(url, percent);
            return true;
        }
        return false;
    }

    @Override
    public void onDownloadProgress(HttpUrl url, long bytesRead, long totalBytes) {
        String originUrl = url.toString();
        ProgressCallback listener = listeners.get(originUrl);
        if (listener == null) {
            // 用另一种协议的地址查找监听器
            if (originUrl.toLowerCase().startsWith("http:")) {
                originUrl = originUrl.toLowerCase().replace("http:", "https:");
                listener = listeners.get(originUrl);
            } else if (originUrl.toLowerCase().startsWith("https:")) {
                originUrl = originUrl.toLowerCase().replace("https:", "http:");
                listener = listeners.get(originUrl);
            }
            if (listener == null) {
                return;
            }
        }
        // Completion removes the listener and its last bucket before the final notify, which still
        // goes out because shouldNotify returns true when totalBytes equals bytesRead. A length of
        // -1 (unknown) also meets this test on the first read.
        if (totalBytes <= bytesRead) {
            removeListener(originUrl);
        }
        if (shouldNotify(originUrl, bytesRead, totalBytes, listener.getGranularity())) {
            final ProgressCallback progressCallback = listener;
            this.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    progressCallback.onProgress(bytesRead, totalBytes);
                }
            });
        }
    }
}
