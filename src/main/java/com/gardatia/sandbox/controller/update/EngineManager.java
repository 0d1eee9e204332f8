/*
 * Installs and tracks a native engine bundle kept under the app's files directory at
 * update/engine. updateFromFile unpacks a zip into a timestamped sibling directory, trying up to
 * three times, and updateFromZip's entry mapping keeps only the libraries that match the device's
 * word size and CPU. The extracted libuusafe.ver is then compared with the installed one, and the
 * directories are swapped by rename when no installed version parses or the new one is higher.
 * After a swap the zip is kept as a backup, the uu.ver number is stored in shared preferences, the
 * cached version strings are cleared and a timestamp flag file is set. The static fields are
 * lazily filled caches shared by all callers, and refresh resets them after a swap.
 */
package com.gardatia.sandbox.controller.update;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.SandboxSharedPref;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EngineManager {
    private static final String TAG = EngineManager.class.getSimpleName();

    /**
     * Compared in supportSoftQuit with the third dotted number of the installed lib version.
     */
    public static final int VER_SUPPORT_SOFT_QUIT = 46188;

    private static final String sSpConfigName = "sp_config";
    /**
     * Key for the uu.ver number of the installed engine. getEngineVersion reads it and
     * setEngineVersion writes it.
     */
    private static final String sSpConfigKey_AssetsVer = "azip_ver";

    private static final String sUUVerName = "uu.ver";
    private static final String sUUZipName = "libuusafe.zip";

    /**
     * Set to true at the start of each updateFromFile and recomputed when the uu.ver entry is
     * extracted. While it is false, mapEntryName returns null, so every entry after uu.ver is
     * skipped.
     */
    static boolean _sEngineChanged = true;
    /**
     * 0 means not loaded, so getEngineVersion reads the preference again on every call while the
     * stored value is 0.
     */
    private static long sEngineVerVal;
    private static long sUUVer;
    private static String sLocalLibVer;
    private static String sLocalGateWayVer;

    /**
     * Flag file whose modification time is copied from getSourceTargetFile by touchTsFile and
     * compared with it by tsSync.
     */
    private static final String sFileFlag = ".lm.ts";
    private static final String sUdbPath = "udb";
    private static final String sCfgName = "cfg.udb";
    private static final String sCfgPath = sUdbPath + "/" + sCfgName;

    /**
     * Passing false as ownerOnly grants read and search permission on the upn directory to
     * everyone. Nothing happens when the path is not a directory.
     */
    public static void changeUpnDirMode() {
        String dir = uuUpnPath();
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (file.isDirectory()) {
                file.setReadable(true, false);
                file.setExecutable(true, false);
            }

        }
    }

    /**
     * Returns false below API 21 and whenever the probe throws. The parcel is recycled in finally
     * on every path.
     */
    private static boolean checkBit64Support() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        Parcel p = null;
        boolean bs = false;
        try {
            p = Parcel.obtain();
            p.writeStrongBinder(null);
            int dSize = p.dataSize();
            // the size written for a null binder depends on the binder word size
            bs = 24 <= dSize;
        } catch (Throwable ignore) {
        } finally {
            if (p != null) {
                p.recycle();
            }
        }

        return bs;
    }

    /**
     * The engine_bk_ prefix matches both engine_bk_<ms> and engine_bk_old_<ms>, the directories
     * made by updateFromFile. Nothing is deleted when the directory cannot be listed or holds at
     * most one entry.
     */
    private static void clearCache(File updateDir) {
        File p = updateDir;
        File[] fl = p.listFiles();
        if (fl != null && fl.length > 1) {
            for (File tv : fl) {
                String n = tv.getName();
                if (n.startsWith("engine_bk_")) {
                    FileUtils.delete(tv);
                }
            }
        }
    }

    /**
     * Moves the zip to the backup path in up to three attempts. Each attempt deletes the target,
     * tries a rename, then tries a copy followed by deleting the source. Returns 0 on the first
     * success and -11 after three failures.
     */
    private static int flushBackupEngine(File newEngineFile, File enginePkgFile) {
        int errCode = 0;
        int pc = 0;
        do {
            // What renameTo does when the target already exists is platform dependent, so the old
            // backup is removed first.
            enginePkgFile.delete();// 1. try del
            if (newEngineFile.renameTo(enginePkgFile)) {// 2. try rename
                enginePkgFile.setReadable(true, false);
                enginePkgFile.setExecutable(true, false);
                return 0;
            }
            // 3. try copy
            try {
                FileUtils.copyFile(newEngineFile, enginePkgFile);
                // Success of the copy is judged by the target being a regular file. A thrown copy
                // error is swallowed so the next attempt runs.
                if (enginePkgFile.isFile()) {
                    newEngineFile.delete();
                    enginePkgFile.setReadable(true, false);
                    enginePkgFile.setExecutable(true, false);
                    return 0;
                }
            } catch (Throwable ignore) {

            }

            pc++;
        } while (pc < 3);
        // copy error
        errCode = -11;
        return errCode;
    }

    /**
     * The backup zip lives inside the engine directory itself, so it moves along with that
     * directory on each swap.
     */
    public static String getEngineBackupFile() {
        return getEnginePath() + "/" + sUUZipName;
    }

    public static String getEnginePath() {
        return AppEnv.getUUFilesDir() + "/update/engine";
    }

    /**
     * If reading fails, the value stays 0 and is read again on the next call.
     */
    private static long getEngineVersion() {
        if (0 == sEngineVerVal) {
            try {
                sEngineVerVal = SandboxSharedPref.getSharedPref(AppEnv.getContext(), sSpConfigName).getLong(sSpConfigKey_AssetsVer, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return sEngineVerVal;
    }

    /**
     * null marks the value as not loaded, so a missing or empty file is read again on every call.
     */
    public static String getLocalGateWayVer() {
        if (null == sLocalGateWayVer) {
            sLocalGateWayVer = loadVersion(new File(uuGateWayVerName()), 64);
            if (UUSandboxLog.DEBUG) {
                UUSandboxLog.d(TAG, "gateway ver: " + sLocalGateWayVer);
            }
        }
        return sLocalGateWayVer;
    }

    public static String getLocalUpnVer() {
        return "1.0.0";
    }

    public static String getLocalVer() {
        if (null == sLocalLibVer) {
            sLocalLibVer = loadVersion(new File(uuLibVerName()), 64);
            if (UUSandboxLog.DEBUG) {
                UUSandboxLog.d(TAG, "lib ver: " + LibVerInfo.valueOf(sLocalLibVer).toString());
            }
        }
        return sLocalLibVer;
    }

    /**
     * Returns the third dotted number, for example 500 for "3.1.500". Returns 0 when the version
     * is empty, has fewer than three parts or does not parse.
     */
    public static int getLocalVerInt() {
        String v = getLocalVer();
        return TextUtils.isEmpty(v) ? 0 : LibVerInfo.valueOf(v).min;
    }

    /**
     * Uses data/.uushell/ts.plugin when it exists and falls back to the app's source path
     * otherwise.
     */
    private static File getSourceTargetFile() {
        File tf = new File(AppEnv.getDataDir() + "/.uushell/ts.plugin");
        if (!tf.exists()) {
            tf = new File(AppEnv.getSourceDir());
        }

        return tf;
    }

    /**
     * A result of 0 (missing or rejected file) is not cached, so the file is read again next time.
     */
    public static long getUUVersion() {// uu.ver
        if (0 == sUUVer) {
            sUUVer = getUUVersion(getEnginePath());
        }

        return sUUVer;
    }

    /**
     * Returns 0 when the file is missing or empty or its content is not a base-10 long.
     */
    private static long loadEngineVersion(File verFile) {
        String value = loadVersion(verFile, 64);
        long ver = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                ver = Long.parseLong(value, 10);
            } catch (Throwable e) {
                // not match
                e.printStackTrace();
            }
        }

        return ver;
    }

    /**
     * Makes a single read of at most maxLen bytes and trims the result. Returns null when the file
     * cannot be opened or read or yields no bytes.
     */
    private static String loadVersion(File file, int maxLen) {
        String version = null;

        InputStream in = null;
        try {
            byte[] cache = new byte[maxLen];
            in = new FileInputStream(file);
            int readCnt = in.read(cache);
            if (0 < readCnt) {
                version = new String(cache, 0, readCnt).trim();
            }
        } catch (Throwable ignore) {
        }
        FileUtils.closeQuietly(in);

        return version;
    }

    /**
     * Clears the cached strings so the getters re-read the files that were just swapped in.
     * sEngineVerVal is left alone because setEngineVersion has already updated it.
     */
    private static void refresh() {// after update
        sUUVer = 0;
        sLocalLibVer = null;
        sLocalGateWayVer = null;
    }

    /**
     * The in-memory value is set before the preference write, so it holds for this process even if
     * the write throws. apply() writes asynchronously.
     */
    private static void setEngineVersion(long ver) {
        sEngineVerVal = ver;
        try {
            SandboxSharedPref.getSharedPref(AppEnv.getContext(), sSpConfigName).edit().putLong(sSpConfigKey_AssetsVer, sEngineVerVal).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean supportSoftQuit() {
        String lv = EngineManager.getLocalVer();
        int min = 0, build = 0;
        if (!TextUtils.isEmpty(lv)) {
            build = LibVerInfo.valueOf(lv).len;
            min = LibVerInfo.valueOf(lv).min;
        }

        return (3 < build) || (min >= EngineManager.VER_SUPPORT_SOFT_QUIT);
    }

    /**
     * Creates the flag when it is absent and gives up silently if creation fails. Copying the
     * source file's modification time onto the flag makes tsSync return false until that source
     * file changes.
     */
    private static void touchTsFile() {
        try {
            File ts = new File(AppEnv.getUUFilesDir(), sFileFlag);
            if (!ts.isFile()) {
                if (!ts.createNewFile()) {
                    return;
                }
            }

            File apk = getSourceTargetFile();
            ts.setLastModified(apk.lastModified());

            UUSandboxLog.w(TAG, "ts");
        } catch (Throwable tr) {
            UUSandboxLog.e(TAG, tr);
        }
    }

    /**
     * Returns true when the flag is missing or its modification time differs from the source
     * target's. Returns false only when the two match.
     */
    public static boolean tsSync() {
        boolean bs = true;
        File tf = new File(AppEnv.getUUFilesDir(), sFileFlag);
        if (tf.isFile()) {
            File af = getSourceTargetFile();
            bs = (tf.lastModified() - af.lastModified()) != 0;
        }

        return bs;
    }

    /**
     * Runs before the swap, with baseDir set to the new directory. If the installed udb/cfg.udb is
     * newer than the extracted one, or the extracted one is missing, the installed copy replaces
     * it along with its timestamp. The method does nothing when no installed copy exists.
     */
    private static void updateCfgUdbFile(String baseDir) {
        try {
            File cfgFile = new File(baseDir + File.separator + sCfgPath);
            long cfgTs = cfgFile.exists() ? cfgFile.lastModified() : 0;
            File udbCfgFile = new File(getEnginePath() + File.separator + sCfgPath);
            long udbCfgTs = udbCfgFile.exists() ? udbCfgFile.lastModified() : 0;

            if (udbCfgTs == 0) {
                return;
            }
            if (cfgTs < udbCfgTs) {
                FileUtils.copyFile(udbCfgFile, cfgFile, true, true);
                cfgFile.setLastModified(udbCfgTs);
            }

        } catch (Throwable tr) {
            UUSandboxLog.e(TAG, tr);
        }
    }

    /**
     * Exports the bundled zip to files/cache and installs it through updateFromFile. A nonzero
     * export result is returned without installing. The observer accepts every file.
     */
    public static int updateFromAssets() {
        AssetsExporter.IAssetsExportObserver observer = new AssetsExporter.IAssetsExportObserver() {
            @Override
            public void onError(int code, Throwable error) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.e(TAG, error);
                }
            }

            @Override
            public void onExportEnd(String filePath, String targetDir) {

            }

            @Override
            public boolean onExportStart(String filePath, String targetDir) {
                return true;
            }
        };

        String targetDir = AppEnv.getUUFilesDir() + File.separator + "cache";
        int result = AssetsExporter.export(sUUZipName, targetDir, observer);

        if (UUSandboxLog.DEBUG) {
            UUSandboxLog.e(TAG, "AssetsExporter::export: " + result);
        }

        if (0 != result) {
            return result;
        }

        String d = targetDir + File.separator + sUUZipName;
        result = updateFromFile(d);

        if (UUSandboxLog.DEBUG) {
            UUSandboxLog.e(TAG, "updateFromFile: " + result);
        }

        // After a successful install, flushBackupEngine has already moved or deleted this file, so
        // this delete only matters when the install stopped earlier.
        final File delFile = new File(d);
        delFile.delete();

        return result;
    }

    /**
     * Synchronized on the class. Returns 0 on success and also when the new engine is not newer.
     * Returns -10 when the new version file is missing or unparsable, -12 when the swap rename
     * fails, and the ZipExtracter code after three failed extractions. It returns -11 when the
     * backup move fails after a swap; the new engine then stays in place, but its version is not
     * stored.
     */
    public synchronized static int updateFromFile(String zipFile) {
        int nRet = -1;
        int cnt;
        String targetDir = getEnginePath();
        // Both names become entries of the update directory, such as engine_bk_<ms>, which is how
        // clearCache later finds them.
        String newEnginePath = targetDir + "_bk_" + System.currentTimeMillis();
        String oldEnginePath = targetDir + "_bk_old_" + System.currentTimeMillis();
        File newEngine = new File(newEnginePath);
        File oldEngine = new File(oldEnginePath);
        FileUtils.delete(newEngine);
        FileUtils.delete(oldEngine);
        // Reset so extraction maps every entry until the uu.ver entry decides otherwise.
        _sEngineChanged = true;
        FileUtils.mkdirs(newEngine, true);
        FileUtils.setRights(newEngine);

        // Points into the installed directory, which holds the new uu.ver once the swap succeeds.
        File verFile = new File(targetDir + File.separator + sUUVerName);
        cnt = 3;
        do {
            nRet = updateFromZip(zipFile, newEnginePath);
            if (UUSandboxLog.DEBUG) {
                UUSandboxLog.e(TAG, "updateFromZip: " + nRet);
            }
        } while (0 != nRet && --cnt > 0);

        if (0 == nRet) {
            String newlibver = newEnginePath + "/lib/libuusafe.ver";
            String ver = FileUtils.readFile(newlibver);
            if (UUSandboxLog.DEBUG) {
                UUSandboxLog.e(TAG, "update new ver:" + (ver == null ? "null" : ver));
            }
            // verify
            EngineVersion newEngineVersion = EngineVersion.parse(ver);
            // -10 when libuusafe.ver is absent, empty or has fewer than two dotted parts.
            boolean proceed = null != newEngineVersion;
            nRet = proceed ? 0 : -10;

            EngineVersion localEngineVersion = null;
            if (proceed) {
                ver = getLocalVer();
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.e(TAG, "update old ver:" + (ver == null ? "null" : ver));
                }
                localEngineVersion = EngineVersion.parse(ver);
                // an engine that is not newer is left in place and the update still counts as success
                proceed = null == localEngineVersion || newEngineVersion.compare(localEngineVersion) > 0;
            }

            if (proceed) {
                File enginePath = new File(targetDir);
                updateCfgUdbFile(newEnginePath);
                // The result is not checked. If the next rename fails, the old directory is moved
                // back and -12 is returned.
                enginePath.renameTo(oldEngine);
                if (newEngine.renameTo(enginePath)) {
                    nRet = flushBackupEngine(new File(zipFile), new File(getEngineBackupFile()));
                    if (0 <= nRet) {
                        setEngineVersion(loadEngineVersion(verFile));
                        refresh();
                        changeUpnDirMode();
                    }
                } else {
                    oldEngine.renameTo(enginePath);
                    nRet = -12;
                }

            }
        }

        // Removes whatever is left over: the old engine after a swap, or the unused new directory
        // otherwise.
        clearCache(newEngine.getParentFile());
        if (0 == nRet) {
            touchTsFile();
        }

        return nRet;
    }

    /**
     * s64 is true when the OS reports 64-bit or the parcel probe indicates it. The callbacks
     * return an entry's target name relative to targetDir, or null to skip the entry.
     */
    private static int updateFromZip(String zipFile, String targetDir) {
        final boolean _64OS = AppEnv.isOs64();
        final boolean _i86 = AppEnv.isIntelCpu();
        final boolean s64 = _64OS ? true : checkBit64Support();
        final String baseDir = targetDir;

        return ZipExtracter.extract(zipFile, targetDir, new ZipExtracter.IZipExtracter() {
            @Override
            public void onError(int code, Throwable error) {
                if (UUSandboxLog.DEBUG) {
                    UUSandboxLog.e(TAG, error);
                }
            }

            @Override
            public void onExtractEnd(String entryName, File file, long modifiedTime) {
                if (sUUVerName.equals(entryName)) {
                    long engineVer = loadEngineVersion(file);
                    if (UUSandboxLog.DEBUG) {
                        UUSandboxLog.i(TAG, "ver: " + engineVer);
                    }
                    // If the stored number is equal or higher (for example stored 5, zip 5), the
                    // flag turns false and later entries are skipped.
                    _sEngineChanged = getEngineVersion() < engineVer;
                }
                file.setReadable(true, false);
                file.setExecutable(true, false);
                // cfg.udb keeps the zip entry's time so updateCfgUdbFile can compare timestamps.
                if (sCfgPath.equals(entryName)) {
                    file.setLastModified(modifiedTime);
                }
            }

            @Override
            public String onExtractStart(String entryName) {
                String name = mapEntryName(entryName);
                // Names that resolve outside baseDir, such as ones using "../", are skipped.
                if (null != name && !isInsideDir(baseDir, name)) {
                    return null;
                }
                return name;
            }

            private String mapEntryName(String entryName) {
                if (!_sEngineChanged) {
                    return null;
                }
                // On a 64-bit device the -64 variants are renamed to the plain name and the 32-bit
                // ones are dropped. For example, "lib/libuusafe-64.so" becomes "lib/libuusafe.so",
                // while "lib/libuusafe-64b.so" is kept unchanged. Otherwise the reverse applies.
                if (entryName.endsWith("/libuucipherjnta.so")) {
                    return s64 ? null : entryName;
                } else if (entryName.endsWith("/libuusafe.so")) {
                    return s64 ? null : entryName;
                } else if (entryName.endsWith("/libuusafe-64.so")) {
                    return s64 ? entryName.replace("-64", "") : null;
                } else if (entryName.endsWith("/libuusafe-64b.so")) {
                    return s64 ? entryName : null;
                } else if (entryName.endsWith("/libuuappsec.so")) {
                    return s64 ? null : entryName;
                } else if (entryName.endsWith("/libuuappsec-64.so")) {
                    return s64 ? entryName.replace("-64", "") : null;
                } else if (0 < entryName.indexOf("64.") && !_64OS) {
                    return null;

                } else if (entryName.endsWith("/applcsui")) {
                    // The last letter picks the Intel or non-Intel build and is dropped from the
                    // name, so "x/pxyexi" becomes "x/pxyex" on Intel.
                    return _i86 ? entryName.substring(0, entryName.length() - 1) : null;
                } else if (entryName.endsWith("/applcsua")) {
                    return _i86 ? null : entryName.substring(0, entryName.length() - 1);
                } else if (entryName.endsWith("/pxyexi")) {
                    return _i86 ? entryName.substring(0, entryName.length() - 1) : null;
                } else if (entryName.endsWith("/pxyexa")) {
                    return _i86 ? null : entryName.substring(0, entryName.length() - 1);
                }

                return entryName;
            }
        });
    }

    /**
     * Compares canonical paths. Appending the separator stops "/d/engine_x" from matching the base
     * "/d/engine". An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String entryName) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = new File(baseDir, entryName).getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static String uuGateWayVerName() {
        return getEnginePath() + "/upn/libgateway.ver";
    }

    public static String uuLibName() {
        return uuLibPath() + "/libuusafe.so";
    }

    public static String uuLibPath() {
        return getEnginePath() + "/lib";
    }

    public static String uuLibVerName() {
        return uuLibPath() + "/libuusafe.ver";
    }

    /**
     * File.lastModified returns 0 when the file does not exist.
     */
    public static long uuLibVerTs() {
        return new File(uuLibVerName()).lastModified();
    }

    public static String uuUpnPath() {
        return getEnginePath() + "/upn";
    }

    /**
     * Accepts only trimmed content that is exactly 14 characters long, starts with "20" and parses
     * as a long. Anything else, or a thrown error, gives 0.
     */
    private static long getUUVersion(String engineDir) {//uu.ver
        long version = 0;
        try {
            String content = FileUtils.readFile(engineDir + File.separator + sUUVerName);
            if (TextUtils.isEmpty(content)) {
                return 0;
            }
            content = content.trim();
            if (null != content) {
                if (14 == content.length() && content.startsWith("20")) {
                    version = Long.valueOf(content.trim());
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return version;
    }

    /**
     * len holds the piece count even when parsing fails, and maj/mid/min are filled only when
     * there are at least three pieces. A failure partway keeps the fields set so far: "1.x.3"
     * gives maj 1, mid 0, min 0, len 3.
     */
    public static class LibVerInfo {
        public final String verString;
        public int maj;// for parse result
        public int mid;
        public int min;
        public int len;

        private LibVerInfo(String verString) {
            this.verString = verString;
            this.maj = this.mid = this.min = this.len = 0;
        }

        public static LibVerInfo valueOf(String verString) {
            LibVerInfo version = new LibVerInfo(verString);
            if (null != version.verString) {
                try {
                    String[] pieces = version.verString.split("\\.");
                    if (UUSandboxLog.DEBUG) {
                        UUSandboxLog.d(TAG, "" + pieces.length);
                    }
                    version.len = pieces.length;
                    if (3 <= pieces.length) {
                        version.maj = Integer.valueOf(pieces[0]);
                        version.mid = Integer.valueOf(pieces[1]);
                        version.min = Integer.valueOf(pieces[2]);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return version;
        }

        /**
         * All three numbers must be non-zero, so "1.0.5" is not valid.
         */
        public boolean isValid() {
            return null != verString && 0 != maj && 0 != mid && 0 != min;
        }

        @Override
        public String toString() {
            return "verString: " + (null == verString ? "null" : verString) + "(" + maj + ", " + mid + ", " + min + ")";
        }
    }
}
