package ru.truba.touchgallery.utils;

/** Progress of one image download, on the main thread. */
public interface ProgressCallback {
    void onProgress(long bytesRead, long totalBytes);

    /** Percent step between two reports; 0 reports every read. */
    float getGranularity();
}
