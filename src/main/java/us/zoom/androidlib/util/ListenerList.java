package us.zoom.androidlib.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one kind of event; getAll hands out a copy, so a listener may add or remove
 * listeners while the event goes round.
 */
public class ListenerList {

    private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();

    public void add(IListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public IListener[] getAll() {
        return listeners.toArray(new IListener[0]);
    }

    public void remove(IListener listener) {
        listeners.remove(listener);
    }
}
