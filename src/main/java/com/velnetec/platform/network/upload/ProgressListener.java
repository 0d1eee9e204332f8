package com.velnetec.platform.network.upload;

/**
 * Hears how much of an upload has been sent.
 */
public interface ProgressListener {

    void updateProgress(long total, long current);
}
