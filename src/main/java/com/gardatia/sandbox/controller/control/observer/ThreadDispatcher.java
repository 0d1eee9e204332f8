/*
 * Static front for two handlers: a worker handler on AppEnv's thread looper, which also handles
 * log-policy messages, and a main-looper handler used by postToMain. init must run first. Until a
 * handler has been created, every call aimed at it is dropped silently.
 */
package com.gardatia.sandbox.controller.control.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardatia.sandbox.controller.client.usercase.LoggerUC;
import com.gardatia.sandbox.controller.utility.AppEnv;

public class ThreadDispatcher implements Handler.Callback{
    private static ThreadDispatcher instance;
    private final Handler workerHandler;
    private static Handler mainHandler;

    private ThreadDispatcher() {
        workerHandler = new Handler(AppEnv.getThreadLooper(), this);
    }

    /**
     * Idempotent. A failed construction is printed and leaves its field null, and a later init
     * tries again.
     */
    public static void init() {
        if (instance == null) {
            try {
                instance = new ThreadDispatcher();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (mainHandler == null) {
            try {
                mainHandler = new Handler(Looper.getMainLooper());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes pending worker messages with this what code, whether they were sent with a delay or
     * without.
     */
    public static void cancelMessages(int msgWhat) {
        if(instance == null) {
            return;
        }
        instance.workerHandler.removeMessages(msgWhat);
    }

    public static void sendWhatDelayed(int msgWhat, long delay) {
        Message msg = Message.obtain();
        msg.what = msgWhat;
        sendDelayed(msg, delay);
    }

    public static void sendDelayed(Message msg, long delay) {
        if(instance == null) {
            return;
        }
        // A delay of zero or less sends at once.
        if(delay <= 0) {
            instance.workerHandler.sendMessage(msg);
        } else {
            instance.workerHandler.sendMessageDelayed(msg, delay);
        }
    }

    public static void post(Runnable r) {
        if(instance == null) {
            return;
        }
        instance.workerHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        if(instance == null) {
            return;
        }
        if(delay <= 0) {
            instance.workerHandler.post(r);
        } else {
            instance.workerHandler.postDelayed(r, delay);
        }
    }

    public static void postToMain(Runnable r, long delay) {
        if(mainHandler == null) {
            return;
        }
        if(delay <= 0) {
            mainHandler.post(r);
        } else {
            mainHandler.postDelayed(r, delay);
        }
    }

    /**
     * What 1 applies the log policy, what 2 refreshes it, and other codes are ignored. Throwables
     * are caught so a failure does not end the worker looper, and true is returned for every
     * message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    LoggerUC.applyLogPolicy();
                    break;
                case 2:
                    LoggerUC.refreshLogPolicy();
                    break;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return true;
    }
}
