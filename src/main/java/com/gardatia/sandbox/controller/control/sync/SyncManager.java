package com.gardatia.sandbox.controller.control.sync;

import android.content.Context;

import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class SyncManager extends ActionObserver {

    private final Context context;

    public SyncManager(Context context, ActionRegistry registry) {
        super(registry);
        this.context = context;
    }

    @Override
    public void onEvent(ActionObservable source, Object event) {
    }
}
