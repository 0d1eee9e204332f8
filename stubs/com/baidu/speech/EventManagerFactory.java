// Stand-in for the Baidu speech SDK's EventManagerFactory (com.baidu.speech), which no registry here
// serves: a speech engine, and there is none here, so no wake-up word is ever heard and the
// listeners get no event.
package com.baidu.speech;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new PlainEventManager();
    }

    private static class PlainEventManager implements EventManager {

        private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null) {
                listeners.addIfAbsent(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String command, String params, byte[] data, int offset, int length) {
        }
    }
}
