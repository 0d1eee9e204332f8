package app.download.listener;

import app.download.DownloadRequest;

/**
 * Hands each stage's result from the worker threads to the stage's callback: prepare (parse
 * worker), single download, verify and range (chunk) downloads.
 */
public interface DownloadListener2 {

    /** Result of the prepare stage; state 1 is success, any other value the failure code. */
    void notifyResult(DownloadRequest task, TaskResultListener callback, int state);

    /** Result of a single-request download; state 1 is success. */
    void notifyFinished(DownloadRequest request, TaskProgressListener callback, int state);

    /** Bytes written so far of a single-request download. */
    void notifyProgress(DownloadRequest request, TaskProgressListener callback, long current, long total);

    /** Result of the verify stage; state 1 is success. */
    void notifyPrepared(DownloadRequest task, PrepareListener callback, int state);

    /** Result of one range of a multi-thread download; state 1 is success. */
    void notifyChunkResult(DownloadRequest task, ChunkListener callback, int index, int state);

    /** Position reached by one range of a multi-thread download. */
    void notifyChunkProgress(DownloadRequest task, ChunkListener callback, int index, long progress, long total);
}
