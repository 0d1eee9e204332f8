package com.aldemex.vvsdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the meeting server's blocking requests off the main thread.
 */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static void execute(Task task) {
        EXECUTOR.execute(task);
    }

    /**
     * A piece of background work: execute() runs on a pool thread.
     */
    public abstract static class Task implements Runnable {

        @Override
        public void run() {
            execute();
        }

        public abstract void execute();
    }
}
