/*
 * Holds a list of intent handlers with no duplicates and forwards each incoming intent, with its
 * context, to the handlers in it. All changes and the dispatch run under this object's monitor.
 * The extra public methods are aliases for add, remove, clear and dispatch. Unlike the result
 * dispatcher, dispatch removes only null entries and ignores what handlers do with the intent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IntentDispatcher {
    private List<com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler> listeners =
            Collections.synchronizedList(
                    new LinkedList<com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler>());

    /**
     * Iterates backwards so removals do not shift entries still to be checked.
     */
    private void removeNullListeners(List<com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler> listeners) {
        for (int i = listeners.size(); --i >= 0; ) {
            if (listeners.get(i) == null) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Notify listeners about an intent.
     *
     * @param context this context.
     * @param intent incoming intent
     */
    public synchronized void dispatchIntent(Context context, Intent intent) {
        removeNullListeners(listeners);

        // Newest handlers are notified first. The size check skips indexes that a handler's own
        // add or remove call during notification has pushed past the end of the list.
        for (int i = listeners.size(); --i >= 0; ) {
            final int size = listeners.size();
            if (size == 0) {
                return;
            }

            if (i <= (size - 1)) {
                listeners.get(i).dispatchIntent(context, intent);
            }
        }
    }

    public synchronized void addListener(com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler listener) {
        // Null is ignored, and an instance already present, compared by identity, is not added
        // again.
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

    public synchronized void clearListeners() {
        listeners.clear();
    }

    /**
     * Remove a listener.
     *
     * @param listener intent listener
     */
    public synchronized void removeListener(com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler listener) {
        removeNullListeners(listeners);

        // The first match from the end is removed and the loop stops. Because addListener prevents
        // duplicates, this takes the handler out entirely.
        for (int i = listeners.size(); --i >= 0; ) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    public void handleIntent(Context context, Intent intent) {
        dispatchIntent(context, intent);
    }

    public void release() {
        clearListeners();
    }

    public void add(com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler listener) {
        addListener(listener);
    }

    public void remove(com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler listener) {
        removeListener(listener);
    }

    public void register(com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler listener) {
        addListener(listener);
    }

    public void unregister(com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler listener) {
        removeListener(listener);
    }
}
