/*
 * Wraps one SandboxConfigEntity parameter in a trigger so listeners can read the sandbox
 * configuration through getConfig.
 */
package com.gardatia.sandbox.controller.control.action;

import com.gardatia.emm.uunetprotocol.entity.SandboxConfigEntity;
import com.gardatia.sandbox.controller.control.observer.ActionSource;

public class SandboxConfigAction extends ActionSource {
    @Override
    public Trigger create(Object[] params) {
        return createSandboxConfigAction(params);
    }

    public SandboxConfigArgs createSandboxConfigAction(Object... params) {
        // params[0] must be a SandboxConfigEntity; a different type throws ClassCastException.
        return new SandboxConfigArgs(
                (SandboxConfigEntity) params[0]
        );
    }

    public class SandboxConfigArgs extends Trigger {

        private final SandboxConfigEntity config;

        SandboxConfigArgs(SandboxConfigEntity config) {
            this.config = config;
        }

        public SandboxConfigEntity getConfig() {
            return config;
        }

        @Override
        public String toString() {
            // The config's toString is appended straight after the prefix.
            return "SandboxCfgAction" + config;
        }
    }
}
