package ru.truba.touchgallery.utils;

import okhttp3.HttpUrl;

/** Told of the bytes read so far while an image body downloads (totalBytes -1 when unknown). */
public interface ImageSource {
    void onDownloadProgress(HttpUrl url, long bytesRead, long totalBytes);
}
