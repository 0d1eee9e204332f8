/*
 * Runs a background worker that takes range tasks from a shared blocking queue one at a time,
 * downloads each with a new RangeDownloadRunner, and reports the chunk's final state to the
 * listener.
 */
package app.download.http;

import android.os.Process;

import app.download.listener.DownloadListener2;

import java.util.concurrent.BlockingQueue;

public class DownloadThread extends Thread {
    /**
     * Volatile because quit() sets it from another thread; run() reads it to tell a stop request
     * from any other interrupt.
     */
    private volatile boolean quitRequested = false;

    private final BlockingQueue<RangeTask> taskQueue;

    private final DownloadListener2 listener;

    public DownloadThread(BlockingQueue<RangeTask> taskQueue, DownloadListener2 listener) {
        this.taskQueue = taskQueue;
        this.listener = listener;
    }

    public void quit() {
        this.quitRequested = true;
        // The flag is set before interrupting so that a thread woken from take() by the interrupt
        // sees it and returns.
        interrupt();
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            RangeTask task = null;

            try {
                task = taskQueue.take();
            } catch (InterruptedException e) {
                // 管理器已经关闭
                if (quitRequested) {
                    return;
                }
                // An interrupt without a quit request just goes back to waiting on the queue.
                continue;
            }


            // Cancelled tasks are dropped without any notification.
            if (task.isCancelled()) {
                continue;
            }

            RangeDownloadRunner runner = new RangeDownloadRunner();
            runner.setListener(listener);
            if (!runner.execute(task)) {
                // Both branches report the same way; the outcome is carried by the task's state
                // code, not by execute()'s return value.
                listener.notifyChunkResult(task, task.getListener(), task.index, task.getState());
                continue;
            }

            listener.notifyChunkResult(task, task.getListener(), task.index, task.getState());
        }
    }
}
