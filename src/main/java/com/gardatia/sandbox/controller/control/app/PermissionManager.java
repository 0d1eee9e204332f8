package com.gardatia.sandbox.controller.control.app;

import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.sandboxsdk.publish.UUAppConfig;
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


    /** No app policy is held here (no sandbox engine runs): none for any package. */
    public UUAppConfig getAppConfig(String pkgName) {
        return null;
    }

    public SandboxPermission getSandboxPermission(String arg0) {
        return null;
    }
    /** No permission is configured until one is set. */
    private SandboxPermission configPermission = new SandboxPermission((String) null, null);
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
