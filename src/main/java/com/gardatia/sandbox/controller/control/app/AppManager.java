package com.gardatia.sandbox.controller.control.app;

import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class AppManager {

    private final SandboxManager sandbox;

    private final ActionRegistry registry;

    public AppManager(SandboxManager sandbox, ActionRegistry registry) {
        this.sandbox = sandbox;
        this.registry = registry;
    }
}
