package com.gardatia.sandbox.controller.client.usercase;

import android.os.Bundle;
/**
 * Stand-in for the sandbox engine's client command handler: the engine is not here, so each command answers that nothing was done (false, null or 0).
 */
public class SettingsUseCase {

    public static void activateAppTm(SandboxUseCase arg0, String arg1) {
    }

    public static void applySettings(Bundle arg0) {
    }

    public static Object backupSandbox(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object detectOpenFileButtonState(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static Object disableCamera(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static void disableOpenThirdPartyApp(SandboxUseCase arg0, Bundle arg1) {
    }

    public static void disableShareToThirdPartyApp(SandboxUseCase arg0, Bundle arg1) {
    }

    public static String execute(String arg0) {
        return null;
    }

    public static Object getAllAppList(SandboxUseCase arg0) {
        return null;
    }

    public static Object getAllSettingsFlagKeys(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object getCommonAppList() {
        return null;
    }

    public static Object getExtraData(SandboxUseCase arg0) {
        return null;
    }

    public static Object getIdentification(SandboxUseCase arg0) {
        return null;
    }

    public static Object getLicenseLeftDays(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static Object getPackageState(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object getSettingIntFlag(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object getWifiThreatStatus(SandboxUseCase arg0) {
        return null;
    }

    public static Object identify(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static boolean isAvailable() {
        return false;
    }

    public static Object processRequest(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static Object queryStatus(SandboxUseCase arg0) {
        return null;
    }

    public static Object restoreSandbox(SandboxUseCase arg0, String arg1) {
        return null;
    }

    public static Object runIcc(SandboxUseCase arg0, String arg1, Bundle arg2) {
        return null;
    }

    public static Object setDomainFilterData(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }

    public static Object setEnabled(SandboxUseCase arg0, boolean arg1) {
        return null;
    }

    public static Object setExtraData(SandboxUseCase arg0, byte[] arg1) {
        return null;
    }

    public static void stopIcc(SandboxUseCase arg0) {
    }

    public static Object syncPackageStatus(SandboxUseCase arg0, Bundle arg1) {
        return null;
    }
}
