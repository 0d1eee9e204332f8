package app.download.task;

import android.os.Process;

import app.download.RequestFilter;
import app.download.listener.DownloadListener2;
import app.download.prepare.FilePreparer;
import app.download.prepare.PrepareTask;

import java.util.concurrent.BlockingQueue;

/**
 * Parse worker: takes prepare tasks from the manager's request queue, readies each one and
 * reports the result through notifyResult.
 */
public class DownloadWorker extends Thread {

    private final BlockingQueue<PrepareTask> queue;

    private final DownloadListener2 delivery;

    private volatile boolean stopRequested = false;

    public DownloadWorker(BlockingQueue<PrepareTask> queue, DownloadListener2 delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    public void requestStop() {
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            PrepareTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                if (stopRequested) {
                    return;
                }
                continue;
            }

            if (task.isCancelled()) {
                continue;
            }

            RequestFilter preparer = new FilePreparer();
            preparer.accept(task);
            delivery.notifyResult(task, task.getCallback(), task.getState());
        }
    }
}
