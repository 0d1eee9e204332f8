package app.download.listener;

import android.os.Handler;

import app.download.DownloadRequest;

/**
 * Delivers the download stages' results on the thread of the given handler (the main thread by
 * default). Results for a missing callback are dropped.
 */
public class ListenerDispatcher implements DownloadListener2 {

    private final Handler handler;

    public ListenerDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void notifyResult(final DownloadRequest task, final TaskResultListener callback, final int state) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    callback.onPrepareSuccess(task);
                } else {
                    callback.onPrepareFailed(state);
                }
            }
        });
    }

    @Override
    public void notifyFinished(final DownloadRequest request, final TaskProgressListener callback, final int state) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    callback.onSingleSuccess(request);
                } else {
                    callback.onSingleFailed(state);
                }
            }
        });
    }

    @Override
    public void notifyProgress(DownloadRequest request, final TaskProgressListener callback, final long current, final long total) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(total, current);
            }
        });
    }

    @Override
    public void notifyPrepared(final DownloadRequest task, final PrepareListener callback, final int state) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    callback.onFileSuccess(task);
                } else {
                    callback.onFileFailed(state);
                }
            }
        });
    }

    @Override
    public void notifyChunkResult(final DownloadRequest task, final ChunkListener callback, final int index, final int state) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    callback.onChunkSuccess(index, task);
                } else {
                    callback.onChunkFailed(index, state);
                }
            }
        });
    }

    @Override
    public void notifyChunkProgress(DownloadRequest task, final ChunkListener callback, final int index, final long progress, final long total) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onChunkProgress(index, progress, total);
            }
        });
    }
}
