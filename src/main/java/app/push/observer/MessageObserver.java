package app.push.observer;

import app.im.core.PushListener;

/**
 * A push listener that hands each accepted command with its message to onReceivedMessage.
 */
public abstract class MessageObserver implements PushListener {

    @Override
    public void onPush(String cmd, String msg) {
        onReceivedMessage(cmd, msg);
    }

    public abstract void onReceivedMessage(String cmd, String msg);
}
