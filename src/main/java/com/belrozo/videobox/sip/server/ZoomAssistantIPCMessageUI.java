package com.belrozo.videobox.sip.server;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Plain stand-in for the meeting assistant's message hub: it keeps its listeners, but no assistant
 * process runs here to send messages, so none are told of one.
 */
public class ZoomAssistantIPCMessageUI {

    private static final ZoomAssistantIPCMessageUI INSTANCE = new ZoomAssistantIPCMessageUI();

    private final ListenerList listenerList = new ListenerList();

    public static ZoomAssistantIPCMessageUI getInstance() {
        return INSTANCE;
    }

    public interface MessageUiListener extends IListener {
    }

    public static class MessageUiAdapter implements MessageUiListener {
    }

    public void addListener(MessageUiListener listener) {
        listenerList.add(listener);
    }

    public void removeListener(MessageUiListener listener) {
        listenerList.remove(listener);
    }
}
