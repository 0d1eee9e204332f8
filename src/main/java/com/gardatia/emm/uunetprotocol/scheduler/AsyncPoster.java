/*
 * Runs queued runnables on the shared thread pool at background priority. Each enqueue adds one
 * post and submits this poster once, and each run takes the oldest post, so pool runs match posts
 * one to one, though not necessarily in submission order.
 */
package com.gardatia.emm.uunetprotocol.scheduler;

import android.os.Process;

import java.util.concurrent.Future;

public class AsyncPoster implements Runnable {
    private static final String TAG = "AsyncPoster";

    private final PendingPostQueue queue;
    private final Scheduler scheduler;

    AsyncPoster(Scheduler scheduler) {
        this.scheduler = scheduler;
        queue = new PendingPostQueue();
    }

    Future<?> enqueue(Runnable runnable, Object obj) {
        PendingPost post = PendingPost.obtainPendingPost(obj, runnable);
        queue.enqueue(post);
        return scheduler.execute(this);
    }

    @Override
    public void run() {
        // The old priority is kept so it can be put back, because pool threads are reused by other
        // tasks.
        int oldPri = Process.getThreadPriority(Process.myTid());
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        scheduler.handlePendingPost(pendingPost);
        Process.setThreadPriority(oldPri);
    }
}
