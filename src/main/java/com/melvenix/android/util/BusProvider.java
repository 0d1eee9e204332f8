package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import e.p.b.b;
import e.p.b.i;

public final class BusProvider {


    /**
     * Created on first use without synchronization, so calls from several threads at once could
     * create separate instances.
     */
    private static MainThreadBus bus;

    public static MainThreadBus getBus() {
        if (bus == null) {
            bus = new MainThreadBus(i.a);
        }
        return bus;
    }

    /**
     * Errors from register, post and unregister are only logged as warnings and never reach the
     * caller.
     */
    public static void register(Object obj) {
        try {
            getBus().i(obj);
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
            getBus().j(obj);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static void unregisterProducer(Object obj) {
        try {
            getBus().l(obj);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static class MainThreadBus extends b {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadBus(i enforcer) {
            super(enforcer);
        }

        /**
         * 将事件通过EventBus把它从UI线程以外的一些地方移到主线程。
         */
        public void postOnMainThread(final Object event) {

            // On the main thread the event is delivered at once. From any other thread it is
            // queued to the main looper, so delivery happens later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.i(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        i(event);
                    }
                });
            }
        }

    }
}
