/*
 * Provides a static entry point with application startup hooks, a lazily filled module cache, and
 * thin wrappers over the app and SSO modules. An Application is expected to call one
 * attachBaseContext variant and then the matching onCreate variant. The attach variants store a
 * ZStatus built from the current process name, while the onCreate variants create a status only if
 * none exists yet. The SSDK variants reach a daemon class through reflection and print any failure
 * instead of rethrowing it. ZBuilder gathers log level, mode bits, flags, sub-package info and app
 * ID, and attachBaseContext forwards them to UUSandbox only when mode is nonzero.
 */
package com.ixvitro.engine.app.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.gardatia.sandbox.UUSandbox;
import com.ixvitro.engine.app.sdk.common.AppEnv2;
import com.ixvitro.engine.app.sdk.common.ConfigFile;
import com.ixvitro.engine.app.sdk.common.Logger;
import com.ixvitro.engine.app.sdk.common.StreamUtils;
import com.ixvitro.engine.app.sdk.module.ZModule;
import com.ixvitro.engine.app.sdk.module.ZModuleApp;
import com.ixvitro.engine.app.sdk.module.ZModuleCheckUpdate;
import com.ixvitro.engine.app.sdk.module.ZModuleSso;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ZManager {
    public static final String MODULE_APP = "app";
    public static final String MODULE_COLLCETOR = "collector";
    public static final String MODULE_CONFIG = "config";
    public static final String MODULE_FILE = "file";
    public static final String MODULE_SAFE_INPUT = "safe_input";
    public static final String MODULE_SCREENSHOTS = "screenshots";
    public static final String MODULE_SSO = "sso";
    public static final String MODULE_WATERMARKET = "watermark";
    /**
     * Plain HashMap: getModule reads it without a lock and writes it only inside the class lock.
     */
    private static final Map<String, ZModule> modules = new HashMap<>();
    private static ZStatus status = null;
    private static String buildInfo = null;
    /**
     * Only readAppInfo sets sandboxFlags and appId, so attachBaseContext4H5 passes a null app ID
     * unless attachBaseContextSSDK has already run.
     */
    private static int sandboxFlags = 0;
    private static String appId = null;

    private ZManager() {
    }

    @SuppressWarnings("deprecation")
    private static ApplicationInfo readAppInfo(Context context) {
        // sandboxFlags is assigned before the meta-data read, so it is set even when that read
        // throws. A failed package lookup returns null and leaves both fields unchanged.
        ApplicationInfo aInfo = null;
        try {
            aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            sandboxFlags = 513;
            ZManager.appId = getMetaString(aInfo, "gardatia.sandbox.id");
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return aInfo;
    }

    private static String getMetaString(ApplicationInfo aInfo, String key) {
        // Returns the meta-data value's string form, or null when the key is absent.
        Object obj = aInfo.metaData.get(key);
        return obj == null ? null : obj.toString();
    }

    /**
     * The steps run in order: log level, then AppEnv2 init, then the sandbox attach, which
     * receives mode OR flags. For example, enableControlMode with enableFlagZbox passes 1 | 256 =
     * 257.
     */
    public static ZStatus attachBaseContext(ZBuilder builder) {
        Logger.setLevel(builder.logLevel);

        AppEnv2.init(builder.application);

        if (builder.mode != 0) {
            UUSandbox.attach(builder.application, builder.subPkgInfo, builder.appIdValue, builder.mode
                | builder.flags);
        }

        return status = new ZStatus(AppEnv2.getProcessName());
    }

    public static void attachBaseContext4H5(Application application, String packageName) {
        try {
            // Builds a control-mode builder whose sub-package info is the package name followed by
            // "||". Any throwable is printed and swallowed.
            ZBuilder builder = new ZBuilder(application);
            builder.enableControlMode();
            builder.setSubPkgInfo(packageName + "||");
            builder.setAppID(appId);
            ZManager.attachBaseContext(builder);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * 自己SDK分离模式下使用
     */
    public static void attachBaseContextSAPP(Application application) {
        // Uses self-control mode with debug logging.
        attachBaseContext(new ZBuilder(application).enableSelfControlMode().setLogger(true));
    }

    /**
     * SSDK分离模式下, attachBaseContext 调用方法
     */
    public static ZStatus attachBaseContextSSDK(Application application) {
        try {
            AppEnv2.init(application);

            ApplicationInfo appInfo = readAppInfo(application);
            Class<?> zappClass = Class.forName(
                "com.gardatia.sandbox.sdk.daemon.ZApplication");
            // The daemon receives the flags, app ID and APK source path packed into one Object
            // array, in that order.
            Object[] objArr = new Object[]{sandboxFlags, appId, appInfo.sourceDir};
            Method mtd = zappClass.getDeclaredMethod(
                "attachBaseContextSSDK", Application.class,
                Object[].class);
            mtd.invoke(null, application, objArr);
        } catch (Throwable err) {
            err.printStackTrace();
        }

        // The status is replaced even when the reflective call failed.
        return status = new ZStatus(AppEnv2.getProcessName());
    }

    public static void checkUpdate(ICheckUpdateCallback callback) {
        new ZModuleCheckUpdate().checkUpdat(callback);
    }

    public static String getBuildInfo() {
        // Reads at most 64 bytes of the version asset in the default charset and trims them. The
        // value is cached only when bytes were read, so a missing or empty asset returns null and
        // is retried on the next call.
        if (buildInfo == null) {
            InputStream is = null;
            try {
                is = AppEnv2.getContext().getAssets().open("zzy-engine-app-sdk.ver");
                byte[] arrData = new byte[64];
                int size = is.read(arrData, 0, arrData.length);
                if (size > 0) {
                    buildInfo = new String(arrData, 0, size).trim();
                }
            } catch (Throwable err) {
                Logger.logThrowable("ZManager", err);
            } finally {
                StreamUtils.closeQuietly(is);
            }

        }

        return buildInfo;
    }



    public static String getCtrlPackageName() {
        ZModuleApp module = new ZModuleApp();
        return module.getHostPkgName();
    }

    public static List<String> getInlineAppList() {
        return ZModuleApp.getInlineAppList();
    }

    public static List<String> getInlineApps() {
        return null;
    }

    public static ZModule getModule(String name) {
        // Double-checked lookup. A null from createModule is not stored, so an unknown name calls
        // createModule again on every request.
        ZModule module = modules.get(name);
        if (module == null) {
            synchronized (ZManager.class) {
                module = modules.get(name);
                if (module == null) {
                    module = ZModule.createModule(name);
                    if (module != null) {
                        modules.put(name, module);
                    }
                }
            }
        }
        return module;
    }

    public static boolean getPermmission(String userId, String tokenId) {
        // Casts the "sso" module to ZModuleSso; the same cast is used by both login overloads and
        // by logout.
        return ((ZModuleSso) getModule(MODULE_SSO)).login(userId, tokenId);
    }

    public static String getSDKVersion() {
        return ZModuleApp.getSDKVersion();
    }

    public static ZStatus getStatus() {
        return status;
    }

    public static String getVSAVersion() {
        return ZModuleApp.getVSAVersion();
    }

    public static int getVersion() {
        return -1;
    }

    public static boolean installInlineApp(String appId) {
        // A null or empty ID returns false without calling the module; install, launch, stop and
        // uninstall all follow this rule.
        if (TextUtils.isEmpty(appId)) return false;
        return ZModuleApp.installInlineApp(appId);
    }

    public static boolean lanuchInlineApp(String appId) {
        if (TextUtils.isEmpty(appId)) return false;
        ZModuleApp module = new ZModuleApp();
        return module.launchInlineApp(appId);
    }

    public static boolean login(String userId, String password, String orgId, String appId, String appSecret,
                                boolean force) {
        return ((ZModuleSso) getModule(MODULE_SSO)).login(userId, password, orgId, appId, appSecret, force);
    }

    public static boolean login(String orgName, String username, String password, boolean checkPwd) {
        return ((ZModuleSso) getModule(MODULE_SSO)).login(orgName, username, password, checkPwd);
    }

    public static boolean logout() {
        return ((ZModuleSso) getModule(MODULE_SSO)).logout();
    }

    public static ZStatus onCreate(Application application) {
        // UUSandbox.onCreate runs only after a successful attach. An existing status is kept, and
        // checkDevice runs on every call.
        if (UUSandbox.isAttached()) {
            UUSandbox.onCreate(application);
        }

        if (status == null) {
            status = new ZStatus();
        }

        ConfigFile.checkDevice();

        return status;
    }

    /**
     * 自己SDK分离模式 下 OnCreate 调用方法
     */
    public static void onCreateSAPP(Application application) {
        onCreate(application);
    }

    /**
     * SSDK 分离模式 下 OnCreate 调用方法
     */
    public static ZStatus onCreateSSDK(Application application) {
        try {
            Class<?> zappClass = Class.forName(
                "com.gardatia.sandbox.sdk.daemon.ZApplication");
            Method mtd = zappClass.getDeclaredMethod("onCreateSSDK", Application.class);
            mtd.invoke(null, application);
        } catch (Throwable err) {
            err.printStackTrace();
        }

        // Keeps a status that attachBaseContextSSDK stored earlier.
        if (status == null) {
            status = new ZStatus(AppEnv2.getProcessName());
        }

        return status;
    }

    public static boolean stopInlineApp(String appId) {
        if (TextUtils.isEmpty(appId)) return false;

        ZModuleApp module = new ZModuleApp();
        return module.stopInlineApp(appId);
    }

    public static boolean uninstallInlineApp(String appId) {
        if (TextUtils.isEmpty(appId)) return false;
        return ZModuleApp.uninstallInlineApp(appId);
    }

    public static int update() {
        // Calls the SSO check with empty credentials, discards the result, and always returns 0.
        ZManager.getPermmission("", "");
        return 0;
    }

    public interface ICheckUpdateCallback {
        void onFinish(int status);
    }

    /**
     * A sandbox process is one whose name equals ".com.zpvd" or ends in ":UUSandbox" or
     * ":UUSandboxDaemon". The no-argument constructor stores an empty name, which never matches.
     */
    public static class ZStatus {
        private final String processName;

        private ZStatus() {
            processName = "";
        }

        private ZStatus(String name) {
            processName = name;
        }

        public boolean isSandboxProcess() {
            if (processName.equals(".com.zpvd")) {
                return true;
            }

            if (processName.endsWith(":UUSandbox")) {
                return true;
            }

            if (processName.endsWith(":UUSandboxDaemon")) {
                return true;
            }

            return false;
        }

    }

    /**
     * Setters return this for chaining. enableControlMode, enableFunctionMode,
     * enableSelfControlMode and enableSingleMode overwrite mode, whereas enableCtrlSdkSelfMode and
     * enableWeakControlMode OR bits into it, so call order matters: weak then control leaves 1,
     * while control then weak gives 0x801.
     */
    public static class ZBuilder {
        private final Application application;
        private int logLevel = 0;
        private int mode = 0;
        private int flags = 0x00000000;
        private String subPkgInfo = null;
        private String appIdValue = null;

        public ZBuilder(Application app) {
            application = app;
        }

        public ZBuilder enableControlMode() {
            mode = 1;
            return this;
        }

        public ZBuilder enableCtrlSdkSelfMode() {
            mode |= 0x4000;
            return this;
        }

        public ZBuilder enableFlagRomPosed() {
            // Both flag setters assign rather than combine, so only the last one called takes
            // effect.
            this.flags = 8192;
            return this;
        }

        /**
         * 打开 app内嵌机制
         *
         * @return this
         */
        public ZBuilder enableFlagZbox() {
            this.flags = 256;
            return this;
        }

        public ZBuilder enableFunctionMode() {
            // A mode of 0 makes attachBaseContext skip the UUSandbox attach entirely.
            mode = 0;
            return this;
        }

        public ZBuilder enableSelfControlMode() {
            mode = 512;
            return this;
        }


        public ZBuilder enableSingleMode() {
            mode = 4;
            return this;
        }

        public ZBuilder enableWeakControlMode() {
            mode |= 0x800;
            return this;
        }

        /**
         * Set APP ID
         *
         * @param appId app id
         * @return this
         */
        public ZBuilder setAppID(String appId) {
            appIdValue = appId;
            return this;
        }

        public ZBuilder setLogger(boolean debug) {
            // The debug and non-debug levels are passed unchanged to Logger.setLevel.
            logLevel = debug ? 241 : 48;

            return this;
        }

        public ZBuilder setSubPkgInfo(String pkgInfo) {
            this.subPkgInfo = pkgInfo;
            return this;
        }
    }
}
