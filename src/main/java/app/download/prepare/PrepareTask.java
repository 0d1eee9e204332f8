package app.download.prepare;

import app.download.DownloadRequest;
import app.download.listener.TaskResultListener;

/**
 * Request wrapper for the prepare stage (file size and ".tmp" file); its state starts at 1 and is
 * overwritten by FilePreparer.
 */
public class PrepareTask extends DownloadRequest {
    private TaskResultListener callback = null;

    public int resultCode = 1;

    public PrepareTask() {
        super();
    }

    public PrepareTask(DownloadRequest request) {
        super(request);
    }

    public TaskResultListener getCallback() {
        return callback;
    }

    public void setCallback(TaskResultListener callback) {
        this.callback = callback;
    }

    @Override
    public int getState() {
        return resultCode;
    }

    @Override
    public void setState(int value) {
        this.resultCode = value;
    }

    @Override
    public int compareTo(DownloadRequest request) {
        return 0;
    }
}
