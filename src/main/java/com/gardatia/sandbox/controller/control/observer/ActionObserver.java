/*
 * Base for listeners fed by ActionObservable. Observers built with enabled true are skipped until
 * setHandler supplies a Handler with a looper, while those built with false are always called.
 */
package com.gardatia.sandbox.controller.control.observer;

import android.os.Handler;

import com.gardatia.sandbox.controller.control.action.ActionRegistry;

public abstract class ActionObserver {
    protected final ActionRegistry registry;
    /**
     * Volatile because dispatch reads it from whichever thread posts.
     */
    protected volatile Handler handler;
    private boolean enabled;

    protected ActionObserver(ActionRegistry registry) {
        this.registry = registry;
        this.enabled = true;
    }

    protected ActionObserver(ActionRegistry registry, boolean enabled) {
        this.registry = registry;
        this.enabled = enabled;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public abstract void onEvent(ActionObservable source, Object event);

    public boolean isEnabled2() {
        return enabled;
    }
}
