/*
 * Keeps pending messages in a singly linked list sorted by when, so next can block a consumer
 * until the head is due. enqueue and removeMessages change the list and mSize under the queue's
 * monitor, and the notify in enqueue wakes a thread waiting in next.
 */
package app.message.queue;

import android.os.SystemClock;
import android.util.AndroidRuntimeException;

class MessageQueue {

    int mSize = 0;
    QueuedMessage mHead;

    /**
     * A nonzero when marks a message that is already queued, and recycle clears it back to zero. A
     * when of zero, or one earlier than the head, puts the message first; equal times go after
     * existing ones, so ties keep arrival order.
     */
    final boolean enqueue(QueuedMessage msg, long when) {
        if (msg.when != 0) {
            throw new AndroidRuntimeException(msg + " This message is already in use.");
        }

        synchronized (this) {
            mSize++;
            msg.when = when;
            QueuedMessage p = mHead;
            if (p == null || when == 0 || when < p.when) {
                msg.next = p;
                mHead = msg;
                notify();
            } else {
                QueuedMessage prev = null;
                while (p != null && p.when <= when) {
                    prev = p;
                    p = p.next;
                }
                msg.next = prev.next;
                prev.next = msg;
                notify();
            }
        }

        return true;
    }

    /**
     * Never returns null: it loops until the head is due, waiting for the remaining milliseconds
     * or indefinitely when the list is empty, and an interrupt only restarts the loop.
     */
    final QueuedMessage next() {
        do {
            long now;
            synchronized (this) {
                now = SystemClock.uptimeMillis();
                final QueuedMessage msg = pollDue(now);
                if (msg != null) {
                    mSize--;
                    return msg;
                }
            }

            synchronized (this) {
                try {
                    if (mHead != null) {
                        long delta = mHead.when - now;
                        if (delta > 0) {
                            wait(delta);
                        }
                    } else {
                        wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        } while (true);
    }

    /**
     * Takes no lock and leaves mSize alone, so callers hold the monitor and decrement the count
     * themselves.
     */
    final QueuedMessage pollDue(long now) {
        QueuedMessage first = mHead;
        if (first != null && now >= first.when) {
            mHead = first.next;
            return first;
        }
        return null;
    }

    /**
     * The first loop strips matches at the head; the second keeps p on a kept node while unlinking
     * its matching successors. For example, whats 1,1,2,1 with what 1 leave only 2 and return
     * true.
     */
    final boolean removeMessages(int what) {
        synchronized (this) {
            boolean any = false;
            QueuedMessage p = mHead;
            while (p != null && p.what == what) {
                QueuedMessage n = mHead = p.next;
                p.recycle();
                mSize--;
                any = true;
                p = n;
            }
            while (p != null) {
                QueuedMessage n = p.next;
                if (n != null && n.what == what) {
                    QueuedMessage nn = n.next;
                    n.recycle();
                    mSize--;
                    any = true;
                    n = nn;
                    p.next = n;
                } else {
                    p = n;
                }
            }
            return any;
        }
    }
}
