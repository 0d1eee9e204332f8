/*
 * Base class for models that hold clients through weak references, so a registered view can still
 * be garbage collected. notifyListeners, addListener and removeListener lock the instance and
 * first prune entries whose referent is gone. notifyListeners then hands each remaining client to
 * dispatch. A main-looper handler forwards messages to the subclass's onHandleMessage.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class WeakClientModel<Client, Type> {
    protected List<WeakReference<Client>> listeners = Collections.synchronizedList(new LinkedList<WeakReference<Client>>());

    private void removeDeadReferences(List<WeakReference<Client>> listeners) {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            // An entry counts as dead when the slot is null or its referent has been collected.
            if ((listeners.get(i) == null) || (listeners.get(i).get() == null)) {
                listeners.remove(i);
            }
        }
    }

    protected abstract void onHandleMessage(Message message);

    /**
     * Bound to the main looper, so messages sent through it reach onHandleMessage on the main
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    /**
     * Hands one update to one listener. The models override this hook under one of its names
     * (dispatch, onUpdate, handleResult, dispatchUpdate); each name passes the update on to the
     * next, so whichever one a model overrides is reached.
     */
    protected void dispatch(Client listener, Type updateType, Object... args) {
        onUpdate(listener, updateType, args);
    }

    protected void onUpdate(Client listener, Type updateType, Object... args) {
        handleResult(listener, updateType, args);
    }

    protected void handleResult(Client listener, Type updateType, Object... args) {
        dispatchUpdate(listener, updateType, args);
    }

    /**
     * End of the chain: it does nothing, so an update is lost unless a subclass overrides one of
     * the four hooks.
     */
    protected void dispatchUpdate(Client listener, Type updateType, Object... args) {
    }

    protected synchronized void notifyListeners(Type updateType, Object... args) {
        removeDeadReferences(listeners);
        // Walks backwards and rechecks the size on each step, because a client may remove
        // listeners inside dispatch. Indices past the shrunken list are skipped.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            int size = listeners.size();
            if (size == 0) {
                break;
            }
            if (i <= size - 1) {
                dispatch(listeners.get(i).get(), updateType, args);
            }
        }
    }

    public synchronized void addListener(Client listener) {
        if (listener == null) {
            return;
        }

        removeDeadReferences(listeners);
        for (int i = listeners.size() - 1; i >= 0; --i) {
            // Compares referents by identity, so a client registered twice keeps a single weak
            // entry.
            if (listeners.get(i).get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<Client>(listener));
    }


    public synchronized void removeListener(Client listener) {
        removeDeadReferences(listeners);
        for (int i = listeners.size() - 1; i >= 0; --i) {
            // Removes the last match found from the end. While clients are added only through
            // addListener, that is the only match.
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    public interface Listener {
    }

    /** A view that a model reports to. */
    public interface ModelView {
    }
}
