package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class PackageUseCase {

    public static Object clearApp(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static Object getAppIcon(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object getAppInfo(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static Object installApp(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static Object isPackageInstalled(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object pauseApp(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object uninstallApp(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }
}
