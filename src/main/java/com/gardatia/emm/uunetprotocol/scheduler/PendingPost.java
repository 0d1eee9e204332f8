/*
 * Holds one runnable and a tag as a node of PendingPostQueue's linked list, and recycles nodes
 * through a shared pool. Obtain takes the most recently released node and resets it; release
 * clears its fields before pooling so no runnable stays reachable from the pool.
 */
package com.gardatia.emm.uunetprotocol.scheduler;

import java.util.LinkedList;
import java.util.List;

class PendingPost implements Runnable{

    PendingPost next;
    Runnable runnable;
    private Object obj;

    PendingPost(Object obj, Runnable runnable) {
        this.runnable = runnable;
        this.obj = obj;
    }

    private final static List<PendingPost> pendingPostPool = new LinkedList<PendingPost>();

    static PendingPost obtainPendingPost(Runnable runnable) {
        return obtainPendingPost(0, runnable);
    }

    static PendingPost obtainPendingPost(Object obj, Runnable runnable) {
        synchronized (pendingPostPool) {
            int size = pendingPostPool.size();
            if (size > 0) {
                PendingPost pendingPost = pendingPostPool.remove(size - 1);
                pendingPost.obj = obj;
                pendingPost.runnable = runnable;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(obj, runnable);
    }

    static void releasePendingPost(PendingPost pendingPost) {
        pendingPost.obj = null;
        pendingPost.next = null;
        pendingPost.runnable = null;
        synchronized (pendingPostPool) {
            // Don't let the pool grow indefinitely
            if (pendingPostPool.size() < 10000) {
                pendingPostPool.add(pendingPost);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PendingPost) {
            PendingPost pp = (PendingPost) o;
            return (obj == null ? pp.obj == null : obj.equals(pp.obj)) &&
                    runnable == pp.runnable;
        }
        return false;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
