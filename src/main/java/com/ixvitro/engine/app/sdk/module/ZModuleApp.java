package com.ixvitro.engine.app.sdk.module;

import java.util.List;
/**
 * Plain stand-in for the sandbox engine SDK: no engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class ZModuleApp extends ZModule {
    private String hostPkgName;
    private static String inlineAppList;
    private static String sDKVersion;
    private static String vSAVersion;

    public String getHostPkgName() {
        return hostPkgName;
    }

    public void setHostPkgName(String hostPkgName) {
        this.hostPkgName = hostPkgName;
    }

    public static List<String> getInlineAppList() {
        return null;
    }

    public static void setInlineAppList(String inlineAppList) {
        ZModuleApp.inlineAppList = inlineAppList;
    }

    public static String getSDKVersion() {
        return sDKVersion;
    }

    public static void setSDKVersion(String sDKVersion) {
        ZModuleApp.sDKVersion = sDKVersion;
    }

    public static String getVSAVersion() {
        return vSAVersion;
    }

    public static void setVSAVersion(String vSAVersion) {
        ZModuleApp.vSAVersion = vSAVersion;
    }

    public static boolean installInlineApp(String arg0) {
        return false;
    }

    public boolean launchInlineApp(String arg0) {
        return false;
    }

    public boolean stopInlineApp(String arg0) {
        return false;
    }

    public static boolean uninstallInlineApp(String arg0) {
        return false;
    }
}
