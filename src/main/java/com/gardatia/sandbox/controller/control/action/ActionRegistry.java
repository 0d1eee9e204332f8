/*
 * Maps each action class to the one observable instance of it that the whole sandbox shares. The
 * map is filled once in the constructor and made unmodifiable. Listeners register and unregister
 * by class key, and action sources turn positional parameters into triggers through createAction.
 */
package com.gardatia.sandbox.controller.control.action;

import android.content.Context;

import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
import com.gardatia.sandbox.controller.control.observer.ActionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    private final Map<Class<? extends ActionObservable>, ActionObservable> actionMap;

    public ActionRegistry(final Context context) {
        actionMap = Collections.unmodifiableMap(
                new HashMap<Class<? extends ActionObservable>, ActionObservable>(12, 1.0F) {{
                    put(LoginAction.class, new LoginAction());
                    put(SyncLog.class, new SyncLog(context));
                    put(PermissionAction.class, new PermissionAction());
                    put(SandboxConfigAction.class, new SandboxConfigAction());
                    put(ConnectivityReceiver.class, new ConnectivityReceiver(context));
                    put(ScreenStateReceiver.class, new ScreenStateReceiver(context));
                    put(LaunchAppAction.class, new LaunchAppAction());
                    put(AppStartAction.class, new AppStartAction());
                    put(StartupAction.class, new StartupAction());
                    put(DownloadAction.class, new DownloadAction());
                    put(DownloadCompleteReceiver.class, new DownloadCompleteReceiver(context));
                }
        });
    }

    public ActionSource.Trigger createAction(Class<? extends ActionObservable> key, Object... params) {
        // An unknown key returns null, which fails the instanceof test just like a registered
        // object that is not an ActionSource, so both cases throw.
        ActionObservable type = actionMap.get(key);
        if (!(type instanceof ActionSource))
            throw new IllegalArgumentException();
        return ((ActionSource) type).create(params);
    }

    public void addListener(Class<? extends ActionObservable> key, ActionObserver listener) {
        ActionObservable type;
        synchronized (actionMap) {
            type = actionMap.get(key);
        }
        // Unknown keys throw instead of being ignored. The same rule applies in removeListener.
        if (type == null)
            throw new IllegalArgumentException();
        type.register(listener);
    }

    public void removeListener(Class<? extends ActionObservable> key, ActionObserver listener) {
        ActionObservable type;
        synchronized (actionMap) {
            type = actionMap.get(key);
        }
        if (type == null)
            throw new IllegalArgumentException();
        type.unregister(listener);
    }
}
