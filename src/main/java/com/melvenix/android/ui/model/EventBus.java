/*
 * Delivers a posted event to the subscribers registered for the event's exact runtime class,
 * holding each subscriber through a weak reference. getInstance lazily builds one shared instance,
 * and post locks it while dispatchToListeners walks the matching list and drops collected
 * subscribers.
 */
package com.melvenix.android.ui.model;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发
 */
public class EventBus {
    private final String logTag = "EventModel";
    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * built instance.
     */
    private volatile static EventBus instance;
    private Map<Class<?>, List<WeakReference<EventSubscriber>>> listenersByType = new HashMap<Class<?>, List<WeakReference<EventSubscriber>>>();
    private final String classPrefix = "class ";

    /**
     * 单例
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    private void dispatchToListeners(Object event) {
        // The lookup uses getClass(), so an event of a subclass does not reach subscribers of its
        // parent type, and a null event throws here.
        if (listenersByType.containsKey(event.getClass()) == false) {
            //没有事件订阅者
            return;
        }

        List<WeakReference<EventSubscriber>> listeners = listenersByType.get(event.getClass());
        // Walks from the end so that removing a cleared reference at i does not shift the entries
        // still to visit.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            final EventSubscriber listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.onEvent(event);
            }
        }
    }

    /**
     * 发布事件
     */
    public synchronized void post(Object event) {
        dispatchToListeners(event);
    }

    public interface EventSubscriber<AcceptEvent> {
        void onEvent(AcceptEvent event);
    }
}
