/*
 * Runs posts on a Looper's thread, draining many per handler message. handlerActive, set under the
 * lock in enqueue, keeps at most one drain message pending; handleMessage loops until the queue is
 * empty or the time budget is spent, then clears the flag or posts a follow-up message.
 */
package com.gardatia.emm.uunetprotocol.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

class HandlerPoster extends Handler {

    private final PendingPostQueue queue;
    private final int maxMillisInsideHandleMessage;
    private final Scheduler scheduler;
    private volatile boolean handlerActive;

    HandlerPoster(Scheduler scheduler, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.scheduler = scheduler;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
        queue = new PendingPostQueue();
    }

    /**
     * The delay applies only when no drain is active; otherwise the post joins the current batch.
     */
    void enqueue(Object obj, Runnable runnable, long delay) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(obj, runnable);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessageDelayed(obtainMessage(), delay)) {
                    throw new IllegalStateException("can not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // Polling again under the lock pairs with enqueue's locked check, so a post
                    // added just before the flag clears still gets a message.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                scheduler.handlePendingPost(pendingPost);

                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Past the budget, e.g. 1000 ms for the main looper, it yields to other messages
                // and continues in a new one.
                if (timeInMethod >= maxMillisInsideHandleMessage) {
                    if (!sendMessage(obtainMessage())) {
                        throw new IllegalStateException("Could not send message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // If a post throws, rescheduled is still false, so the flag clears and the next
            // enqueue starts a fresh drain.
            handlerActive = rescheduled;
        }
    }
}
