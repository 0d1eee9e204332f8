/*
 * Holds a target component, a permission key and an intent, so a caller can first ask IntentRouter
 * whether that component may be started and then take the intent aimed at it. When the check
 * refuses, it shows a not-installed toast naming the component's package.
 */
package com.gardatia.sandbox.controller.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.gardatia.sandbox.controller.model.IntentRouter;

public class ComponentLauncher {
    private Context context;
    private ComponentName component;
    private String permissionKey;
    private Intent intent;

    public ComponentLauncher(Context context, ComponentName component, String permissionKey, Intent intent) {
        this.context = context;
        this.component = component;
        this.permissionKey = permissionKey;
        this.intent = intent;
    }

    /**
     * Returns true as soon as IntentRouter allows the component. Otherwise it toasts through the
     * application context, so the toast does not depend on the caller's context, and returns
     * false.
     */
    public boolean launchIfPermitted() {
        if (IntentRouter.checkComponentAllowed(context, component, permissionKey))
            return true;
        IntentRouter.showAppNotInstalledToast(context.getApplicationContext(), component.getPackageName());
        return false;
    }

    public Intent getIntent() {
        // Sets the target only when the intent has none, so an explicit target set by the caller
        // wins. It changes the stored intent in place and does not copy it.
        if (intent.getComponent() == null)
            intent.setComponent(component);
        return intent;
    }
}
