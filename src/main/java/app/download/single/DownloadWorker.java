/*
 * Background thread that takes single-file requests from a shared queue, skips cancelled ones
 * without notice, downloads the rest through a filter and reports each finish to the listener with
 * the request's state.
 */
package app.download.single;

import android.os.Process;

import app.download.listener.DownloadListener2;

import java.util.concurrent.BlockingQueue;

public class DownloadWorker extends Thread {

    private final BlockingQueue<SingleDownloadRequest> queue;

    private final DownloadListener2 delivery;

    private volatile boolean stopRequested = false;

    public DownloadWorker(BlockingQueue<SingleDownloadRequest> queue, DownloadListener2 delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    public void quit() {
        // The flag is set before interrupting so the interrupted take in run sees it and returns.
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {

        SingleDownloadRequest request;

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {

            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored and the thread waits again.
                if (stopRequested) {
                    return;
                }
                continue;
            }

            if (request.isCancelled()) {
                continue;
            }

            DownloadTaskFilter filter = new DownloadTaskFilter();

            filter.setDelivery(delivery);

            // Both outcomes report the same way, so success or failure reaches the listener only
            // through the request's state.
            if (!filter.accept(request)) {

                delivery.notifyFinished(request, request.getCallback(), request.getState());

            } else {
                delivery.notifyFinished(request, request.getCallback(), request.getState());
            }
        }
    }
}
