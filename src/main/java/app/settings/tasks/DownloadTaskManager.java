package app.settings.tasks;

import app.download.DownloadManager;
import app.download2.DownloadListener2;
import app.download2.DownloadTask;
import app.download2.DownloaderFactory;

import java.util.HashMap;

public class DownloadTaskManager {
    private static volatile DownloadTaskManager instance;
    private DownloadManager downloader;
    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    public void cancelTask(String id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.cancel();
        }
    }

    public void addTask(
            String id,
            String url,
            String savePath,
            boolean isResume,
            String tmpFile,
            long lastDownloadSize,
            DownloadListener2 listener) {
        if (downloader == null) {
            downloader = DownloaderFactory.createTask();
        }
        DownloadTask task = DownloadTask.create();
        task.setUrl(url);
        task.setSavePath(savePath);
        task.setResumable(isResume);
        task.setFileId(id);
        task.setFileName(tmpFile);
        task.setFileSize(lastDownloadSize);
        task.setListener(listener);
        task.start(downloader);
        tasks.put(id, task);
    }
}
