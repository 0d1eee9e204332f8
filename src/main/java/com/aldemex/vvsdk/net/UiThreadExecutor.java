package com.aldemex.vvsdk.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work back to the main thread (the meeting callbacks touch views).
 */
public final class UiThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static void runTask(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }
}
