package app.permission.cover.dispatch;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Fans accessibility events out to listeners registered by class name; created eagerly, so
 * getInstance never returns null.
 */
public class AccessibilityEventDispatcher {
    private static AccessibilityEventDispatcher instance = new AccessibilityEventDispatcher();
    private Lock lock = new ReentrantLock();
    private HashMap<String, AccessibilityEventListener> listeners = new HashMap<String, AccessibilityEventListener>();

    public static AccessibilityEventDispatcher getInstance() {
        return instance;
    }

    public void addListener(String className, AccessibilityEventListener listener) {
        lock.lock();
        try {
            listeners.put(className, listener);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlike CoverManager, this removes every key that matches ignoring case, not just the first.
     */
    public void removeListener(String className) {
        lock.lock();
        try {
            Iterator<Entry<String, AccessibilityEventListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, AccessibilityEventListener> entry = iterator.next();
                if (className.equalsIgnoreCase(entry.getKey())) {
                    iterator.remove();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * listeners is assigned at construction and never reset, so the null check never fires.
     * Listeners are called with the lock held, so a slow listener delays every other caller.
     */
    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        if (listeners == null) {
            return;
        }
        lock.lock();
        try {
            Iterator<Entry<String, AccessibilityEventListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, AccessibilityEventListener> entry = iterator.next();
                Object obj = entry.getValue();
                if (obj != null && obj instanceof AccessibilityEventListener) {
                    ((AccessibilityEventListener) obj).onAccessibilityEvent(service, event);
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
