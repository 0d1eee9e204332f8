/*
 * Static helpers that find installed sandboxed apps, tell them to quit or be killed through
 * AppChannel, install or uninstall APKs, read an app's SDK library version and add or remove
 * launcher shortcuts for them. Most bulk operations start from getSandboxablePackages, which
 * narrows the installed list to non-system apps that SandboxAppHelper accepts, then loop over it
 * sending one action per package. Batch quit work is usually queued on the default Scheduler
 * instead of running on the caller's thread. The only shared state is a lazily cached
 * PackageManager taken from AppEnv's context, so AppEnv must hold a context before the first call.
 */
package com.gardatia.sandbox.controller.control.app;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.action.ActionQuit;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionType;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.base.PathHelper;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.client.AppChannel;
import com.gardatia.sandbox.controller.ntv.NativeFilter;
import com.gardatia.sandbox.controller.update.ZipExtracter;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.ApkInstallHelper;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.SandboxAppHelper;
import com.gardatia.sandbox.controller.view.ShortCutActivity;
import com.gardatia.sandboxsdk.publish.LogException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppControl {
    /**
     * Removal broadcast actions; removeShortcut sends the same extras under every one of them on
     * API levels up to N_MR1.
     */
    private static String[] uninstallShortcutActions = new String[]{"com.android.launcher.action.UNINSTALL_SHORTCUT",
            "com.meizu.flyme.launcher.action.UNINSTALL_SHORTCUT",
            "com.miui.home.launcher.action.UNINSTALL_SHORTCUT"
    };

    /**
     * Filled on first use by getPackageManager2 and never reset.
     */
    private static PackageManager packageManager;

    public AppControl() {
    }

    /**
     * Not synchronized; whichever caller first finds the field null fills it from AppEnv's
     * context.
     */
    private static PackageManager getPackageManager2() {
        if (packageManager != null)
            return packageManager;
        return packageManager = AppEnv.getContext().getPackageManager();
    }

    /**
     * The system list is used only when it has more than five entries; a shorter list or any
     * exception falls through to the shell fallback. For example, three entries returned means the
     * pm command runs and the three are discarded.
     */
    public static List<ApplicationInfo> getInstalledAppInfos(PackageManager packageManager, int flags) {
        try {
            List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(flags);
            if (applicationInfos.size() > 5) {
                return applicationInfos;
            }
        } catch (Exception e) {
        }
        // 系统接口返回的列表过少时，改用 pm 命令列出的包名逐个查询
        List<ApplicationInfo> applicationInfos1 = new ArrayList<>();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                // Each output line has the form "package:<name>"; taking the text after the first
                // colon gives the name, and a line with no colon is used whole because indexOf
                // returns -1 and -1 + 1 is 0.
                String pkg = line.substring(line.indexOf(':') + 1);

                // A failed lookup throws out of the loop, so the method returns only the packages
                // collected before that line.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, flags);

                applicationInfos1.add(applicationInfo);
            }
            // Called after the output is read to the end, so the process is not left blocked
            // writing to a full pipe.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return applicationInfos1;
    }

    /*################################相关API########################################*/

    public static Bundle sendToWeChat(Bundle bundle) {
        // The request is tagged with a fixed action type and sent to one hard-coded package; the
        // nested bundle under the reply key is returned, or null when no reply comes back.
        bundle.putInt("u2actype", 5);
        Bundle reply = AppChannel.request("com.tencent.mm", bundle);
        if (reply == null) {
            return null;
        }
        return reply.getBundle("a2uv");
    }

    /**
     * 获取所有沙盒化的应用
     *
     * @return
     */
    public static synchronized ArrayList<String> getSandboxablePackages() {
        ArrayList<String> result = new ArrayList<>();
        // 已安装的App信息
        PackageManager packageManager = getPackageManager2();
        // Fetched with flags 0, so meta-data is not loaded here; it is loaded per package below.
        List<ApplicationInfo> appList = getInstalledAppInfos(packageManager, 0);
        if (appList == null || appList.isEmpty()) {
            return result;
        }
        for (ApplicationInfo app : appList) {
            // Both preinstalled system apps and updated system apps are skipped before the
            // costlier meta-data lookup.
            if ((app.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP |
                    ApplicationInfo.FLAG_SYSTEM)) != 0) {
                continue;
            }
            ApplicationInfo appInfo = null;
            try {
                // Queried again with GET_META_DATA so SandboxAppHelper gets an info that carries
                // meta-data; a lookup failure just skips the package.
                appInfo = packageManager.getApplicationInfo(app.packageName,
                        PackageManager.GET_META_DATA);
            } catch (Exception e) {
            }
            if (appInfo == null) {
                continue;
            }
            // Static synchronized, so this and the matching variant share the class lock and never
            // run two scans at once.
            if (SandboxAppHelper.isSandboxApp(appInfo)) {
                result.add(appInfo.packageName);
            }
        }
        return result;
    }

    /**
     * 获取所有沙盒化的应用
     *
     * @return
     */
    public static synchronized ArrayList<String> getSandboxablePackagesMatching(String substring) {
        ArrayList<String> result = new ArrayList<>();
        // 已安装的App信息
        PackageManager packageManager = getPackageManager2();
        // Same scan as getSandboxablePackages; only the final test differs, passing the substring
        // through to isSandboxAppMatching.
        List<ApplicationInfo> appList = getInstalledAppInfos(packageManager, 0);
        if (appList == null || appList.isEmpty()) {
            return result;
        }
        for (ApplicationInfo app : appList) {
            if ((app.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP |
                    ApplicationInfo.FLAG_SYSTEM)) != 0) {
                continue;
            }
            ApplicationInfo appInfo = null;
            try {
                appInfo = packageManager.getApplicationInfo(app.packageName,
                        PackageManager.GET_META_DATA);
            } catch (Exception e) {
            }
            if (appInfo == null) {
                continue;
            }
            if (SandboxAppHelper.isSandboxAppMatching(appInfo, substring, false)) {
                result.add(appInfo.packageName);
            }
        }
        return result;
    }

    /**
     * 退出其他应用
     *
     * @param context
     */
    public static void quitOtherApps(Context context) {
        // Action code 1 is handed to a background task, so this returns before any app has been
        // told to quit.
        dispatchOtherApps(context, 1);
    }

    /**
     * 让其他应用自行退出
     *
     * @param context
     */
    public static void quitOtherAppsSelf(Context context) {
        // Action code 2 makes dispatchQuitAction use quitSelf for every other sandboxed app.
        dispatchOtherApps(context, 2);
    }

    /**
     * 杀死其他应用的全部进程
     *
     * @param context
     */
    public static void killOtherApps(Context context) {
        // Action code 3 makes dispatchQuitAction use killAllByPackage for every other sandboxed
        // app.
        dispatchOtherApps(context, 3);
    }

    /**
     * 退出指定应用
     *
     * @param context
     * @param pkgName
     */
    public static boolean quitAppByAction(Context context, String pkgName) {
        // Returns false without sending when the name is empty or the context is null; otherwise
        // true when sendAction's result is zero or more. The context is only checked, never used.
        return !TextUtils.isEmpty(pkgName) && context != null && AppChannel.sendAction(pkgName, new ActionQuit(
                ActionType.QUIT, pkgName)) >= 0;
    }

    /**
     * 查询指定包的沙盒状态
     *
     * @param pkgName
     * @return
     */
    public static int queryPackageStatus(String pkgName) {
        // Result codes: -2 when the package is not installed, -1 when the query gets no reply, 0
        // when any reply arrives; the reply's contents are ignored.
        if (!SandboxAppHelper.isInstalled(AppEnv.getContext(), pkgName)) {
            return -2;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("u2actype", 10);
        Bundle result = AppChannel.query(pkgName, bundle, false);
        if (result == null) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 快速退出指定包
     *
     * @param pkgName
     * @return
     */
    public static int killPackage(String pkgName) {
        // Same result codes as queryPackageStatus, with a different request type.
        if (!SandboxAppHelper.isInstalled(AppEnv.getContext(), pkgName)) {
            return -2;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("u2actype", 12);
        Bundle result = AppChannel.query(pkgName, bundle, false);
        if (result == null) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 安装指定APK
     *
     * @param context     应用上下文
     * @param apkFilePath Apk文件路径
     */
    public static void installApk(Context context, File apkFilePath) {
        // Null arguments throw, but a file that does not exist returns silently; a missing
        // installer activity is logged rather than thrown.
        if (context == null || apkFilePath == null)
            throw new NullPointerException();
        if (!apkFilePath.exists())
            return;
        try {
            ApkInstallHelper.install(context, apkFilePath);
        } catch (ActivityNotFoundException anfe) {
            LogException.logException(LogException.ErrorType.NO_PACKAGE_INSTALLER);
        }
    }

    /**
     * 卸载指定应用
     *
     * @param context 应用上下文
     * @param pkgName 包名
     */
    public static void uninstallApp(Context context, String pkgName) {
        // An empty package name throws NullPointerException too, not only a null one.
        if (context == null || TextUtils.isEmpty(pkgName))
            throw new NullPointerException();
        try {
            ApkInstallHelper.uninstall(context, pkgName);
        } catch (ActivityNotFoundException anfe) {
            LogException.logException(LogException.ErrorType.NO_PACKAGE_UNINSTALLER);
        }
    }

    public static void performAppAction(final Context context, int actionType,
                                        final String pkgName) {
        // 0/1: 创建/移除单个快捷方式，2/3: 创建/移除全部快捷方式
        switch (actionType) {
            case 0:
                // Each branch catches Throwable, so a shortcut failure never reaches the caller;
                // codes other than 0 to 3 do nothing.
                try {
                    AppControl.createOrRemoveShortcut(context, pkgName, true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case 1:
                try {
                    AppControl.createOrRemoveShortcut(context, pkgName, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case 2:
                try {
                    AppControl.createOrRemoveAllShortcuts(context, true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case 3:
                try {
                    AppControl.createOrRemoveAllShortcuts(context, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            default:
        }
    }

    /*################################二级API########################################*/

    /**
     * 退出指定应用
     *
     * @param context
     * @param pkgName
     */
    public static void quitApp(Context context, String pkgName) {
        // quitApp returns at once; the boolean from quitAppByAction is dropped when the task runs
        // on the scheduler.
        class QuitTask implements Runnable {
            @Override
            public void run() {
                quitAppByAction(context, pkgName);
            }
        }
        QuitTask task = new QuitTask();
        Scheduler.getDefault().dispatchTask(task);
    }

    /**
     * 退出自己
     *
     * @param context
     * @param pkgName
     */
    public static void quitSelfAsync(Context context, String pkgName) {
        // Like quitApp, the result of quitSelf is lost because only the Runnable is queued.
        class QuitTask implements Runnable {
            @Override
            public void run() {
                quitSelf(context, pkgName);
            }
        }
        QuitTask task = new QuitTask();
        Scheduler.getDefault().dispatchTask(task);
    }

    /**
     * kill全部方式
     *
     * @param context
     */
    public static boolean killAllByPackage(Context context, String pkgName) {
        // Same guards and result rule as quitAppByAction, but the action sent is KILL_ALL.
        return !TextUtils.isEmpty(pkgName) && context != null && AppChannel.sendAction(pkgName, new ActionQuit(
                ActionType.KILL_ALL, pkgName)) >= 0;
    }

    /**
     * Unlike the other batch methods, this runs on the caller's thread, including the full package
     * scan.
     */
    public static void quitUnprotectedApps(Context context) {
        ArrayList<String> appList = getSandboxablePackages();
        for (String pkg : appList) {
            if (pkg.equals(AppEnv.getPackageName())) {
                continue;
            }

            // Packages that NativeFilter reports protected are left running; the rest are asked to
            // quit themselves (code 2).
            if (!NativeFilter.isProtected(pkg)) {
                dispatchQuitAction(context, 2, pkg);
            }
        }
    }

    /**
     * False for an empty name, a null context or a package with no host entry in AppInfoCache;
     * true without sending anything when NativeFilter reports it provisioned; otherwise the result
     * of postAction.
     */
    public static boolean quitSelf(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            return false;
        }
        String srcPkgName = AppInfoCache.getInstance().getHostPkgName(pkgName);
        if (srcPkgName == null) {
            return false;
        }
        boolean provisioned = NativeFilter.isProvisioned(pkgName, srcPkgName);
        if (provisioned) {
            return true;
        }
        return AppChannel.postAction(pkgName, new ActionQuit(ActionType.QUIT_SELF, pkgName));
    }

    /**
     * Any code other than 1, 2 or 3 returns false and sends nothing.
     */
    private static boolean dispatchQuitAction(Context context, int type, String packageName) {
        // 1: 退出, 2: 自行退出, 3: 杀死全部进程
        switch (type) {
            case 1:
                return quitAppByAction(context, packageName);
            case 2:
                return quitSelf(context, packageName);
            case 3:
                return killAllByPackage(context, packageName);
            default:
                return false;
        }
    }

    private static void dispatchOtherApps(Context context, final int action) {
        // Copied into a final local so the anonymous Runnable can use it.
        final Context thisContext = context;
        Runnable dispatchTask = new Runnable() {
            @Override
            public void run() {
                // The excluded package is the given context's package, not AppEnv's, and dispatch
                // results are ignored.
                String pkg = thisContext.getPackageName();
                ArrayList<String> appList = getSandboxablePackages();
                if (!appList.isEmpty()) {
                    for (String pkgName : appList) {
                        if (!pkgName.equals(pkg)) {
                            dispatchQuitAction(thisContext, action, pkgName);
                        }
                    }
                }
            }
        };
        Scheduler.getDefault().dispatchTask(dispatchTask);
    }

    /**
     * Excludes both AppEnv's package and appPkg, and always uses plain quit (code 1); a null
     * appPkg matches nothing, so every other sandboxed app is asked to quit.
     */
    public static void quitOthersExcept(Context context, final String appPkg) {
        final Context thisContext = context;
        Runnable dispatchTask = new Runnable() {
            @Override
            public void run() {
                ArrayList<String> appList = getSandboxablePackages();
                if (!appList.isEmpty()) {
                    for (String pkg : appList) {
                        if (pkg.equals(AppEnv.getPackageName())) {
                            continue;
                        }
                        if (pkg.equals(appPkg)) {
                            continue;
                        }
                        dispatchQuitAction(thisContext, 1, pkg);
                    }
                }
            }
        };
        Scheduler.getDefault().dispatchTask(dispatchTask);
    }


    /**
     * 获取相应的SDK库中的版本号
     *
     * @param packageName
     * @return
     */
    public static String getLibVersion(final String packageName) {
        // Returns null for an empty name; the version comes from the app's meta-data first and,
        // only when that is empty, from a file inside the APK.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String version = null;
        try {
            ApplicationInfo appInfo = AppEnv.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            version = SandboxAppHelper.getSdkVersion(appInfo);
        } catch (Throwable throwable) {
        }

        if (!TextUtils.isEmpty(version)) {
            return version;
        }

        // 如果通过API获得到的版本号为空，则从安装包中解压出来，临时获取
        String release = null;
        try {
            ApplicationInfo appInfo = AppEnv.getContext().getPackageManager().getApplicationInfo(packageName, 0);

            // A version file cached under the temp directory for each package is reused only if it
            // is not older than the APK, so an APK with a newer modification time forces
            // extraction again.
            File apkFile = new File(appInfo.sourceDir);
            String dstPath = PathHelper.getTmpDir().getAbsolutePath() + "/" + packageName;
            File verFile = new File(dstPath + "/lib/libuusafe.ver");
            if (verFile.exists() && apkFile.lastModified() <= verFile.lastModified()) {
                version = FileUtils.readFile(verFile);
            } else {
                String tempPath = dstPath + "/temp";
                // Set only on the extraction path so the finally block deletes the scratch
                // directory but keeps the cached version file.
                release = tempPath;

                // First pass copies only the nested zip asset out of the APK; returning null from
                // onExtractStart skips every other entry.
                int ret = ZipExtracter.extract(apkFile.getAbsolutePath(), tempPath, new ZipExtracter.IZipExtracter() {
                    @Override
                    public String onExtractStart(String entry) {
                        if ("assets/libuusafe.zip".equals(entry)) {
                            return entry;
                        }
                        return null;
                    }

                    @Override
                    public void onExtractEnd(String srcEntry, File dstEntry, long costTime) {

                    }

                    @Override
                    public void onError(int id, Throwable throwable) {

                    }
                });
                // A return of 0 is treated as success; any other value leaves version null.
                if (ret == 0) {
                    // Second pass pulls just the version file into dstPath/lib, where verFile
                    // points, so the cache check above finds it on the next call.
                    ret = ZipExtracter.extract(tempPath + "/assets/libuusafe.zip", dstPath, new ZipExtracter.IZipExtracter() {
                        @Override
                        public String onExtractStart(String entry) {
                            if ("lib/libuusafe.ver".equals(entry)) {
                                return entry;
                            }
                            return null;
                        }

                        @Override
                        public void onExtractEnd(String srcEntry, File dstEntry, long costTime) {

                        }

                        @Override
                        public void onError(int id, Throwable throwable) {

                        }
                    });
                    if (ret == 0) {
                        version = FileUtils.readFile(verFile);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (release != null) {
                FileUtils.deleteDirectory(new File(release));
            }
        }
        // Null when both the meta-data and the extraction give nothing, or when anything throws.
        return version;
    }

    /**
     * A true flag creates the shortcut and false removes it; an unknown package returns without
     * action.
     */
    private static void createOrRemoveShortcut(Context context, String pkgName, boolean createWhenQuitApp) {
        try {
            ApplicationInfo info = getAppInfo(pkgName);
            if (info == null) {
                return;
            }
            if (createWhenQuitApp) {
                createShortcut(context, info);
            } else {
                removeShortcut(context, info);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, including a package that is not installed.
     */
    private static ApplicationInfo getAppInfo(String pkgName) {
        try {
            return getPackageManager2().getApplicationInfo(pkgName, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * The label comes from the cached manager, the icon from the given context's manager; the
     * launch intent opens ShortCutActivity with the target package as an extra.
     */
    private static void createShortcut(Context context, ApplicationInfo info) {
        try {
            String label = info.loadLabel(getPackageManager2()).toString();
            Bitmap icon = drawableToBitmap(info.loadIcon(context.getPackageManager()));
            Intent shortCutIntent = new Intent();
            shortCutIntent.setClass(context, ShortCutActivity.class);
            shortCutIntent.setAction("com.gardatia.sandbox.action.SHORTCUT");
            shortCutIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shortCutIntent.putExtra("launcher_app", info.packageName);
            // Up to N_MR1 the install-shortcut broadcast is used with duplicates turned off; newer
            // levels go through ShortcutManager pin requests.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                addIntent.putExtra("duplicate", false);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                        shortCutIntent);
                context.sendBroadcast(addIntent);
            } else {
                ShortcutManager manager = (ShortcutManager) AppEnv.getContext().getSystemService(Context.SHORTCUT_SERVICE);
                // Returns quietly when the launcher does not support pin requests.
                if (!manager.isRequestPinShortcutSupported()) {
                    return;
                }
                List<ShortcutInfo> shortcutInfoList = manager.getPinnedShortcuts();
                for (ShortcutInfo info1 : shortcutInfoList) {
                    // The shortcut id is the package name, so a package that is already pinned is
                    // detected here and not requested twice.
                    if (info.packageName.equals(info1.getId())) {
                        return;
                    }
                }
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, info.packageName);
                builder.setShortLabel(label);
                Icon iconRes = Icon.createWithBitmap(icon);
                builder.setIcon(iconRes);
                builder.setIntent(shortCutIntent);
                ShortcutInfo shortcutInfo = builder.build();
                Intent pinnedShortcutCallbackIntent = manager.createShortcutResultIntent(shortcutInfo);
                // The callback broadcast is the result intent built by createShortcutResultIntent
                // for this shortcut.
                PendingIntent successCallback = PendingIntent.getBroadcast(AppEnv.getContext(), 0,
                        pinnedShortcutCallbackIntent, 0);
                manager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned without copying; anything else is drawn onto a
        // new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Clamped to at least 1 because drawables without an intrinsic size report -1, and
        // createBitmap rejects sizes below 1; a width of -1 becomes 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static void removeShortcut(Context context, ApplicationInfo info) {
        try {
            Intent shortCutIntent = new Intent();
            shortCutIntent.setClass(context, ShortCutActivity.class);
            shortCutIntent.setAction("com.gardatia.sandbox.action.SHORTCUT");
            shortCutIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Only API levels up to N_MR1 are handled; on newer levels this removes nothing.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                for (String action : uninstallShortcutActions) {
                    Intent remove_intent = new Intent(action);
                    remove_intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.loadLabel(getPackageManager2()).toString());
                    remove_intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
                    context.sendBroadcast(remove_intent);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void createAllShortcuts(Context context) {
        createOrRemoveAllShortcuts(context, true);
    }

    public static void removeAllShortcuts(Context context) {
        createOrRemoveAllShortcuts(context, false);
    }

    /**
     * Callers use true to create shortcuts for every sandboxed app and false to remove them.
     */
    private static void createOrRemoveAllShortcuts(Context context, boolean create) {
        try {
            ArrayList<String> result = getSandboxablePackages();
            for (String pkg : result) {
                // May be null; createShortcut and removeShortcut then throw inside their own try
                // blocks, which print the error, so the loop goes on to the next package.
                ApplicationInfo info = getAppInfo(pkg);
                if (create) {
                    createShortcut(context, info);
                } else {
                    removeShortcut(context, info);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
