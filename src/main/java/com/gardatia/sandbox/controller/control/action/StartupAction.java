/*
 * Fires a startup trigger with no payload through the registry's shared StartupAction.
 */
package com.gardatia.sandbox.controller.control.action;

import android.content.Context;

import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.observer.ActionSource;

public class StartupAction extends ActionSource {
    public static void runStartupAction(Context context) {
        // No parameters are passed, and the trigger carries no payload.
        SandboxManager.getInstance().getActionRegistry().createAction(StartupAction.class).fire();
    }

    @Override
    public Trigger create(Object... params) {
        // Any parameters are ignored, and the trigger's fire only calls the inherited one.
        return new Trigger() {
            @Override
            public void fire() {
                super.fire();
            }
        };
    }
}
