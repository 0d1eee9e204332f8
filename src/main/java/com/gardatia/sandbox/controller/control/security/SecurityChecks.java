/*
 * These checks record device and package integrity findings through AppBehaviorRecorder as Protect
 * events. Root and emulator results come from NativeCall. Tamper checks compare the MD5 digests of
 * a package's signing certificates with the signature whitelist from the config manager. Each
 * public method catches its own exceptions, so failures do not reach callers.
 */
package com.gardatia.sandbox.controller.control.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.browserhistory.AppBehaviorRecorder;
import com.gardatia.sandbox.controller.control.digest.Md5Utils;
import com.gardatia.sandbox.controller.ntv.NativeCall;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.PackageUtils;

import java.util.List;
import java.util.Map;

public class SecurityChecks {

    /**
     * Returns 2 when any signature digest is in the list and 1 otherwise. A package that cannot be
     * found, or has no signatures, also gives 1, because an exception leaves the starting value;
     * callers treat 1 as tampered.
     */
    private static int verifySignature(String pkgName, List<String> validHashes) {
        int result = 1;

        try {
            PackageInfo pkgInfo = AppEnv.getContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (pkgInfo != null && pkgInfo.signatures != null) {
                for (Signature sign : pkgInfo.signatures) {
                    if (validHashes.contains(Md5Utils.digestBytes(sign.toByteArray()))) {
                        result = 2;
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * An event with an empty package name is recorded only when isRooted returns true; errors are
     * only printed.
     */
    public static void reportRoot(Context context) {
        try {
            if (SecurityChecks.isRooted()) {
                AppBehaviorRecorder.recordWithDesc(context, "", PermissionType.Protect, GroupSubControl.EGroupSub_CheckRoot, PermissionControl.None, null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The check is skipped when the whitelist is empty or the app lacks the sandbox marker. An
     * unknown package makes getApplicationInfo throw, which ends the method silently with nothing
     * recorded.
     */
    public static void checkPackageTamper(Context context, String pkgName) {
        try {
            List<String> validHashes;
            validHashes = SandboxManager.instance().getConfigManager().getSignatureWhitelist();
            if (validHashes == null || validHashes.size() <= 0) {
                return;
            }

            ApplicationInfo appInfo = AppEnv.getContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (!PackageUtils.hasSandboxMarker(appInfo)) {
                return;
            }

            if (1 == verifySignature(pkgName, validHashes)) {
                // The app's sourceDir is recorded as the event description.
                AppBehaviorRecorder.recordWithDesc(context, pkgName, PermissionType.Protect, GroupSubControl.EGroupSub_Tamper, PermissionControl.None, appInfo.sourceDir);
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Map keys are the package names checked and map values become the record descriptions. There
     * is no sandbox-marker filter here, and a failure on one entry does not stop the others.
     */
    public static void checkAllPackagesTamper(Context context, Map<String, String> allPackages) {
        List<String> validHashes = null;

        try {
            validHashes = SandboxManager.instance().getConfigManager().getSignatureWhitelist();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (validHashes == null || validHashes.size() <= 0) {
            return;
        }

        for (Map.Entry<String, String> entry : allPackages.entrySet()) {
            try {
                if (1 == verifySignature(entry.getKey(), validHashes)) {
                    AppBehaviorRecorder.recordWithDesc(context, entry.getKey(), PermissionType.Protect, GroupSubControl.EGroupSub_Tamper, PermissionControl.None, entry.getValue());
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public static boolean isRooted() {
        boolean result = false;
        try {
            // The result is true only when the native call returns exactly 1; any other value, or
            // an exception, gives false.
            result = (1 == NativeCall.c(9, null));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static void reportEmulator(Context context) {
        try {
            if (SecurityChecks.isEmulator()) {
                // An event with an empty package name is recorded only when isEmulator returns
                // true.
                AppBehaviorRecorder.recordWithDesc(context, "", PermissionType.Protect, GroupSubControl.EGroupSub_CheckEmulator, PermissionControl.None, null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isEmulator() {
        boolean result = false;
        try {
            // As with isRooted, only a native result of exactly 1 counts as detected.
            result = (1 == NativeCall.c(10, null));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
