package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class ServiceUseCase {

    public static void setAppsExternalExtendConfig(SandboxUseCase arg0, String arg1, Bundle arg2) {
    }

    public static void setAppsNavigation(SandboxUseCase arg0, String arg1, Bundle arg2) {
    }

    public static void setForceAppsRunning(SandboxUseCase arg0, String arg1, Bundle arg2) {
    }

    public static void setInfluencedAppsList(SandboxUseCase arg0, String arg1, Bundle arg2) {
    }

    public static void setSensitiveAppsList(SandboxUseCase arg0, String arg1, Bundle arg2) {
    }
}
