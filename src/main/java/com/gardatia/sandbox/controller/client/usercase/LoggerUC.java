/*
 * Manages sandbox logging. It parses a JSON logging policy, saves it as logger_config.json, and
 * turns it into three things: log level and enable flags in LoggerModel, two delayed
 * ThreadDispatcher messages, and per-app logger permissions sent through ProfileUseCase. Each log
 * record is written as a parcel-serialized .vpcl file beside its .vlog file in the logger cache
 * directory and announced by broadcast; command 14200 later reads these records back, prunes them
 * and returns them. Log archives are built by gathering .uucache/log directories and zips copied
 * from each sandboxed app's content provider into a local app folder, zipping them together and
 * then emptying that folder. Policy state lives in the static sLogConfig, which loadConfig or
 * applyLogConfig must set before applyLogPolicy or refreshLogPolicy do anything.
 */
package com.gardatia.sandbox.controller.client.usercase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionLogger;
import com.gardatia.emm.uunetprotocol.base.PathHelper;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.client.ClientCommandRouter;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.control.observer.ThreadDispatcher;
import com.gardatia.sandbox.controller.model.LoggerModel;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.util.ZipUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoggerUC {
    /**
     * Logger directory under the sdcard Android data path, created lazily and cached by
     * getLoggerDir.
     */
    private static File sLoggerPath;
    /**
     * Counts writeLogRecord calls so that every tenth write, starting with the first, triggers a
     * pruning pass over the cache.
     */
    private static int sWriteCount = 0;
    /**
     * App subfolder of the logger directory; it holds zips copied from apps until getLogZipFile
     * empties it.
     */
    private static File sAppLogPath;
    /**
     * Current policy, null until a config is loaded or applied; every policy method returns early
     * while it is null.
     */
    private static LogConfig sLogConfig;

    /**
     * Parsed logging policy: an active time window, a log level and a gap between timer messages.
     * From the "vsa" module it also takes a sub-module bitmask, an app list and a mode saying
     * whether listed or unlisted apps get logging forbidden.
     */
    @NBSInstrumented
    private static class LogConfig {

        private int version;
        private int level;
        /**
         * Window start in epoch seconds, compared against currentTimeMillis()/1000 in
         * getRemainingTime.
         */
        private long startTime;
        /**
         * Window length in seconds, kept by parse within 0..86400.
         */
        private int duration;
        /**
         * Seconds between message-2 schedules; parse resets it to 180 when it is negative or
         * longer than the duration.
         */
        private int gap;
        private List<String> appList = new ArrayList<>();
        /**
         * Bit 0 must be set for the policy to count as active.
         */
        private int subModules;
        /**
         * Selects which app group is forbidden: 1 forbids appList, 2 forbids every other
         * sandboxable app, and any other value leaves permissions alone.
         */
        private int listBandwidth;

        /**
         * Sends an app-permission command for each package whose stored logger permission differs
         * from one built from this config's level, window, gap and sub-modules, with control set
         * to Forbidden or Allow as requested.
         */
        private void applyPermissions(List<String> appList, boolean forbidden) {
            for (String pkgName : appList) {
                try {
                    PermissionLogger permissionLogger = (PermissionLogger) SandboxManager.instance().getSandboxPermission(pkgName).getPermission(PermissionType.Logger);

                    PermissionLogger logger = new PermissionLogger(level, startTime, duration, gap, subModules);
                    logger.setControl(forbidden ? PermissionControl.Forbidden : PermissionControl.Allow);
                    // Skips packages whose stored permission already equals the desired one, so
                    // unchanged apps get no command.
                    if (permissionLogger.equals(logger)) continue;

                    SandboxUseCase useCases = ClientCommandRouter.getUseCases();
                    // The uu_pkg and logger_perm placeholders are replaced by the package name and
                    // the permission's JSON, giving a version-1 app-permission command.
                    String cmd = "{\"content\":{\"desc\":\"app-permission\",\"ver\":1,\"app\":{\"pkg\":\"uu_pkg\"},\"permission\":{\"logger\":logger_perm}}}";
                    cmd = cmd.replace("uu_pkg", pkgName);
                    JSONObject data = logger.writeJson();
                    cmd = cmd.replace("logger_perm", !(data instanceof JSONObject) ? data.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) data));
                    ProfileUseCase.sendAppPermission(useCases, cmd, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Reads ver, level and the time object (start, len, gap), then scans modules for the first
         * one keyed "vsa" and takes its sub-modules, lst-bw and non-empty lst-app entries.
         */
        public static LogConfig parse(String jsonString) {
            try {
                LogConfig logConfig = new LogConfig();
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
                logConfig.version = jsonObject.getInt("ver");
                logConfig.level = jsonObject.getInt("level");
                JSONObject time = jsonObject.getJSONObject("time");
                logConfig.startTime = time.getLong("start");
                logConfig.duration = time.getInt("len");
                // For example, len 100000 becomes 86400, len -5 becomes 1800, and 0 is kept.
                if (logConfig.duration > 86400) logConfig.duration = 86400;
                else if (logConfig.duration < 0) logConfig.duration = 1800;
                logConfig.gap = time.getInt("gap");
                // The check uses the already clamped duration: for example, len -1 becomes 1800,
                // so a gap of 2000 exceeds it and becomes 180; a gap of -1 also becomes 180.
                if (logConfig.gap < 0 || logConfig.gap > logConfig.duration)
                    logConfig.gap = 180;
                JSONArray jsonArray = jsonObject.getJSONArray("modules");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject module = jsonArray.getJSONObject(i);
                    // Only the first "vsa" module is read; the break skips any later one.
                    if (TextUtils.equals(module.getString("key"), "vsa")) {
                        logConfig.subModules = module.getInt("sub-modules");
                        logConfig.listBandwidth = module.getInt("lst-bw");
                        JSONArray apps = module.getJSONArray("lst-app");
                        int cnt = apps.length();
                        for (int j = 0; j < cnt; j++) {
                            String app = apps.getString(j);
                            if (TextUtils.isEmpty(app)) continue;
                            logConfig.appList.add(app);
                        }
                        break;
                    }
                }
                // If no module has key "vsa", subModules stays 0, so isActive is false.
                return logConfig;
            } catch (Throwable th) {
                th.printStackTrace();
                return null;
            }
        }

        public long getRemainingTime() {
            // Seconds left in the window, negative once it has passed; for example, start 1000,
            // len 1800 and a current time of 2000 s give 800.
            return startTime + duration - (System.currentTimeMillis() / 1000);
        }

        public boolean isActive() {
            // Both conditions must hold; for example, subModules 2 is inactive even inside the
            // window.
            return getRemainingTime() > 0 && (subModules & 0x1) != 0;
        }

        public int getGap() {
            return gap;
        }

        public int getLevel() {
            return level;
        }

        public void applyPolicy() {
            // Mode 0 returns before the package list is fetched.
            if (listBandwidth == 0) return;
            List<String> otherApps = AppControl.getSandboxablePackages();
            if (otherApps.isEmpty()) return;
            // After this, otherApps holds the sandboxable packages not named in the config.
            otherApps.removeAll(appList);

            // In both modes the forbidden group is processed before the allowed one; other mode
            // values change nothing.
            switch (listBandwidth) {

                case 1:
                    applyPermissions(appList, true);
                    applyPermissions(otherApps, false);
                    break;

                case 2:
                    applyPermissions(otherApps, true);
                    applyPermissions(appList, false);
                    break;
            }
        }
    }

    /**
     * One log record as a string-keyed map (app, time, level, name, file, errCode, errMsg),
     * written to and read from a Parcel as a single map.
     */
    public static class LoggerRecordUC implements Parcelable {

        /**
         * Java runs the fields initializer before this body, so readMap fills an empty map.
         */
        private LoggerRecordUC(Parcel parcel) {
            parcel.readMap(fields, HashMap.class.getClassLoader());
        }

        public static final Creator<LoggerRecordUC> CREATOR = new Creator<LoggerRecordUC>() {

            @Override
            public LoggerRecordUC createFromParcel(Parcel parcel) {
                return new LoggerRecordUC(parcel);
            }

            @Override
            public LoggerRecordUC[] newArray(int i) {
                return new LoggerRecordUC[i];
            }
        };

        /**
         * Byte layout is an int count followed by one map per record, which differs from the
         * single-map layout that fromBytes expects. Returns null for a null list or on failure,
         * and the parcel is always recycled.
         */
        public static byte[] serializeList(List<LoggerRecordUC> logs) {
            if (logs == null) return null;
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                parcel.writeInt(logs.size());
                for (LoggerRecordUC log : logs) {
                    log.writeToParcel(parcel, 0);
                }
                return parcel.marshall();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
            return null;
        }

        /**
         * Reads the single-map layout produced by toBytes; null input or any failure gives null.
         */
        public static LoggerRecordUC fromBytes(byte[] bytes) {
            if (bytes == null) return null;
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // Unmarshalling leaves the position at the end, so it is reset to 0 before
                // reading.
                parcel.setDataPosition(0);
                return CREATOR.createFromParcel(parcel);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
            return null;
        }

        /**
         * Public and mutable; the put methods and the parcel constructor all write into it.
         */
        public final Map<String, Object> fields = new HashMap<>();

        public LoggerRecordUC(String app) {
            fields.put("app", app);
            // Time is stored as a string of epoch milliseconds, while level and errCode are stored
            // as integers.
            fields.put("time", String.valueOf(System.currentTimeMillis()));
        }

        public LoggerRecordUC putLevel(int level) {
            fields.put("level", level);
            return this;
        }

        public LoggerRecordUC putName(String name) {
            // A null or empty name defaults to "vsa".
            fields.put("name", TextUtils.isEmpty(name) ? "vsa" : name);
            return this;
        }

        public LoggerRecordUC putFile(String file) {
            // Stores the file name with the .vlog suffix, so "abc" becomes "abc.vlog"; a null name
            // becomes "null.vlog" by string concatenation.
            fields.put("file", file + ".vlog");
            return this;
        }

        public LoggerRecordUC putErrCode(int errCode) {
            fields.put("errCode", errCode);
            return this;
        }

        public LoggerRecordUC putErrMsg(String errMsg) {
            fields.put("errMsg", errMsg);
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeMap(fields);
        }

        /**
         * Single-record form, written to .vpcl files and broadcast; returns null on failure.
         */
        public byte[] toBytes() {
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                writeToParcel(parcel, 0);
                return parcel.marshall();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
            return null;
        }
    }

    /**
     * Dispatches a numeric command string; a non-numeric one throws NumberFormatException from
     * Integer.valueOf. Handled commands that succeed end with g_err_code 0, while unknown codes,
     * and 14200 with nothing to return, give a bundle without g_err_code.
     */
    public static Bundle handleCommand(String cmd, Bundle data) {
        Bundle retdata = new Bundle();
        int command = Integer.valueOf(cmd);
        switch (command) {

            case 14201: {
                // g_val 1 leaves only error logging on. Any other value turns ERROR off, turns
                // WARN, DEBUG and INFO on, and enables SDK logging.
                int level = data.getInt("g_val");
                UUSandboxLog.ERROR = 1 == level;
                UUSandboxLog.WARN = 1 != level;
                UUSandboxLog.DEBUG = 1 != level;
                UUSandboxLog.INFO = 1 != level;
                // If the SDK flag update fails, g_err_code -10 is returned and the period is not
                // set; on success the period starts now, with 1800 passed as the second argument.
                if (LoggerModel.setSdkLogEnabled(1 != level)) {
                    LoggerModel.setSdkLogPeriod(System.currentTimeMillis(), 1800);
                    UUSandboxLog.d("LoggerUC", "KEY_LOGGER_SDK_LEVEL succ: " + LoggerModel.getSdkLogEnabled());
                } else {
                    UUSandboxLog.d("LoggerUC", "KEY_LOGGER_SDK_LEVEL fail");
                    retdata.putInt("g_err_code", -10);
                    return retdata;
                }
            }
            break;
            case 14202: {
                int level = data.getInt("g_val");
            }
            break;
            case 14200: {
                // Reading also deletes unpaired and surplus files, so this command changes the
                // cache directory.
                List<LoggerRecordUC> logs = readLogRecords();
                if (logs == null || logs.isEmpty()) return retdata;
                byte[] bytes = LoggerRecordUC.serializeList(logs);
                if (bytes == null) return retdata;
                // Uses the list layout from serializeList: the record count, then one map per
                // record.
                retdata.putByteArray("g_return", bytes);
            }
            break;
            default:
                return retdata;
        }
        retdata.putInt("g_err_code", 0);
        return retdata;
    }

    // Collects up to 40 records; unpaired, unreadable or surplus files are deleted.
    private static List<LoggerRecordUC> readLogRecords() {
        final List<LoggerRecordUC> records = new ArrayList<>();
        try {
            File file = new File(SandboxManager.getCachePath("logger"));
            // The filter always returns false, so listFiles yields nothing; it serves only to
            // visit each name and keep, collect or delete that file. Which 40 pairs are kept
            // depends on the listing order.
            file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    File child = new File(file, s);
                    // A .vlog is kept only if its .vpcl parses. An unreadable .vpcl is deleted and
                    // the .vlog then falls through to deletion, as does any .vlog seen once 40
                    // records are held.
                    if (s.endsWith(".vlog")) {
                        if (records.size() < 40) {
                            String pclName = s.substring(0, s.length() - 5) + ".vpcl";
                            File vpcl = new File(file, pclName);
                            LoggerRecordUC record = LoggerRecordUC.fromBytes(FileUtils.readFileData(vpcl));
                            if (record != null) {
                                records.add(record);
                                return false;
                            }
                            vpcl.delete();
                        }
                    } else {
                        // Names with neither suffix are left alone.
                        if (!s.endsWith(".vpcl")) return false;
                        // A .vpcl survives only if its .vlog exists and fewer than 40 records are
                        // held at this point; its record is read when its .vlog is visited.
                        if (records.size() < 40) {
                            String logName = s.substring(0, s.length() - 5) + ".vlog";
                            File vlog = new File(file, logName);
                            if (vlog.exists()) return false;
                        }
                    }
                    child.delete();
                    return false;
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns whatever was collected before any exception; the list may be empty but is never
        // null.
        return records;
    }

    public static String getLogFilePath(String filename, String ext) {
        // Plain concatenation: ("abc", ".vpcl") gives <logger cache>/abc.vpcl. The name is not
        // checked here, so callers that need containment use isWithinDir.
        return SandboxManager.getCachePath("logger") + File.separator + filename + ext;
    }

    private static void sendLogNotify(int what, byte[] bytes) {
        try {
            // The action carries the code, so 142 gives com.gardatia.vsa.CALL_142; setPackage
            // limits delivery to receivers in this app's own package.
            Intent intent = new Intent("com.gardatia.vsa.CALL_" + what);
            intent.putExtra("g_notify", bytes);
            String appName = SandboxManager.instance().getContext().getPackageName();
            intent.setPackage(appName);
            SandboxManager.instance().getContext().sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String zipLogs(List<String> files) {
        // The archive sits in the logger directory and is named with the current epoch
        // milliseconds, as zlogger_<millis>.zip.
        File zip = new File(getLoggerDir().getAbsolutePath() + "/zlogger_" + System.currentTimeMillis() + ".zip");
        // The status callback ignores every event; only the returned count is used.
        int cnt = ZipUtils.zip(files, zip.getAbsolutePath(), 9, true, true, new ZipUtils.IZipStatus() {
            @Override
            public int onStart(String filename, boolean root) {
                return 0;
            }

            @Override
            public void onEnd(String filename) {
            }

            @Override
            public void onError(int errorCode, Throwable throwable) {
            }
        });
        if (UUSandboxLog.DEBUG) UUSandboxLog.d("LoggerUC", "zipCnt: " + cnt);
        // A count of 0 means nothing was added, so the archive is deleted and null returned.
        if (cnt > 0) return zip.getAbsolutePath();
        zip.delete();
        return null;
    }

    /**
     * Builds one archive of logs and returns its path, or null. With no g_pkg it gathers every
     * app's log folder and every sandboxable app's provider zip; with g_pkg it takes only that
     * package's .uucache/log and its provider zip.
     */
    public static String getLogZipFile(Bundle inputs) {
        if (inputs == null) return null;
        String pkg = inputs.getString("g_pkg");
        List<String> pathList = new ArrayList<>();
        if (TextUtils.isEmpty(pkg)) {
            if (UUSandboxLog.DEBUG) UUSandboxLog.d("LoggerUC", "get all log");
            collectLogDirs(pathList);
        } else {
            if (UUSandboxLog.DEBUG) UUSandboxLog.d("LoggerUC", "get log: " + pkg);
            File file = new File(AppEnv.getSdcardRootPath() + "/Android/data/" + pkg + "/.uucache/log");
            if (file.exists()) pathList.add(file.getAbsolutePath());
            File appLogDir = LoggerUC.getAppLogDir();
            // pkg comes from the caller, so the copy is made only if the resolved destination
            // stays inside the app log folder; a pkg containing separators or .. is refused.
            File dest = new File(appLogDir + File.separator + pkg + ".zip");
            if (isWithinDir(appLogDir, dest)) {
                copyRemoteZip(pkg, dest.getPath());
            } else {
                UUSandboxLog.e("LoggerUC", "getLogZipFile invalid pkg: " + pkg);
            }
        }
        pathList.add(LoggerUC.getAppLogDir().getAbsolutePath());
        if (pathList.size() <= 0) {
            UUSandboxLog.e("LoggerUC", "getLogZipFile empty");
            return null;
        }
        String zipFile = LoggerUC.zipLogs(pathList);
        // The app log folder is emptied after zipping so copied provider zips do not pile up
        // between calls; the archive itself lives one level up and is kept.
        FileUtils.cleanDirectory(getAppLogDir());
        return zipFile;
    }

    private static Uri buildProviderUri(String authority) {
        // AppEnv derives the authority from the package; the u2aglogzip path names the log zip
        // that app's provider serves.
        return Uri.parse("content://" + AppEnv.getVSAAppZpvdAuthority(authority) + File.separator + "u2aglogzip");
    }

    private static void deleteRemoteZip(String pkg) {
        try {
            Uri uri = buildProviderUri(pkg);
            Bundle data = new Bundle();
            data.putString("u2adlogzip", "");
            // Asks the app's provider to delete its log zip, passing u2adlogzip as the selection;
            // failures are only logged.
            AppEnv.getContext().getContentResolver().delete(uri, "u2adlogzip", new String[0]);
        } catch (Throwable e) {
            UUSandboxLog.e("LoggerUC", e);
        }
    }

    /**
     * Copies the zip served by pkg's provider to dest. The finally block always asks the provider
     * to delete its zip, even when the descriptor was null or the copy failed.
     */
    private static void copyRemoteZip(String pkg, String dest) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            Uri uri = buildProviderUri(pkg);
            parcelFileDescriptor = AppEnv.getContext().getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) return;
            inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            outputStream = new FileOutputStream(dest);
            FileUtils.copyFile(inputStream, outputStream);
        } catch (Throwable e) {
            UUSandboxLog.e("LoggerUC", e);
        } finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(parcelFileDescriptor);
            deleteRemoteZip(pkg);
        }
    }

    private static void collectLogDirs(List<String> files) {
        try {
            // externalCacheDir is .../Android/data/<own package>/cache, so two parents up is the
            // Android/data directory that lists every package folder.
            File folder = AppEnv.getContext().getExternalCacheDir().getParentFile().getParentFile();
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File path) {
                    if (path.isDirectory()) {
                        // Only directories that have a .uucache/log child are accepted.
                        File logDir = new File(path, ".uucache/log");
                        return logDir.exists();
                    }
                    return false;
                }
            };
            File[] subDirs = folder.listFiles(filter);
            if (subDirs != null) {
                for (File subDir : subDirs) {
                    files.add(subDir.getAbsolutePath() + File.separator + ".uucache/log");
                }
            }
            File root = new File("/sdcard/gardatia/zlogger");
            File[] dirs = root.listFiles(filter);
            if (dirs != null) {
                for (File file : dirs) {
                    files.add(file.getAbsolutePath() + File.separator + ".uucache/log");
                }
            }
            // This package's own .uucache/log is added without checking that it exists.
            files.add(AppEnv.getContext().getExternalCacheDir().getParentFile().getAbsolutePath() + File.separator
                    + ".uucache/log");
        } catch (Throwable th) {
            // A failure, such as a missing external cache dir, skips the remaining directory
            // steps, but the app zip copy below still runs.
            UUSandboxLog.e("LoggerUC", th);
        }
        // Each sandboxable app's provider zip is copied into the app log folder before that folder
        // is added to the list.
        copyAppLogs(LoggerUC.getAppLogDir().getAbsolutePath());
        files.add(getAppLogDir().getAbsolutePath());
    }

    private static void copyAppLogs(String dest) {
        try {
            List<String> list = AppControl.getSandboxablePackages();
            // Each package lands in <dest>/<pkg>.zip. copyRemoteZip catches its own errors, so one
            // failing package does not stop the others; an exception from the package list ends
            // the loop.
            for (String pkg : list) {
                copyRemoteZip(pkg, dest + File.separator + pkg + ".zip");
            }
        } catch (Throwable e) {
            UUSandboxLog.e("LoggerUC", e);
        }
    }

    private static File getConfigFile() {
        // The config is kept as logger_config.json in the directory from PathHelper.getRootDir.
        return new File(PathHelper.getRootDir(AppEnv.getContext()), "logger_config.json");
    }

    private static String readConfigText() {
        return FileUtils.readFile(getConfigFile());
    }

    /**
     * Empty text is refused: it returns false without touching the file.
     */
    private static boolean saveConfig(String configs) {
        if (TextUtils.isEmpty(configs)) return false;
        return FileUtils.writeFile(getConfigFile(), configs);
    }

    /**
     * Restores the saved policy and rearms its timers but, unlike applyLogConfig, does not push
     * app permissions. An unparsable file leaves sLogConfig null, which turns every policy call
     * into a no-op.
     */
    public static void loadConfig() {
        String json = readConfigText();
        if (TextUtils.isEmpty(json)) return;
        sLogConfig = LogConfig.parse(json);
        applyLogPolicy();
    }

    /**
     * Parses before storing, so a bad config leaves the current policy and file unchanged and
     * returns false. Once parsing succeeds it returns true even if saving or applying fails.
     */
    public static boolean applyLogConfig(Bundle data) {
        if (data == null) return false;
        String configs = data.getString("log_config_json", "");
        if (TextUtils.isEmpty(configs)) return false;
        try {
            LogConfig logConfig = LogConfig.parse(configs);
            if (logConfig == null) return false;
            sLogConfig = logConfig;
            saveConfig(configs);
            applyLogPolicy();
            sLogConfig.applyPolicy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void writeLogRecord(String v, Bundle data) {
        String filename = data.getString("file");
        LoggerRecordUC log = new LoggerRecordUC(v)
                .putName(data.getString("name"))
                .putFile(filename)
                .putLevel(data.getInt("level"))
                .putErrCode(data.getInt("errCode"))
                .putErrMsg(data.getString("errMsg"));
        File f = new File(LoggerUC.getLogFilePath(filename, ".vpcl"));
        // The file name comes from the bundle, so the path must resolve inside the logger cache
        // directory or nothing is written or broadcast.
        if (!isWithinDir(new File(SandboxManager.getCachePath("logger")), f)) {
            UUSandboxLog.e("LoggerUC", "writeLogRecord invalid file: " + filename);
            return;
        }
        byte[] bytes = log.toBytes();
        FileUtils.writeBytes(f, bytes);
        LoggerUC.sendLogNotify(142, bytes);
        // The counter is incremented before the test, so pruning runs on writes 1, 11, 21 and so
        // on; the returned list is discarded and only the deletions matter.
        if (1 == (++sWriteCount % 10)) readLogRecords();
    }

    private static void enableLogging() {
        ThreadDispatcher.cancelMessages(1);
        // Message 1 fires 10 seconds after the window ends: 800 s remaining gives 810000 ms.
        // Cancelling first keeps a single pending message.
        ThreadDispatcher.sendWhatDelayed(1, (sLogConfig.getRemainingTime() + 10) * 1000);
    }

    private static void scheduleLogUpload() {
        ThreadDispatcher.cancelMessages(2);
        // The gap is in seconds, so 180 gives a 180000 ms delay; cancelling first keeps only one
        // message 2 pending.
        ThreadDispatcher.sendWhatDelayed(2, sLogConfig.getGap() * 1000);
    }

    /**
     * An active policy sets the level, enables logging and arms both messages; otherwise both
     * messages are cancelled and logging is disabled.
     */
    public static void applyLogPolicy() {
        if (sLogConfig == null) return;
        if (sLogConfig.isActive()) {
            LoggerModel.setLogLevel(sLogConfig.getLevel());
            LoggerModel.setLogEnabled(true);
            enableLogging();
            scheduleLogUpload();
        } else {
            ThreadDispatcher.cancelMessages(1);
            ThreadDispatcher.cancelMessages(2);
            LoggerModel.setLogEnabled(false);
        }
    }

    /**
     * Re-arms message 2 for another gap while the policy is still active; message 1 is not
     * touched.
     */
    public static void refreshLogPolicy() {
        if (sLogConfig == null) return;
        LoggerModel.refreshLogState();
        if (sLogConfig.isActive()) scheduleLogUpload();
    }

    private static boolean isWithinDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator keeps /x/logger2/f from matching the base /x/logger;
            // canonical paths resolve .. and symbolic links before comparing.
            if (!base.endsWith(File.separator)) base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static File getLoggerDir() {
        // The path is cached, but the directory is recreated on any call that finds it missing.
        if (sLoggerPath == null) sLoggerPath = new File(AppEnv.getSdcardAndroidDataPath() + "/logger");
        if (!sLoggerPath.exists()) sLoggerPath.mkdirs();
        return sLoggerPath;
    }

    private static File getAppLogDir() {
        // <logger dir>/app, recreated whenever it is missing, as after deletion.
        if (sAppLogPath == null) sAppLogPath = new File(getLoggerDir() + "/app");
        if (!sAppLogPath.exists()) sAppLogPath.mkdirs();
        return sAppLogPath;
    }
}
