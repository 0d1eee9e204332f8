package app.download.listener;

import app.download.DownloadRequest;

/**
 * Progress and result of the download of the file's bytes into its ".tmp" file.
 */
public interface TaskProgressListener {

    void onProgress(long total, long current);

    void onSingleSuccess(DownloadRequest data);

    void onSingleFailed(int code);
}
