package com.melvenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's background work, as a test waits for it before it ends. The tests share one process:
 * a request, task or image load that a test started and left running would answer on the main
 * thread of a later test. {@link #settle()} runs the main thread until no executor thread (the
 * request queue's, the task pools', Rx's and Glide's) runs a task and nothing is due on the main
 * thread, so each answer lands in the test that asked for it.
 */
public final class Background {

    private Background() {
    }

    /** Waits (at most 10 s) until the app's executors are idle and their answers delivered; fails naming the busy ones. */
    public static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        int quiet = 0;
        List<String> busy = busy();
        while (quiet < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = busy();
            // twice in a row, a moment apart: a task handed to a waiting worker has started by then
            quiet = busy.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        if (quiet < 2) {
            throw new AssertionError("background work still running after 10 s: " + busy);
        }
    }

    /** The executor threads that run a task now: a worker that waits (for its next task, a lock or a timer) is idle. */
    private static List<String> busy() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            Thread.State state = thread.getState();
            if (thread == Thread.currentThread() || state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) {
                continue;
            }
            StackTraceElement[] stack = entry.getValue();
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor$Worker")
                        || frame.getClassName().equals("java.util.concurrent.ForkJoinWorkerThread")) {
                    busy.add(thread.getName() + " at " + (stack.length > 0 ? stack[0] : "?"));
                    break;
                }
            }
        }
        return busy;
    }
}
