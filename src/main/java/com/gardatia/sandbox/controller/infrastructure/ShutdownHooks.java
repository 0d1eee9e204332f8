package com.gardatia.sandbox.controller.infrastructure;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs sync hooks on the calling thread, then async hooks in order on one new thread; start may be
 * called only once.
 */
public class ShutdownHooks {

    private final List<Runnable> syncHooks = new LinkedList<>();

    private final List<Runnable> asyncHooks = new LinkedList<>();

    private boolean started = false;

    private void runAsyncHooks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : asyncHooks) {
                    try {
                        r.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                asyncHooks.clear();
            }
        }).start();
    }

    public void start() {
        if (started) {
            throw new IllegalStateException();
        }

        started = true;

        for (Runnable r : syncHooks) {
            try {
                r.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        syncHooks.clear();

        runAsyncHooks();
    }

    public void addAsyncHook(Runnable r) {
        if (started) {
            throw new IllegalStateException();
        }
        if (r == null) {
            throw new IllegalArgumentException();
        }
        // A hook may be added only once; a duplicate throws.
        if (asyncHooks.contains(r)) {
            throw new RuntimeException();
        }
        asyncHooks.add(r);
    }
}
