package com.gardatia.sandbox.controller.client.usercase;

/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class AppUseCase {

    public static Object activateApp(SandboxUseCase arg0) {
        return null;
    }

    public static Object deactivateApp(SandboxUseCase arg0) {
        return null;
    }

    public static Object disableCameraSdk(SandboxUseCase arg0) {
        return null;
    }

    public static Object getAppInstallTime(SandboxUseCase arg0) {
        return null;
    }

    public static Object getAppVersion(SandboxUseCase arg0) {
        return null;
    }

    public static Object isInForceShutdown(SandboxUseCase arg0) {
        return null;
    }

    public static Object isInForceStart(SandboxUseCase arg0) {
        return null;
    }
}
