package app.download.listener;

import app.download.DownloadRequest;

/**
 * Result of the prepare stage (size known, ".tmp" file ready).
 */
public interface TaskResultListener {

    void onPrepareSuccess(DownloadRequest data);

    void onPrepareFailed(int code);
}
