/*
 * Delivers events to weakly held observers, either directly on the posting thread or through each
 * observer's Handler when that handler runs on another looper. Events posted during a delivery on
 * the same thread are queued per thread and handled in order after the current one, not
 * recursively. The observer list is locked only while it is copied, so callbacks may register or
 * unregister observers.
 */
package com.gardatia.sandbox.controller.control.observer;

import android.os.Handler;
import android.os.Looper;

import com.gardatia.sandbox.controller.UUSandboxLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionObservable {
    /**
     * Weak references mean registration does not keep an observer alive. Cleared entries are
     * purged on register, unregister and dispatch.
     */
    private final List<WeakReference<ActionObserver>> observers;
    /**
     * Holds a queue and dispatching flag for each thread, so nested posts on one thread wait while
     * other threads dispatch independently.
     */
    private final ThreadLocal<DispatchState> localStates;

    public ActionObservable() {
        observers = new ArrayList<>();
        localStates = new ThreadLocal<DispatchState>() {
            protected DispatchState createState() {
                return new DispatchState();
            }

            @Override
            protected DispatchState initialValue() {
                return createState();
            }
        }
        ;
    }

    private void dispatch(final Object event, final DispatchState state) {
        // The snapshot is taken under the lock, and the callbacks run outside it.
        final List<ActionObserver> oobservers = new ArrayList<>(observers.size());
        synchronized(observers) {
            purgeCleared();
            for (final WeakReference<ActionObserver> wobserver : observers) {
                final ActionObserver observer = wobserver.get();
                if (observer != null) {
                    oobservers.add(observer);
                }
            }
        }

        for (final ActionObserver observer : oobservers) {
            final Handler h = observer.handler;
            final Looper lp = h == null ? null : h.getLooper();
            // Observers flagged as needing a handler are skipped until one is set.
            if (!observer.isEnabled2() || lp != null) {
                state.event = event;
                state.observer = observer;
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.d("ActionObservable", getClass().getSimpleName() + "\t-Sync\t:" + (lp == null || lp == Looper.myLooper()) + "\t" + observer.getClass().getName() + "\t" + event);
                }
                // With no looper, or when the caller is already on that looper, the call is
                // direct; otherwise it is posted to the handler.
                if (lp == null || lp == Looper.myLooper()) {
                    observer.onEvent(this, event);
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the posted task runs, so an observer unregistered
                            // in the meantime receives nothing.
                            if (contains(observer)) {
                                UUSandboxLog.d("ActionObservable", "contain obsvr");
                                observer.onEvent(ActionObservable.this, event);
                            }
                        }
                    });
                }
                state.event = null;
                state.observer = null;
            }
        }
    }

    private void purgeCleared(){
        for(int i = observers.size() - 1; i>= 0; i--) {
            if(observers.get(i).get() == null) {
                observers.remove(i);
            }
        }
    }

    private boolean contains(ActionObserver observer) {
        synchronized(observers) {
            for(WeakReference<ActionObserver> wobserver : observers) {
                if(wobserver.get() == observer) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Counts every entry, including references already cleared but not yet purged.
     */
    int size() {
        synchronized(observers) {
            return observers.size();
        }
    }

    /**
     * Duplicates are ignored by identity, so an observer is listed at most once.
     */
    public void register(ActionObserver observer) {
        synchronized(observers) {
            purgeCleared();
            for(WeakReference<ActionObserver> wobserver : observers) {
                if(wobserver.get() == observer) {
                    return;
                }
            }
            observers.add(new WeakReference<>(observer));
        }
    }

    protected void post(Object event) {
        DispatchState state = localStates.get();
        List<Object> queue = state.queue;
        queue.add(event);
        // If this thread is already dispatching, the event just waits in the queue. An observer
        // posting B while handling A gets B after A has reached all observers.
        if(!state.dispatching) {
            state.dispatching = true;
            try {
                while(!queue.isEmpty()) {
                    dispatch(queue.remove(0), state);
                }
            } finally {
                // Reset even when an observer throws. Undelivered events stay queued until the
                // next post on this thread.
                state.dispatching = false;
            }
        }
    }

    /**
     * Observers receive a null event.
     */
    protected void flush() {
        post(null);
    }

    /**
     * Removes at most one entry, matched by identity.
     */
    public void unregister(ActionObserver observer) {
        synchronized(observers) {
            purgeCleared();
            for(int i = observers.size() - 1; i >= 0; i--) {
                if(observers.get(i).get() == observer ) {
                    observers.remove(i);
                    break;
                }
            }
        }
    }

    private static final class DispatchState {
        final List<Object> queue = new ArrayList<>();
        ActionObserver observer;
        Object event;
        boolean dispatching;
    }
}
