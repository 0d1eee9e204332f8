package app.download.listener;

import app.download.DownloadRequest;

/**
 * Result of the verify stage: the ".tmp" file checked and renamed to the final file.
 */
public interface PrepareListener {

    void onFileSuccess(DownloadRequest data);

    void onFileFailed(int code);
}
