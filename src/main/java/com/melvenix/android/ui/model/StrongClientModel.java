/*
 * Base class for models that hold strong references to their clients and push typed updates to
 * them. Subclasses supply dispatch, which turns one update into a client call, and
 * onHandleMessage. notifyListeners, addListener and removeListener all lock the instance and drop
 * null entries first.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class StrongClientModel<Client, Type> {
    protected List<Client> listeners = Collections.synchronizedList(new LinkedList<Client>());

    public StrongClientModel() {
        // the main-thread handler is created but not kept
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
    }

    private void removeNulls(List<Client> listeners_) {
        for (int i = listeners_.size() - 1; i >= 0; --i) {
            if ((listeners_.get(i) == null)) {
                listeners_.remove(i);
            }
        }
    }

    protected abstract void onHandleMessage(Message message);

    protected abstract void dispatch(Client listener, Type updateType, Object... args);

    /**
     * Iterates from the end and rechecks the size on each step, because a client may remove
     * listeners from inside dispatch. With 3 clients, if the call at index 2 leaves 1 entry, index
     * 1 is skipped and index 0 is still called.
     */
    protected synchronized void notifyListeners(Type updateType, Object... args) {
        removeNulls(listeners);
        for (int i = listeners.size() - 1; i >= 0; --i) {
            int size = listeners.size();
            if (size == 0) {
                break;
            }
            if (i <= size - 1) {
                dispatch(listeners.get(i), updateType, args);
            }
        }
    }

    public synchronized void addListener(Client listener) {
        if (listener == null) {
            return;
        }
        removeNulls(listeners);
        // Duplicates are found by identity, so adding the same client twice keeps one entry.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            if (listeners.get(i) == listener) {
                return;
            }
        }
        listeners.add(listener);
    }


    public synchronized void removeListener(Client listener) {
        removeNulls(listeners);
        for (int i = listeners.size() - 1; i >= 0; --i) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                return;
            }
        }
    }
}
