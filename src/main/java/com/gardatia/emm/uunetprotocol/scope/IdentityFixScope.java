package com.gardatia.emm.uunetprotocol.scope;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of loaded entities by key, holding at most capacity of them (the least recently used
 * goes first).
 */
public class IdentityFixScope<T> {

    private final LinkedHashMap<Object, T> map;

    public IdentityFixScope(final int capacity) {
        map = new LinkedHashMap<Object, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, T> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized T get(Object key) {
        return map.get(key);
    }

    public synchronized void put(Object key, T entity) {
        map.put(key, entity);
    }

    public synchronized void remove(Object key) {
        map.remove(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}
