package com.melvenix.android.util;

/**
 * Holds a push message handed over in-process until the launch screen passes it to the home
 * screen.
 */
public class MessageDispatcher {

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private Object pendingMessage;

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void dispatch(Object message) {
        pendingMessage = message;
    }

    public synchronized Object getPendingMessage() {
        return pendingMessage;
    }

    public synchronized void clearPendingMessage() {
        pendingMessage = null;
    }

    private MessageDispatcher() {
    }
}
