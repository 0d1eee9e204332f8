/*
 * Keeps a list of activity result handlers with no duplicates and passes each incoming result to
 * them, dropping any handler that answers false. Every public entry point leads into the
 * synchronized add, remove, clear and dispatch methods, which share the single list. The remaining
 * methods are plain aliases for those.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityResultDispatcher {
    /**
     * The list is synchronized, and every change to it also happens under this object's monitor,
     * so a handler on the same thread may call back into the dispatcher while it is being
     * notified.
     */
    private List<ActivityResultHandler> listeners =
            Collections.synchronizedList(new LinkedList<ActivityResultHandler>());

    /**
     * Walks from the end so that removing an entry does not shift indexes that are still to be
     * visited.
     */
    private void removeNullListeners(List<ActivityResultHandler> listeners) {
        for (int i = listeners.size(); --i >= 0; ) {
            if (listeners.get(i) == null) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Dispatch an activity result to the listeners; a listener returning false is removed.
     *
     * @param requestCode    request code
     * @param resultCode     result code
     * @param intentResponse incoming intent
     */
    public synchronized void dispatchActivityResult(int requestCode, int resultCode,
            Intent intentResponse) {
        removeNullListeners(listeners);

        // Handlers are visited newest first, and a handler may add or remove entries during its
        // callback. For example, with three handlers, if the one at index 2 removes itself and one
        // other, size drops to 1. Index 1 is then skipped by the check below, and index 0 is still
        // visited.
        for (int i = listeners.size(); --i >= 0; ) {
            final int size = listeners.size();
            if (size == 0) {
                return;
            }

            if (i <= (size - 1)) {
                ActivityResultHandler listener = listeners.get(i);
                if (!listener.onActivityResult(requestCode, resultCode, intentResponse)) {
                    removeListener(listener);
                }
            }
        }
    }

    /**
     * Add an activity result listener.
     *
     * @param listener result listener
     */
    public synchronized void addListener(ActivityResultHandler listener) {
        // Null is ignored, and an instance already present, compared by identity, is not added a
        // second time.
        if (listener == null) {
            return;
        }

        removeNullListeners(listeners);

        for (int i = listeners.size(); --i >= 0; ) {
            if (listeners.get(i) == listener) {
                return;
            }
        }

        listeners.add(listener);
    }

    /**
     * Clear listeners.
     */
    public synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Remove an activity result listener.
     *
     * @param listener result listener
     */
    public synchronized void removeListener(ActivityResultHandler listener) {
        removeNullListeners(listeners);

        for (int i = listeners.size(); --i >= 0; ) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        clearListeners();
    }

    public void addHandler(ActivityResultHandler handler) {
        addListener(handler);
    }

    public void removeHandler(ActivityResultHandler handler) {
        removeListener(handler);
    }

    public void addResultHandler(ActivityResultHandler handler) {
        addListener(handler);
    }

    public void removeResultHandler(ActivityResultHandler handler) {
        removeListener(handler);
    }

    public void register(ActivityResultHandler handler) {
        addListener(handler);
    }

    public void unregister(ActivityResultHandler handler) {
        removeListener(handler);
    }
}
