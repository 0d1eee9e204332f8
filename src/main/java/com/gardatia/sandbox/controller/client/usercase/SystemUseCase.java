package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class SystemUseCase {

    public static Object blockSystemVolumeChange(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object getAllPackageNames() {
        return null;
    }

    public static Object getApkPath(String arg0) {
        return null;
    }

    public static Object getBrowserHistory(SandboxUseCase arg0) {
        return null;
    }

    public static Object getDeviceInfo(SandboxUseCase arg0) {
        return null;
    }

    public static Object getHostInfo(SandboxUseCase arg0) {
        return null;
    }

    public static Object getPermits(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object getProperty(String arg0) {
        return null;
    }

    public static Object getRuntimeState(SandboxUseCase arg0) {
        return null;
    }

    public static Object getStatus() {
        return null;
    }

    public static Object hasPermitInstallApk(SandboxUseCase arg0) {
        return null;
    }

    public static Object isDefaultSmsApp(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object isDevMode() {
        return null;
    }

    public static Object isNetVpnConnected() {
        return null;
    }

    public static Object requestSepSmsPermissions(Bundle arg0) {
        return null;
    }
}
