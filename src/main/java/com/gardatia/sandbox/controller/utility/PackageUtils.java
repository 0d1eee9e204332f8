/*
 * Wraps PackageManager lookups and decides whether an installed app or an APK archive counts as
 * sandboxed for a given sandbox id. Most lookups swallow failures and return null, 0, "" or false.
 * Every sandbox check goes through checkSandboxAuth. It requires the package to be listed in
 * PersistedStringSet, accepts packages in AppListManager outright, and otherwise compares the id
 * and level read from the app's meta-data, where each value can come from either of two key
 * families. getLauncherApps builds one UUAppLauncher per package from its launcher activities plus
 * the stored shortcuts from BitmapUtils.queryShortcuts.
 */
package com.gardatia.sandbox.controller.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.client.usercase.PersistedStringSet;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.model.AppListManager;
import com.gardatia.sandboxsdk.publish.UUAppLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PackageUtils {

    /**
     * Returns 0 when the package is not installed or the lookup fails.
     */
    public static int getVersionCode(Context pContext, String pkgName) {
        PackageInfo pkgInfo = getPackageInfo2(pContext, pkgName, 0);
        if(pkgInfo == null)
            return 0;
        else
            return getVersionCode(pkgInfo);
    }

    public static int getVersionCode(PackageInfo pInfo) {
        return pInfo.versionCode;
    }

    /**
     * Any exception, including a package that is not found, gives null.
     */
    public static android.content.pm.PackageInfo getPackageInfo2(Context pContext, String pkgName,int flags) {
        PackageManager pm;
        android.content.pm.PackageInfo pkgInfo = null;
        pm = pContext.getPackageManager();
        try {
            pkgInfo = pm.getPackageInfo(pkgName, flags);
        }
        catch(Exception ignored) {}
        return pkgInfo;
    }

    /**
     * Expects pkgInfo.applicationInfo to be non-null.
     */
    public static CharSequence loadAppLabel(Context pContext, PackageInfo pkgInfo) {
        PackageManager pm = pContext.getPackageManager(); //获得PackageManager对象
        return pkgInfo.applicationInfo.loadLabel(pm);
    }

    /**
     * For each package, resolves the activities of both launcher categories into UUMainLauncher
     * components. A launcher is added to the result only when at least one activity matched. An
     * activity that matches both categories is added twice, because the two query results are
     * joined without removing duplicates.
     */
    public static ArrayList<UUAppLauncher> getLauncherApps(Context context, Set<String> packageNames) {
        ArrayList<UUAppLauncher> result = new ArrayList<>();

        UUAppLauncher launcher;
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent uuIntent = new Intent(Intent.ACTION_MAIN);
        uuIntent.addCategory("uu.android.intent.category.LAUNCHER");
        // Shortcuts are queried once for all packages and then split per package inside the loop.
        List<UUAppLauncher.UUShortcut> allShortcuts = BitmapUtils.queryShortcuts(context, packageNames);

        List<ResolveInfo> matches;
        List<UUAppLauncher.UUComponent> components;
        List<UUAppLauncher.UUShortcut> shortcuts;
        for (String packageName : packageNames) {
            launcher = new UUAppLauncher();

            // The two intents are reused across iterations. Setting the package each time limits
            // both queries to the current package.
            uuIntent.setPackage(packageName);
            mainIntent.setPackage(packageName);
            matches = pm.queryIntentActivities(uuIntent, 0);
            matches.addAll(pm.queryIntentActivities(mainIntent, 0));

            if (matches.size() > 0) {
                components = new ArrayList<>();
                for (ResolveInfo ri : matches) {
                    if (ri.activityInfo == null) {
                        continue;
                    }

                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(packageName, ri.activityInfo.name);
                    intent.setComponent(componentName);
                    // Stores the activity's icon resource id, not a loaded bitmap.
                    UUAppLauncher.UUMainLauncher uuMainLauncher = new UUAppLauncher.UUMainLauncher(packageName, ri.activityInfo.loadLabel(pm).toString(), ri.activityInfo.icon, intent);
                    components.add(uuMainLauncher);
                }

                launcher.getComponents().addAll(components);

                // The launcher is added before its shortcuts are appended. Because it is the same
                // object, the shortcuts added below still show up in the returned entry.
                result.add(launcher);
            }

            shortcuts = new ArrayList<>();
            for(UUAppLauncher.UUComponent uuComponent : allShortcuts) {
                if(packageName.equals(uuComponent.getPkgName())) {
                    shortcuts.add((UUAppLauncher.UUShortcut) uuComponent);
                }
            }

            // For a package with no matched activity the launcher was never added to the result,
            // so its shortcuts are not returned.
            if (!shortcuts.isEmpty()) {
                launcher.getComponents().addAll(shortcuts);
            }

        }

        return result;
    }

    /**
     * True for system apps and for updated system apps. These two ApplicationInfo flags are the
     * only test.
     */
    public static boolean hasSandboxFlags(int flags) {
        return (flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
    }

    /**
     * Reads the APK's manifest meta-data without installing it and applies the non-strict check. A
     * file that cannot be parsed yields a null PackageInfo; the resulting exception is caught and
     * gives false.
     */
    public static boolean isArchiveSandboxed(Context context, File file, String sandboxId) {
        try {
            String filePath = file.getAbsolutePath();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            return PackageUtils.checkSandboxAuth(applicationInfo, sandboxId, false);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPackageSandboxed(Context context, String packageName , String sandboxId) {
        try {

            // Checks the persisted set first, so packages that are not recorded never reach
            // PackageManager.
            if(!PersistedStringSet.containsEntry(packageName)) {
                return false;
            }

            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return PackageUtils.checkSandboxAuth(applicationInfo, sandboxId, false);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isSandboxedApp(ApplicationInfo ai) {
        String mSandboxId = SandboxManager.instance().getConfigManager().getSandboxId();
        return PackageUtils.checkSandboxAuth(ai, mSandboxId, false);
    }

    /**
     * Checks run in this order. An empty id gives false. A package not in PersistedStringSet gives
     * false. A package in AppListManager gives true whatever its meta-data. A package without the
     * marker gives false. When the ids match, the level bits decide. When they differ, an app id
     * shorter than 6 characters (including "") passes only for one fixed sandbox id.
     */
    public static boolean checkSandboxAuth(ApplicationInfo ai, String sandboxId, boolean strictMode) {

        if(TextUtils.isEmpty(sandboxId)) {
            return false;
        }

        if(!PersistedStringSet.containsEntry(ai.packageName)) {
            return false;
        }

        // 是否为白名单
        if (AppListManager.containsApp(ai.packageName)) {
            return true;
        }

        if (!hasSandboxMeta(ai)) {
            return false;
        }

        String appSandboxId = readSandboxId(ai);
        if(TextUtils.equals(sandboxId, appSandboxId)) {
            int sandboxLevel = getSandboxLevel(ai);
            // Bit 0x200 takes precedence over bit 4. Strict mode then accepts; non-strict mode
            // accepts only the app's own package. Without 0x200, a set bit 4 rejects. Examples:
            // level 1 gives true, level 4 gives false, and level 0x204 in strict mode gives true.
            if((sandboxLevel & 0x200) != 0) {
                if(strictMode) {
                    return true;
                } else {
                    return TextUtils.equals(AppEnv.getPackageName(), ai.packageName);
                }

            } else {
                return (sandboxLevel & 4) == 0;
            }

        }
        else if(appSandboxId.length() < 6) {
            return TextUtils.equals(sandboxId, "827d5c41392dea62896ddaf7798da93b");
        }

        return false;
    }

    /**
     * Returns null on any failure.
     */
    public static ApplicationInfo getApplicationInfo2(Context pContext, String packageName, int flags) {
        PackageManager pm;
        ApplicationInfo pkgInfo = null;
        pm = pContext.getPackageManager();
        try {
            pkgInfo = pm.getApplicationInfo(packageName, flags);
        }
        catch(Exception ignored) {}
        return pkgInfo;
    }

    /**
     * Returns null when the package is not installed.
     */
    public static String getVersionName(Context pContext, String pkgName) {
        PackageInfo pkgInfo = getPackageInfo2(pContext, pkgName, 0);
        return pkgInfo == null ? null : getVersionName(pkgInfo);
    }

    public static String getVersionName(PackageInfo pInfo) {
        return pInfo.versionName;
    }

    public static boolean isSandboxedAppStrict(ApplicationInfo ai) {
        String mSandboxId = SandboxManager.instance().getConfigManager().getSandboxId();
        return PackageUtils.checkSandboxAuth(ai, mSandboxId, true);
    }

    public static boolean hasSandboxMarker(ApplicationInfo ai) {
        return PackageUtils.hasSandboxMeta(ai);
    }

    public static String getAppLabel(Context pContext, String pkgName) {
        PackageInfo pkgInfo;
        CharSequence appLabel = null;
        pkgInfo = PackageUtils.getPackageInfo2(pContext, pkgName, 0);
        appLabel = pkgInfo == null ? null : PackageUtils.loadAppLabel(pContext, pkgInfo);
        return appLabel == null ? null : (String) appLabel;
    }

    /**
     * Uses the sandbox id from the current configuration, through isSandboxedApp.
     */
    public static boolean isSandboxedPackage(Context context, String packageName) {
        try {

            if(!PersistedStringSet.containsEntry(packageName)) {
                return false;
            }

            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return PackageUtils.isSandboxedApp(ai);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Either the "gardatia.sandbox" key or the "android.se" key marks an app as sandboxed. The same
     * fallback pair is used for the id and version keys below.
     */
    public static boolean hasSandboxMeta(ApplicationInfo info) {
        if(info == null) {
            return false;
        }
        Bundle meta = info.metaData;
        if(meta == null) {
            return false;
        }
        return meta.containsKey("gardatia.sandbox") || info.metaData.containsKey("android.se");
    }

    /**
     * Reads the level from the "gardatia.sandbox" key, or from "android.se" when the first is
     * absent. The value can be an Integer or a decimal string, so "516" gives 516, which is 0x204.
     * A non-numeric string or any other type is caught and leaves 0.
     */
    public static int getSandboxLevel(ApplicationInfo info) {
        if(info == null) {
            return 0;
        }
        Bundle meta = info.metaData;
        if(meta == null) {
            return 0;
        }
        int level = 0;
        try {
            Object levelObj = meta.get("gardatia.sandbox");
            if(levelObj == null) {
                levelObj = info.metaData.get("android.se");
            }
            if(levelObj != null) {
                level = levelObj instanceof Integer ? (int) levelObj : Integer.parseInt((String)levelObj);
            }
        }catch (Throwable err) {
            err.printStackTrace();
        }
        return level;
    }

    /**
     * There is no PersistedStringSet pre-check here, but checkSandboxAuth performs it anyway.
     */
    public static boolean isStrictSandboxed(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return PackageUtils.isSandboxedAppStrict(ai);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns "" when the package is not recorded, not installed, has no marker or has no id.
     */
    public static String getSandboxId(Context context, String packageName) {
        try {

            if(!PersistedStringSet.containsEntry(packageName)) {
                return "";
            }

            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return PackageUtils.readSandboxId(ai);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Returns "" rather than null, so checkSandboxAuth can call length() on the result. toString
     * lets an id stored as a number be compared as text.
     */
    private static String readSandboxId(ApplicationInfo ai) {
        if(!hasSandboxMeta(ai)) {
            return "";
        }
        Object sandboxId = ai.metaData.get("gardatia.sandbox.id");
        if(sandboxId == null) {
            sandboxId = ai.metaData.get("android.se.id");
        }
        return sandboxId != null ? sandboxId.toString() : "";
    }

    /**
     * Expects ai and its metaData to be non-null. Returns "" when neither version key is present.
     */
    public static String getSandboxVersion(ApplicationInfo ai) {
        Object version = ai.metaData.get("gardatia.sandbox.ver");
        if(version == null) {
            version = ai.metaData.get("android.se.ver");
        }
        return version != null ? version.toString() : "";
    }

    /**
     * Returns 0 when the package lookup fails, after printing the stack trace.
     */
    public static int getPackageSandboxLevel(Context context, String packageName) {
        int sandboxLevel = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            sandboxLevel = getSandboxLevel(ai);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return sandboxLevel;
    }

    /**
     * Returns null when the package is not found.
     */
    public static String getPackageLabel(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(ai);
            return label.toString();
        }catch (Throwable ignored) {
        }
        return null;
    }
}
