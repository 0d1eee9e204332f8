/*
 * Runs four worker pools, each draining its own priority queue: single-file workers, batch verify
 * threads, parse workers and range download threads. Callers enqueue through the add and submit
 * methods, startAll replaces every pool with fresh threads, and stopAll quits them. All workers
 * report to one shared listener. Range threads are the exception: they start on the first
 * submitted range task, or again in startAll only if they were running before it.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import app.download.listener.DownloadListener2;
import app.download.listener.ListenerDispatcher;
import app.download.http.DownloadThread;
import app.download.http.RangeTask;
import app.download.single.DownloadWorker;
import app.download.single.SingleDownloadRequest;
import app.download.prepare.PrepareTask;
import app.download.verify.VerifyTask;
import app.download.verify.VerifyThread;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    private DownloadWorker[] fileWorkers = null;

    private VerifyThread[] batchWorkers = null;

    /**
     * Same simple name as the single-file worker class but a different type, so the
     * package-qualified name is needed here.
     */
    private app.download.task.DownloadWorker[] parseWorkers = null;

    private DownloadThread[] downloadWorkers = null;

    private final PriorityBlockingQueue<PrepareTask> requestQueue = new PriorityBlockingQueue<>();

    private final PriorityBlockingQueue<SingleDownloadRequest> singleQueue = new PriorityBlockingQueue<>();

    private final PriorityBlockingQueue<VerifyTask> batchQueue = new PriorityBlockingQueue<>();

    private final PriorityBlockingQueue<RangeTask> handlerQueue = new PriorityBlockingQueue<>();

    /**
     * True while range threads run; it is read and reset under the handlerQueue lock so the check
     * in submitHandler and the reset in stopAll do not interleave.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    private final AtomicInteger seq = new AtomicInteger();

    private final Set<DownloadRequest> activeRequests = new HashSet<>();

    private final DownloadListener2 delivery;

    public DownloadManager() {

        // Defaults to four single-file, two batch and one parse worker, with results posted
        // through a handler on the main looper.
        this(4, 2, 1, new ListenerDispatcher(new Handler(Looper.getMainLooper())));
    }

    public DownloadManager(int singleCount, int batchCount, int parseCount, DownloadListener2 delivery) {

        this.fileWorkers = new DownloadWorker[singleCount];
        this.batchWorkers = new VerifyThread[batchCount];
        this.parseWorkers = new app.download.task.DownloadWorker[parseCount];
        this.delivery = delivery;
        // The range pool is fixed at two threads, whatever the arguments.
        this.downloadWorkers = new DownloadThread[2];
    }

    private void startWorkers() {

        started.set(true);

        // Quits range threads from an earlier start before their slots are overwritten; callers
        // hold the handlerQueue lock.
        stopWorkers();

        for (int i = 0; i < downloadWorkers.length; i++) {

            DownloadThread worker = new DownloadThread(handlerQueue, delivery);
            downloadWorkers[i] = worker;
            worker.start();
        }
    }

    private void stopWorkers() {

        for (DownloadThread worker : downloadWorkers) {
            if (worker != null) {
                worker.quit();
            }
        }
    }

    public void addSingleDownload(SingleDownloadRequest request) {

        synchronized (activeRequests) {
            activeRequests.add(request);
            singleQueue.add(request);
        }
    }

    public void addBatchDownload(VerifyTask task) {

        synchronized (activeRequests) {
            activeRequests.add(task);
            batchQueue.add(task);
        }
    }

    public void submitHandler(RangeTask task){
        // Holding the queue lock makes the started check and startWorkers one step, so two
        // concurrent first submissions cannot both start a pool.
        synchronized (handlerQueue) {

            // Range workers are created lazily on the first submitted task, and again after
            // stopAll resets started.
            if(!started.get()){
                startWorkers();
            }

            handlerQueue.add(task);
        }
    }

    public void addRequest(PrepareTask request) {
        // Add the request to the set of current requests and to its queue.
        synchronized (activeRequests) {
            activeRequests.add(request);
            requestQueue.add(request);
        }
    }

    public void startAll() {

        // Read before stopAll clears the flag, so the range pool restarts only if it was running;
        // otherwise it still waits for the next submitHandler.
        boolean rangeStarted = started.get();
        stopAll();

        if (rangeStarted) {
            synchronized (handlerQueue) {
                startWorkers();
            }
        }

        // Each call builds new threads for every slot after stopAll quit the old ones; the queues
        // are not cleared, so pending items wait for the new workers.
        for (int i = 0; i < fileWorkers.length; i++) {

            DownloadWorker worker = new DownloadWorker(singleQueue, delivery);
            fileWorkers[i] = worker;
            worker.start();
        }

        for (int i = 0; i < batchWorkers.length; i++) {

            VerifyThread worker = new VerifyThread(batchQueue, delivery);
            batchWorkers[i] = worker;
            worker.start();
        }

        for (int i = 0; i < parseWorkers.length; i++) {

            app.download.task.DownloadWorker worker = new app.download.task.DownloadWorker(requestQueue, delivery);
            parseWorkers[i] = worker;
            worker.start();
        }
    }

    public void stopAll() {

        for (DownloadWorker worker : fileWorkers) {
            if (worker != null) {
                worker.quit();
            }
        }

        for (VerifyThread worker : batchWorkers) {
            if (worker != null) {
                worker.quit();
            }
        }

        for (app.download.task.DownloadWorker worker : parseWorkers) {
            if (worker != null) {
                // Parse workers are stopped through requestStop rather than quit.
                worker.requestStop();
            }
        }

        synchronized (handlerQueue) {
            stopWorkers();
            started.set(false);
        }
    }
}
