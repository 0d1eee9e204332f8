/*
 * Runs a background worker that takes verify tasks from a blocking queue, checks each with a new
 * FileVerifier, and reports the resulting state with the task's callback to the listener.
 */
package app.download.verify;

import android.os.Process;

import app.download.RequestFilter;
import app.download.listener.DownloadListener2;

import java.util.concurrent.BlockingQueue;

public class VerifyThread extends Thread {
    /**
     * Volatile because quit() sets it from another thread.
     */
    private volatile boolean quitRequested = false;

    private final BlockingQueue<VerifyTask> taskQueue;

    private final DownloadListener2 listener;

    public VerifyThread(BlockingQueue<VerifyTask> taskQueue, DownloadListener2 listener) {
        this.taskQueue = taskQueue;
        this.listener = listener;
    }

    public void quit() {
        this.quitRequested = true;
        // The flag is set before interrupting so that a thread woken from take() returns instead
        // of waiting again.
        interrupt();
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // take() clears the interrupt flag when it throws, so this test ends the loop only when an
        // interrupt arrives while a task is being verified.
        while (!Thread.currentThread().isInterrupted()) {
            VerifyTask task = null;
            try {
                task = taskQueue.take();
            } catch (InterruptedException e) {
                if (quitRequested) {
                    return;
                }
                continue;
            }

            // A cancelled task is skipped, not verified, and no notification is sent for it.
            if (task.isCancelled()) {
                continue;
            }

            RequestFilter verifyRunner = new FileVerifier();
            if (!verifyRunner.accept(task)) {
                // Pass and fail are reported alike; the state on the task carries the result.
                listener.notifyPrepared(task, task.getCallback(), task.getState());
                continue;
            }
            listener.notifyPrepared(task, task.getCallback(), task.getState());
        }
    }
}
