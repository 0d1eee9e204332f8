package com.gardatia.sandbox.controller.control.browserhistory;

import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.SqlUtils;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.control.browserhistory.content.ContentWriter;
import com.gardatia.sandbox.controller.infrastructure.DbHelperEntry;
import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Shared storage helpers for the browser-history collectors.
 */
public abstract class BaseCollector {
    /**
     * Returns true even when individual deletions fail. Paths that resolve empty are skipped.
     */
    public static boolean deleteAllDatabases() {
        String urlDbPath = UrlRecordCollector.getUrlDbPath();
        if (!TextUtils.isEmpty(urlDbPath)) {
            SqlUtils.deleteDatabase(new File(urlDbPath));
        }
        String keywordPath = KeywordCollector.getKeywordPath();
        if (!TextUtils.isEmpty(keywordPath)) {
            SqlUtils.deleteDatabase(new File(keywordPath));
        }
        String dbName = AppBehaviorRecorder.getDbName();
        if (!TextUtils.isEmpty(dbName)) {
            SqlUtils.deleteDatabase(new File(dbName));
        }
        Iterator<String> it = AppControl.getSandboxablePackages().iterator();
        while (it.hasNext()) {
            String path = ContentWriter.resolveDbPath(it.next());
            if (!TextUtils.isEmpty(path)) {
                File dbFile = new File(path);
                // A package's content path may be a single database file or a whole directory, and
                // each is removed its own way.
                if (dbFile.isFile()) {
                    SqlUtils.deleteDatabase(dbFile);
                } else if (dbFile.isDirectory()) {
                    FileUtils.deleteDirectory(dbFile);
                }
            }
        }
        return true;
    }

    // Deletes the stale copy, toggles the flag file and returns the current copy's path, or null on failure.
    public static String switchDirs(File emuActiveFile, File activeFile, File activeDbFile, File emuDbFile, File dirExportFlag) {
        DbHelperEntry.remove(activeDbFile.getAbsolutePath());
        DbHelperEntry.remove(emuDbFile.getAbsolutePath());
        boolean isSuc = false;
        if (emuActiveFile.isFile()) {
            if (!FileUtils.deleteFileHard(emuActiveFile)) {
                return null;
            }
        } else if (emuActiveFile.isDirectory() && !FileUtils.deleteDirectoryHard(emuActiveFile)) {
            return null;
        }
        if (!activeFile.exists()) {
            return null;
        }
        // An existing but empty directory counts as nothing to export.
        if (activeFile.isDirectory() && activeFile.listFiles().length == 0) {
            return null;
        }
        // Toggling the flag file is what makes the writers pick the other directory next time. If
        // the toggle fails, null is returned, although the first directory is already gone.
        if (dirExportFlag.exists()) {
            isSuc = dirExportFlag.delete();
        } else {
            try {
                isSuc = dirExportFlag.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!isSuc) {
            return null;
        }
        UUSandboxLog.d("BaseCollector", activeFile.getAbsolutePath());
        return activeFile.getAbsolutePath();
    }

    /**
     * Same as switchDataDir, but for directories named by the caller under the shared import
     * directory. The directories themselves are passed as the database arguments.
     */
    public static String switchExportDirs(String childName1, String childName2, String dirExportFlag) {
        SandboxManager manager = SandboxManager.instance();
        File exportDir = manager.getImportDir();
        if (exportDir == null) {
            return null;
        }
        File exportFlagFile = new File(exportDir, dirExportFlag);
        File activeDir = new File(exportDir, exportFlagFile.exists() ? childName1 : childName2);
        File emuDir = new File(exportDir, exportFlagFile.exists() ? childName2 : childName1);
        return switchDirs(activeDir, emuDir, activeDir, emuDir, exportFlagFile);
    }
}
