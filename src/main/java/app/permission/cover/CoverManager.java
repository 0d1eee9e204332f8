package app.permission.cover;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.permission.cover.dispatch.EventFinishListener;

import com.galvonex.accessibilitysdk.receiver.AccessibilityHomeKeyReceiver;
import com.galvonex.accessibilitysdk.coverView.SystemDialogListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 管理权限的悬浮窗
 */
public class CoverManager {
    /**
     * Lazily created by getInstance; the static field is not volatile, so visibility across
     * threads rests on the synchronized block alone.
     */
    private static CoverManager instance;
    private Context context = null;
    /**
     * One receiver instance is reused, so registerHomeKeyReceiver should not be called twice
     * without an unregister in between.
     */
    private AccessibilityHomeKeyReceiver homeKeyReceiver = new AccessibilityHomeKeyReceiver();
    /**
     * Keyed by class name; both maps are only touched while holding lock.
     */
    private HashMap<String, SystemDialogListener> coverListeners = new HashMap<String, SystemDialogListener>();
    private HashMap<String, EventFinishListener> finishListeners = new HashMap<String, EventFinishListener>();
    private Lock lock = new ReentrantLock();

    private CoverManager() {

    }

    /**
     * Double-checked creation: the inner null check stops two threads that both saw null from
     * building two instances.
     */
    public static CoverManager getInstance() {
        if (instance == null) {
            synchronized (CoverManager.class) {
                if (instance == null) {
                    instance = new CoverManager();
                }
            }
        }
        return instance;
    }

    /**
     * A second put with the same className replaces the earlier listener, since keys are compared
     * exactly here.
     */
    public void putFinishListener(String className,
                                  EventFinishListener listener) {
        lock.lock();
        try {
            finishListeners.put(className, listener);
        } finally {
            lock.unlock();
        }
    }

    public void putCoverListener(String className,
                                 SystemDialogListener listener) {
        lock.lock();
        try {
            coverListeners.put(className, listener);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removal matches keys ignoring case, unlike put, and stops at the first match, so of two keys
     * differing only in case just one goes. A null className throws NullPointerException.
     */
    public void removeFinishListener(String className) {
        lock.lock();
        try {
            Iterator<Entry<String, EventFinishListener>> iterator = finishListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().getKey();
                if (className.equalsIgnoreCase(key)) {
                    iterator.remove();
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void removeCoverListener(String className) {
        lock.lock();
        try {
            Iterator<Entry<String, SystemDialogListener>> iterator = coverListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().getKey();
                if (className.equalsIgnoreCase(key)) {
                    iterator.remove();
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Listeners run while the lock is held; a listener that calls put or remove on this manager
     * from another thread will block, and one that does so on the same thread re-enters the lock
     * but can break the iteration.
     */
    public void dispatchEventFinish() {
        lock.lock();
        try {
            Iterator<Entry<String, EventFinishListener>> iterator = finishListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, EventFinishListener> entry = iterator.next();
                Object obj = (Object) entry.getValue();
                if (obj instanceof EventFinishListener) {
                    ((EventFinishListener) obj).onEventFinish();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Passes the caller's context and intent straight through to every registered cover listener,
     * in HashMap order.
     */
    public void dispatchCoverEvent(Context context, Intent intent) {
        lock.lock();
        try {
            Iterator<Entry<String, SystemDialogListener>> iterator = coverListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, SystemDialogListener> entry = iterator.next();
                Object obj = (Object) entry.getValue();
                if (obj instanceof SystemDialogListener) {
                    ((SystemDialogListener) obj).onCloseSystemDialog(context, intent);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing until setContext has been called. Registration failures are printed and
     * swallowed, so callers get no signal.
     */
    public void registerHomeKeyReceiver() {
        if (context == null)
            return;
        try {
            IntentFilter homeFilter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, homeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        // Stores the application context so this long-lived singleton does not hold an Activity. A
        // null argument throws here. The home-key receiver is registered once, with the first context.
        boolean first = this.context == null;
        this.context = context.getApplicationContext();
        if (first) {
            registerHomeKeyReceiver();
        }
    }
}
