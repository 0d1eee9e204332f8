package com.gardatia.sandbox.controller.control.app;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import android.content.Context;
import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class PermissionManager extends ActionObserver {

    public PermissionManager(Context context, ActionRegistry registry) {
        super(registry);
    }


    public static Object diffPermits(String arg0, SandboxPermission arg1, SandboxPermission arg2, boolean arg3) {
        return null;
    }

    public SandboxPermission getSandboxPermission(String arg0) {
        return null;
    }
    private SandboxPermission configPermission;
    private boolean delayKill;

    public SandboxPermission getConfigPermission() {
        return configPermission;
    }

    public void setConfigPermission(SandboxPermission configPermission) {
        this.configPermission = configPermission;
    }

    public boolean isDelayKill() {
        return delayKill;
    }

    public void setDelayKill(boolean delayKill) {
        this.delayKill = delayKill;
    }

    @Override
    public void onEvent(ActionObservable source, Object event) {
    }
}
