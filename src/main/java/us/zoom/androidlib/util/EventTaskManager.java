package us.zoom.androidlib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the actions queued for a screen element until it is ready; runPending runs them on it.
 */
public class EventTaskManager {

    private final List<EventAction> pending = new ArrayList<EventAction>();

    public synchronized void push(String name, EventAction action) {
        pending.add(action);
    }

    public synchronized void pushLater(String name, EventAction action) {
        pending.add(action);
    }

    public synchronized void pushLater(EventAction action) {
        pending.add(action);
    }

    /** Runs the queued actions on the element, in the order they came. */
    public void runPending(IUIElement element) {
        List<EventAction> actions;
        synchronized (this) {
            actions = new ArrayList<EventAction>(pending);
            pending.clear();
        }
        for (EventAction action : actions) {
            action.run(element);
        }
    }
}
