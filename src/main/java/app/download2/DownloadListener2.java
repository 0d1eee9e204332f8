/*
 * Receives a download task's progress, failure and completion, each tagged with a string.
 */
package app.download2;

/**
 * 下载监听器
 */
public interface DownloadListener2 {
    void onProgress(String tag, int state, long total, long current);
    void onFailure(String tag, int error);
    void onComplete(String tag, int result);
}
