/*
 * Holds process-wide environment state for the SDK in static fields: the application context, this
 * app's uid, package name and directories, storage paths, content-provider authorities, the
 * process type and two background looper threads. setContext must run first, because nearly every
 * getter reads the context stored there; setContext also caches the package name and classifies
 * the current process by its name suffix. Most getters compute their value on first call and cache
 * it, so a lookup that failed is retried only while its field is still null, empty or zero.
 * Failures are mostly caught and printed, which leaves null, zero or false for the caller.
 */
package com.gardatia.sandbox.controller.utility;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.PathHelper;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.util.CmnUtils;
import com.gardatia.sandbox.controller.util.ZReflect;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class AppEnv {
    /**
     * Zero until getAppInfo fills it; getSelfUid treats zero as not yet loaded.
     */
    private static int sSelfUid;
    /** sdcard Android/data/pkg */
    private static String sSdcardAndroidData;
    private static String sSelfDataDir;
    private static String sSelfSourceDir;
    private static String sSelfPackageName;
    private static String sSelfFilesDir;
    private static String sAuthClient;
    private static String sAuthPvdRcv;
    private static String sAuthConfig;
    /**
     * Set only by the two-argument setContext, otherwise false.
     */
    private static boolean sIsSelfDlp;
    private static Context sAppContext;
    /** sdcard根目录 */
    private static String sSdcardRoot;
    private static String sExtStorageDir;
    private static String sFlavor;
    /**
     * Bit set given to setFlags; within this class only the sFlag_SelfCtrl bit is read, by
     * isModeSelfControl.
     */
    private static int sFlags;
    public static final int sFlag_SelfCtrl = 0x200;
    public static final int sFlag_Single = 0x4;
    public static final int sProjectType_None = 0;
    public static final int sProjectType_TargetPermit = 1;
    public static final int sProjectType_TargetCtrl = 2;
    /** "uu-sdk-thd" */
    private static volatile HandlerThread sLooperEvent;
    /** "uu-sdk-thd-hard" */
    private static volatile HandlerThread sLooperHard;
    /**
     * One of the PROCESS_ values, set by parseProcess; PROCESS_NONE means it has not run yet.
     */
    private static int sProcessType;
    private static final int PROCESS_NONE = 0;
    private static final int PROCESS_APP = 1;
    private static final int PROCESS_SANDBOX_CTRL = 2;
    private static final int PROCESS_SANDBOX_DAEMON = 3;

    /**
     * Boxed so that null can mean not yet computed.
     */
    private static Boolean sIsPad;

    /** 宿主的clientId */
    private static String sClientId;

    /**
     * First non-null result of ActivityThread.currentActivityThread, cached by gat.
     */
    private static Object sActivityThread;

    /**
     * Starts empty rather than null so getIMEI can test its length; empty means not yet read or
     * unavailable.
     */
    private static String sSelfImei = "";

    public static boolean isAboveLollipop() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getSelfUid() {
        // If getAppInfo fails, zero is returned and the lookup repeats on the next call.
        if (sSelfUid == 0) {
            getAppInfo();
        }

        return sSelfUid;
    }

    /**
     * Returns 0 when the package is not installed or the lookup throws, so 0 also means not found.
     */
    public static int getUid(String packageName) {
        try {
            PackageManager manager = AppEnv.getContext().getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True only when packageName is installed and its uid equals the given uid; any lookup failure
     * gives false.
     */
    public static boolean checkPackage(int uid, String packageName) {
        try {
            PackageManager manager = AppEnv.getContext().getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                return false;
            }
            return uid == applicationInfo.uid;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /** sdcard Android/data/pkg 目录 */
    public static String getSdcardAndroidDataPath() {
        // Built from the storage root and the package name rather than asked of the system, then
        // cached for the life of the process.
        if (sSdcardAndroidData == null) {
            sSdcardAndroidData = getSdcardRootPath() + "/Android/data/" + getPackageName();
        }

        return sSdcardAndroidData;
    }

    /**
     * 获取真实的sdcard路径
     */
    public static String[] getAndroidDataDirs() {
        // Returns {dataPath, obbPath, dataTail, obbTail}. When the system reports no cache or obb
        // directory, fixed /sdcard paths are used and the matching tail stays null.
        try {
            String dataPath = "/sdcard/Android/data/" + sAppContext.getPackageName();
            File cacheDir = sAppContext.getExternalCacheDir();
            String dataTail = null;
            if (cacheDir != null) {
                // The external cache dir is .../Android/data/<pkg>/cache, so two getParent steps
                // reach .../Android/data. For example, /storage/emulated/0/Android/data/p/cache
                // becomes /storage/emulated/0/Android/data.
                dataPath = new File(cacheDir.getParent()).getParent();
                // The last 12 characters are the text Android/data. For example, a path of length
                // 32 gives index 20 and dataTail "Android/data".
                int index = dataPath.length() - 12;
                dataTail = dataPath.substring(index, dataPath.length());
            }

            String obbPath = "/sdcard/Android/obb/" + sAppContext.getPackageName();
            File obbDir = sAppContext.getObbDir();
            String obbTail = null;
            if (obbDir != null) {
                // The obb dir is .../Android/obb/<pkg>, so one getParent reaches .../Android/obb.
                // Its last 11 characters are "Android/obb".
                obbPath = obbDir.getParent();
                int index = obbPath.length() - 11;
                obbTail = obbPath.substring(index, obbPath.length());
            }

            return new String[]{dataPath, obbPath, dataTail, obbTail};
        } catch (Throwable e) {
            UUSandboxLog.e("xxx", e);
        }
        return null;
    }

    /**
     * Fills uid, data dir and source dir together from one ApplicationInfo lookup. On failure all
     * three keep their old values, so each lazy getter calls this again.
     */
    private static void getAppInfo() {
        try {
            PackageManager manager = AppEnv.getContext().getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(getPackageName(), 0);
            if (applicationInfo != null) {
                sSelfUid = applicationInfo.uid;
                sSelfDataDir = applicationInfo.dataDir;
                sSelfSourceDir = applicationInfo.sourceDir;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** sdcard根目录 */
    public static String getSdcardRootPath() {
        // Exceptions are swallowed and the field stays null, so a later call tries again.
        if (sSdcardRoot == null) {
            try {
                sSdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Throwable e) {
            }
        }

        return sSdcardRoot;
    }

    /**
     * Appends the hidden .uucache folder to the storage root, then subPath when it is not empty.
     * For example, root /storage/emulated/0 and subPath img give /storage/emulated/0/.uucache/img.
     */
    public static String getSdcardCachePath(String subPath) {
        StringBuilder builder = new StringBuilder();
        builder.append(getSdcardRootPath()).append(File.separator).append(".uucache");
        if (!TextUtils.isEmpty(subPath)) {
            builder.append(File.separator).append(subPath);
        }
        return builder.toString();
    }

    public static String getVSAAppZpvdAuthority(String pkg) {
        return pkg + ".gardatia.sandbox.zpvd";
    }

    public static Uri getVSAAppZpvdUri(String pkg) {
        return Uri.parse("content://" + pkg + ".gardatia.sandbox.zpvd");
    }

    public static String getExternalStorageDirectory() {
        // Uses isEmpty rather than a null check, so an empty cached value is recomputed. Unlike
        // getSdcardRootPath, exceptions here reach the caller.
        if (TextUtils.isEmpty(sExtStorageDir)) {
            sExtStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sExtStorageDir;
    }

    @SuppressWarnings("ALL")
    public static String getIMEI() {
        // A null or empty device id leaves the cache empty, so the next call asks again. A thrown
        // exception, such as a missing phone permission, is printed and the empty string is
        // returned.
        if (sSelfImei.length() <= 0) {
            // no need lock
            try {
                Object obj = AppEnv.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                String imei = ((TelephonyManager) obj).getDeviceId();
                if (imei != null && imei.length() > 0) {
                    sSelfImei = imei;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sSelfImei;
    }

    public static boolean isIntelCpu() {
        // Any ABI starting with arm forces false, even if an x86 ABI is also listed. For example,
        // {x86_64, x86, arm64-v8a} sets true twice and then returns false at arm64-v8a.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            final String[] abis = Build.SUPPORTED_ABIS;
            boolean isInterCpu = false;
            if (abis != null) {
                for (String abi : abis) {
                    if (abi.startsWith("arm")) {
                        return false;
                    } else if (abi.startsWith("x86")) {
                        isInterCpu = true;
                    }
                }
            }

            return isInterCpu;
        }

        // Before Lollipop only the two legacy fields exist, and the same arm-wins rule is applied
        // across them.
        boolean isIntel;
        if (Build.CPU_ABI != null) {
            if (Build.CPU_ABI.startsWith("arm")) {
                return false;
            } else if (Build.CPU_ABI.startsWith("x86")) {
                isIntel = true;
            } else {
                isIntel = false;
            }
        } else {
            isIntel = false;
        }

        // An x86 second ABI turns the result true, while any ABI that is neither arm nor x86 keeps
        // the first field's answer.
        if (Build.CPU_ABI2 != null) {
            if (Build.CPU_ABI2.startsWith("arm")) {
                return false;
            } else if (Build.CPU_ABI2.startsWith("x86")) {
                isIntel = true;
            }
        }

        return isIntel;
    }

    public static boolean isSelfProcess(int pid) {
        // Only processes listed by getRunningAppProcesses are checked; a null list throws inside
        // the try and yields false.
        try {
            ActivityManager manager = (ActivityManager) AppEnv.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
            for (RunningAppProcessInfo info : infoList) {
                if (pid == info.pid) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static Context getContext() {
        return sAppContext;
    }

    public static void setContext(Context context) {
        try {
            // Stores the application context rather than the given one when there is one, and
            // falls back to the given context otherwise. A null context throws here, and the
            // exception is only printed.
            sAppContext = context.getApplicationContext();
            if (null == sAppContext) {
                sAppContext = context;
            }

            // Must follow the context assignment, because getPackageName reads sAppContext.
            getPackageName();
            parseProcess();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setContext(Context context, boolean isHost) {
        try {
            setContext(context);
            // isHost becomes the value that isSelfDlp returns.
            sIsSelfDlp = isHost;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isSelfDlp() {
        return sIsSelfDlp;
    }

    public static Uri getConfigUri() {
        return Uri.parse(getConfigAuthority());
    }

    public static String getDataDir() {
        // A null data dir triggers getAppInfo, which also refreshes the uid and source dir.
        if (sSelfDataDir == null)
            getAppInfo();

        return sSelfDataDir;
    }

    public static String getSourceDir() {
        if (sSelfSourceDir == null)
            getAppInfo();

        return sSelfSourceDir;
    }

    public static String getUUFilesDir() {
        if (sSelfFilesDir == null) {
            // Cached after the first call.
            sSelfFilesDir = PathHelper.getRootDir(getContext()).getAbsolutePath();
        }

        return sSelfFilesDir;
    }

    // 沙箱引擎文件
    public static String getSelfControlEngineFile() {
        return getUUFilesDir() + File.separator + "libuusafe.zip";
    }

    // 沙箱sdk临时目录
    public static String getSelfControlPath() {
        return getUUFilesDir() + File.separator + "selfCtrl";
    }

    // 解压后assets目录
    public static String getSelfControlAssetsPath() {
        return getSelfControlPath() + File.separator + "assets";
    }

    public static String getSandboxAuthority() {
        // Scans this package's providers lazily. If no matching provider exists, the field stays
        // null and every call scans again.
        if (sAuthPvdRcv == null)
            parseAuthority();

        return sAuthPvdRcv;
    }

    public static Uri getSandboxUri() {
        return Uri.parse(getSandboxAuthority());
    }

    public static String getClientAuthority() {
        if (sAuthClient == null)
            parseAuthority();

        return sAuthClient;
    }

    public static Uri getClientUri() {
        return Uri.parse(getClientAuthority());
    }

    public static String getConfigAuthority() {
        if (sAuthConfig == null)
            parseAuthority();

        return sAuthConfig;
    }

    public static String getPackageName() {
        if (sSelfPackageName == null) {
            // Throws NullPointerException before setContext, since the context is still null.
            sSelfPackageName = getContext().getPackageName();
        }
        return sSelfPackageName;
    }

    public static Object gat() {
        Object object = null;
        try {
            if (null == sActivityThread) {
                // Calls the hidden static ActivityThread.currentActivityThread by reflection. A
                // null result or an exception leaves the cache empty, so the next call retries.
                Method method = ZReflect.getDeclaredMethod("android.app.ActivityThread", "currentActivityThread", new Class[0]);
                object = method.invoke(null);
                if (object != null) {
                    sActivityThread = object;
                }
            } else {
                object = sActivityThread;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return object;
    }

    public static Looper getThreadLooper() {
        // Double-checked locking on the class creates the background thread once. The field is
        // volatile, so other threads see the thread only after start has run.
        if (null == sLooperEvent) {
            synchronized (AppEnv.class) {
                if (null == sLooperEvent) {
                    HandlerThread thread = new HandlerThread("uu-sdk-thd", Process.THREAD_PRIORITY_BACKGROUND);
                    thread.start();
                    sLooperEvent = thread;
                }
            }
        }

        // getLooper waits until the thread has prepared its looper.
        return sLooperEvent.getLooper();
    }

    public static Looper getThreadLooperHard() {
        // Same lazy creation as getThreadLooper, but on a separate thread, so work posted here
        // does not queue behind the other looper.
        if (null == sLooperHard) {
            synchronized (AppEnv.class) {
                if (null == sLooperHard) {
                    HandlerThread thread = new HandlerThread("uu-sdk-thd-hard", Process.THREAD_PRIORITY_BACKGROUND);
                    thread.start();
                    sLooperHard = thread;
                }
            }
        }

        return sLooperHard.getLooper();
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public static String getClientId() {
        return sClientId;
    }

    public static boolean isClientIdMatch(String clientId) {
        // Without this guard a null clientId would equal an unset sClientId, because
        // TextUtils.equals treats two nulls as equal.
        if (TextUtils.isEmpty(clientId)) {
            return false;
        }

        return TextUtils.equals(clientId, sClientId);
    }

    public static boolean isOs64() {
        boolean is64 = false;
        // Decides by whether the 64-bit libc exists on the device, not by the ABI list.
        final File lib64Dir = new File("/system/lib64/libc.so");
        is64 = lib64Dir.exists();
        return is64;
    }

    public static void setFlags(int flags) {
        sFlags = flags;
    }

    public static boolean isModeSelfControl() {
        // True when bit 0x200 is set in the flags; with the default of zero flags it is false.
        return (sFlags & sFlag_SelfCtrl) != 0;
    }

    public static boolean isSandboxCtrlProcess() {
        return PROCESS_SANDBOX_CTRL == sProcessType;
    }

    public static boolean isSandboxDaemonProcess() {
        return PROCESS_SANDBOX_DAEMON == sProcessType;
    }

    public static boolean isSandboxProcess() {
        // False for the plain app process and before parseProcess has run.
        return PROCESS_SANDBOX_CTRL == sProcessType || PROCESS_SANDBOX_DAEMON == sProcessType;
    }

    /**
     * 获取VSA扩展app在sdcard中保存文件的目录
     * 存在sdcard Android/data/packagename/files/.vsa/subPath
     *
     * @param subPath 子目录
     * @return 扩展app在sdcard的文件存储目录
     */
    public static String getVsaSdcardPath(String subPath) {
        StringBuilder builder = new StringBuilder();
        // getExternalFilesDir creates the .vsa directory if it is missing; when it returns null,
        // this line throws to the caller.
        builder.append(getContext().getExternalFilesDir(".vsa").getAbsolutePath());
        if (!TextUtils.isEmpty(subPath)) {
            builder.append(File.separator).append(subPath);
        }
        return builder.toString();
    }

    /**
     * 获取VSA扩展的flavor
     *
     * @return flavor
     */
    public static String getVsaFlavor() {
        // A missing meta-data key becomes the empty string, so it is not looked up again. An
        // exception leaves null, and the next call retries.
        if (sFlavor == null) {
            try {
                Context context = AppEnv.getContext();
                PackageManager manager = context.getPackageManager();
                ApplicationInfo app = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (app.metaData != null) {
                    sFlavor = app.metaData.getString("gardatia.sandbox.flavor");
                }
                if (TextUtils.isEmpty(sFlavor)) {
                    sFlavor = "";
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sFlavor;
    }

    private static void parseAuthority() {
        try {
            Context context = AppEnv.getContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            if (info != null && info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.authority != null) {
                        if (sAuthPvdRcv == null && provider.authority.endsWith(".gardatia.sandbox.pvdrcv")) {
                            sAuthPvdRcv = "content://" + provider.authority;
                        } else if (sAuthClient == null && provider.authority.endsWith(".gardatia.sandbox.pvdclient")) {
                            sAuthClient = "content://" + provider.authority;
                        } else if (sAuthConfig == null && provider.authority.endsWith(".gardatia.sandbox.pvdcfg")) {
                            sAuthConfig = "content://" + provider.authority;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void parseProcess() {
        // Runs once per process. The type is set to PROCESS_APP before the lookup, so even if the
        // lookup throws, this guard stops later retries.
        if (PROCESS_NONE != sProcessType) {
            return;
        }

        try {
            sProcessType = PROCESS_APP;
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
            for (RunningAppProcessInfo info : infoList) {
                if (pid == info.pid) {
                    // Matched by suffix of this pid's process name: pkg:UUSandbox gives
                    // PROCESS_SANDBOX_CTRL and pkg:UUSandboxDaemon gives PROCESS_SANDBOX_DAEMON,
                    // and neither suffix matches the other.
                    if (info.processName.endsWith(":UUSandbox")) {
                        sProcessType = PROCESS_SANDBOX_CTRL;
                        break;
                    } else if (info.processName.endsWith(":UUSandboxDaemon")) {
                        sProcessType = PROCESS_SANDBOX_DAEMON;
                        break;
                    }
                }
            }
            infoList.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isPad() {
        // Computed once through CmnUtils.isPad and then cached.
        if (sIsPad == null) {
            sIsPad = new Boolean(CmnUtils.isPad(getContext()));
        }
        return sIsPad;
    }

    public static String getSdkVersion() {
        return "3.8.3";
    }
}
