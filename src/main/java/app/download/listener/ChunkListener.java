package app.download.listener;

import app.download.DownloadRequest;

/**
 * Result of one range (chunk) of a multi-thread download, by chunk index.
 */
public interface ChunkListener {

    void onChunkSuccess(int index, DownloadRequest task);

    void onChunkProgress(int index, long progress, long total);

    void onChunkFailed(int index, int code);
}
