/*
 * Thread-safe FIFO of pending posts linked through their next fields, with every method locking
 * the queue itself. Posts enter at the tail and leave at the head; enqueue wakes threads blocked
 * in the timed poll.
 */
package com.gardatia.emm.uunetprotocol.scheduler;

class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost post) {
        if (post == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        // Head and tail are either both null or both set; any other state is rejected.
        if (tail != null) {
            tail.next = post;
            tail = post;
        } else if (head == null) {
            head = tail = post;
        } else {
            throw new IllegalArgumentException("Head present, but no tail");
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    synchronized int size() {
        PendingPost node = head;
        int count = 0;
        while (node != null) {
            count++;
            node = node.next;
        }
        return count;
    }

    /**
     * Removes every post equal to the argument, not only the first, and returns how many; prev
     * stays on the last kept node, so tail falls back to it when the removed node was the tail.
     */
    synchronized int poll(PendingPost pendingPost) {
        PendingPost node = head;
        PendingPost prev = null;
        int count = 0;
        while (node != null) {
            if (node.equals(pendingPost)) {
                if (prev != null) {
                    prev.next = node.next;
                } else {
                    head = node.next;
                }
                if (tail == node) {
                    tail = prev;
                }
                count++;
            } else {
                prev = node;
            }
            node = node.next;
        }
        return count;
    }

    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // A zero wait blocks until an enqueue notifies, and a wakeup can still find the queue
            // empty, giving null.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
