/*
 * Wraps an Otto event bus in one lazily created process-wide instance. Static helpers route
 * registering, unregistering and posting through it, and log failures instead of throwing them.
 * Posting always goes through postOnMainThread, so subscribers receive events on the main thread
 * whichever thread posted. The bus is built with ThreadEnforcer.ANY, so Otto itself does not check
 * the calling thread.
 */
package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {


    private static MainThreadBus bus;

    public static MainThreadBus getInstance() {
        return getBus();
    }

    public static MainThreadBus getBus() {
        if (bus == null) {
            bus = new MainThreadBus(ThreadEnforcer.ANY);
        }
        return bus;
    }

    /**
     * Otto exceptions, such as for registering the same object twice, are logged as a warning and
     * dropped.
     */
    public static void register(Object obj) {
        try {
            getBus().register(obj);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static void post(Object event) {
        try {
            getBus().postOnMainThread(event);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static void unregister(Object obj) {
        try {
            getBus().unregister(obj);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    /**
     * Makes the same unregister call as unregister.
     */
    public static void unregisterProducer(Object obj) {
        try {
            getBus().unregister(obj);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static class MainThreadBus extends Bus {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadBus(ThreadEnforcer enforcer) {
            super(enforcer);
        }

        /**
         * 将事件通过EventBus把它从UI线程以外的一些地方移到主线程。
         */
        public void postOnMainThread(final Object event) {

            // On the main thread the event is delivered synchronously; otherwise the post is
            // queued on the main looper, so delivery happens later and after this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }

    }
}
