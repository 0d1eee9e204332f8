package com.gardatia.sandbox.controller.control.browserhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionStolenPrivacy;
import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionStolenPrivacy;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.emm.uunetprotocol.scheduler.ThreadMode;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.infrastructure.DbHelperEntry;
import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Collects privacy-related events for a sandboxed package into a per-package SQLite file that
 * alternates between two directories for export.
 */
@NBSInstrumented
public class StolenPrivacyCollector extends BaseCollector {
    /**
     * Schema version is fixed at 1, so onUpgrade is never reached and stays empty.
     */
    private static class StolenPrivacyDbHelper extends SQLiteOpenHelper {
        StolenPrivacyDbHelper(Context context, String dbPath) {
            super(context, dbPath, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StolenPrivacyCollector.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Wraps getDataDirPath and returns null on any failure instead of throwing.
     */
    public static File getDataDir(String pkg) {
        try {
            String path = getDataDirPath(pkg);
            if (path == null) {
                return null;
            }
            return new File(path);
        } catch (Throwable e) {
            UUSandboxLog.e("AppStolenPrivacyCollector", e);
            return null;
        }
    }

    /**
     * Picks the current write directory from the flag file. With ".stolenprivacy" present it is
     * "stolenprivacy_b", otherwise "stolenprivacy_a".
     */
    public static String getDataDirPath(String pkg) {
        SandboxManager manager = SandboxManager.instance();
        File exportDir = manager.getImportFile(pkg);
        if (exportDir == null) {
            return null;
        }
        // The name built here must match the one switchDataDir passes as the directory it returns,
        // or writes and exports would use different copies.
        String name = "stolenprivacy_";
        if (new File(exportDir, ".stolenprivacy").exists()) {
            name = name + "b";
        } else {
            name = name + "a";
        }
        File file = new File(exportDir, name);
        return file.getAbsolutePath();
    }

    /**
     * Flips which of the two directories is written next. Locking on the class keeps two switches
     * for the same package from reading the flag file at once.
     */
    public static String switchDataDir(String pkg) {
        synchronized (StolenPrivacyCollector.class) {
            SandboxManager manager = SandboxManager.instance();
            File exportDir = manager.getImportFile(pkg);
            if (exportDir == null) {
                return null;
            }
            File exportFlagFile = new File(exportDir, ".stolenprivacy");
            // switchDirs deletes its first directory argument and returns the path of its second
            // one. With the flag present, "_a" is deleted and "_b" is returned.
            File activeDir = new File(exportDir, exportFlagFile.exists() ? "stolenprivacy_a" : "stolenprivacy_b");
            File emuDir = new File(exportDir, exportFlagFile.exists() ? "stolenprivacy_b" : "stolenprivacy_a");
            // The helper cache entries for both asp.db files are dropped before any directory is
            // deleted, so no cached helper points at a removed file.
            return switchDirs(activeDir, emuDir,
                    new File(activeDir, "asp.db"),
                    new File(emuDir, "asp.db"),
                    exportFlagFile);
        }
    }

    /**
     * Copies the file named by "name" into "file" under the same base name. An empty name, a
     * missing path or a directory is ignored, and any error is only logged.
     */
    private static void copyRelatedFile(File file, String name, boolean isDelete) {
        try {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            File exFile = new File(name);
            if (!exFile.exists() || !exFile.isFile()) {
                return;
            }
            FileUtils.copyFile(exFile, new File(file, exFile.getName()));
            if (isDelete) {
                exFile.delete();
            }
        } catch (Throwable e) {
            UUSandboxLog.e("AppStolenPrivacyCollector", e);
        }
    }

    /**
     * Records one event only when the package's Privacy permission exists and is valid. Otherwise
     * the bundle is dropped.
     */
    public static void record(Context context, String pkg, Bundle data) {
        PermissionStolenPrivacy permissionBase = (PermissionStolenPrivacy) SandboxManager.instance().getPermission2(pkg, PermissionType.Privacy);
        if (permissionBase != null && permissionBase.isValid()) {
            // Missing bundle keys fall back to Bundle defaults: 0 for ints and longs, null for
            // strings.
            ActionStolenPrivacy.StolenPrivacyItem item = new ActionStolenPrivacy.StolenPrivacyItem(pkg, data.getInt("vCode"), data.getString("vName"), data.getInt("type"), data.getString("content"), data.getString("stack"), data.getString("file"), data.getLong("time"), data.getString("desc"));
            recordAll(context, pkg, Collections.singletonList(item));
        }
    }

    /**
     * Duplicate items are dropped through equality in the LinkedHashSet, and the first occurrence
     * keeps its order. The insert itself runs later on a background thread.
     */
    public static void recordAll(final Context context, final String pkg, List<ActionStolenPrivacy.StolenPrivacyItem> items) {
        Collection<ActionStolenPrivacy.StolenPrivacyItem> insItems = new LinkedHashSet(items);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SQLiteOpenHelper helper = null;
                Cursor cursor = null;
                synchronized (AppBehaviorRecorder.class) {
                    File dataFile = StolenPrivacyCollector.getDataDir(pkg);
                    if (dataFile == null) {
                        UUSandboxLog.e("AppStolenPrivacyCollector", "data dir unavailable");
                        return;
                    }
                    if (!dataFile.isDirectory()) {
                        if (!dataFile.mkdirs()) {
                            UUSandboxLog.e("AppStolenPrivacyCollector", "mkdir failed");
                            return;
                        }
                    }
                    String dbPath = null;
                    try {
                        dbPath = new File(dataFile, "asp.db").getAbsolutePath();
                        // Reuses a cached helper for this path when one exists, so one path is not
                        // opened through several helpers.
                        DbHelperEntry entry = DbHelperEntry.get(dbPath);
                        if (entry != null) {
                            helper = entry.helper;
                        } else {
                            helper = new StolenPrivacyDbHelper(context, dbPath);
                        }
                        SQLiteDatabase db = helper.getWritableDatabase();
                        ContentValues contentValues = new ContentValues(9);
                        for (ActionStolenPrivacy.StolenPrivacyItem item : insItems) {
                            contentValues.clear();
                            contentValues.put("pkgName", item.pkgName);
                            contentValues.put("vCode", item.vCode);
                            contentValues.put("vName", item.vName);
                            // The stored type is the server-side value mapped from the group
                            // sub-control value, not the raw item.type.
                            contentValues.put("type", GroupSubControl.getTypeByGroupSubValue(item.type).valueForServer);
                            contentValues.put("content", item.content);
                            contentValues.put("stack", item.stack);
                            contentValues.put("file", item.file);
                            contentValues.put("time", item.time);
                            contentValues.put("desc", item.desc);
                            // Attachments go into a "file" subdirectory next to asp.db, which is
                            // created on first use.
                            File file = new File(dataFile, "file");
                            if (!file.exists() || !file.isDirectory()) {
                                file.mkdirs();
                            }
                            // false keeps the source file in place; only a copy is made.
                            StolenPrivacyCollector.copyRelatedFile(file, item.file, false);
                            UUSandboxLog.e("AppStolenPrivacyCollector", "pkgName:" + pkg + ", versionCode: " + item.vCode + ", versionName: " + item.vName
                                    + ", type: " + item.type + ", relatedContent: " + item.content + ", stackFile: " + item.stack + ", relatedFile: " + item.file
                                    + ", occurTime: " + item.time + ", desc: " + item.desc);
                            if ((db instanceof SQLiteDatabase)) {
                                NBSSQLiteInstrumentation.insert(db, "content", null, contentValues);
                            } else {
                                db.insert("content", null, contentValues);
                            }
                        }
                        IOUtils.closeQuietly(cursor);
                        if (helper != null) {
                            // The helper is cached whether the inserts succeed or fail, so the
                            // open database is reused on the next call.
                            DbHelperEntry.put(dbPath, helper);
                        }
                    } catch (Exception e) {
                        UUSandboxLog.e("AppStolenPrivacyCollector", e);
                        IOUtils.closeQuietly(cursor);
                        if (helper != null) {
                            DbHelperEntry.put(dbPath, helper);
                        }
                    } catch (Throwable th) {
                        IOUtils.closeQuietly(cursor);
                        if (helper != null) {
                            DbHelperEntry.put(dbPath, helper);
                        }
                        throw th;
                    }
                }
            }
        };
        Scheduler.getDefault().dispatchTask(ThreadMode.BgDefault, runnable);
    }

    private static void createTable(SQLiteDatabase db) {
        // With Locale.US, formatting does not depend on the device locale. Columns, in order:
        // pkgName, vCode, vName, type, content, stack, file, time, desc. The table itself is also
        // named "content".
        String sql = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s TEXT ,%s TEXT ,%s TEXT ,%s LONG, %s TEXT );",
                new Object[]{"content", "pkgName", "vCode",
                        "vName", "type", "content",
                        "stack", "file", "time", "desc"});
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL(db, sql);
        } else {
            db.execSQL(sql);
        }
    }
}
