/*
 * Carries a what code, a lazily created key-value map and a due time, and links through next both
 * in MessageQueue and in a small static free list that recycle pushes onto.
 */
package app.message.queue;

import java.util.HashMap;
import java.util.Map;

public final class QueuedMessage {
    public int what;
    Map<String, Object> data;
    long when;
    QueuedMessage next;
    private static Object sPoolLock = new Object();
    private static QueuedMessage sPool;
    private static int sPoolSize = 0;

    /**
     * Created on first access, so a read on an empty message allocates a map and returns null.
     */
    private Map<String, Object> getDataMap() {
        if (data == null) {
            this.data = new HashMap<String, Object>();
        }
        return data;
    }

    void clear() {
        what = 0;
        when = 0;
        data = null;
    }

    public Object getObject(String key) {
        return getDataMap().get(key);
    }

    /**
     * Throws ClassCastException if the key holds a value that is not a String.
     */
    public String getString(String key) {
        return (String) getDataMap().get(key);
    }

    public void putObject(String key, Object value) {
        getDataMap().put(key, value);
    }

    public void putString(String key, String value) {
        getDataMap().put(key, value);
    }

    /**
     * Pools at most 10 instances; resetting when to zero lets enqueue accept the message again.
     */
    public void recycle() {
        synchronized (sPoolLock) {
            if (sPoolSize < 10) {
                clear();
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{ ");
        b.append("what=").append(what);
        b.append(" ");
        b.append("when=").append(when);
        b.append(" ");
        b.append("}");
        return b.toString();
    }
}
