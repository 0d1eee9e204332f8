/*
 * Records sandbox permission actions for an app as rows in an SQLite table named content. Callers
 * build RecordItem objects through recordIfForbidden or recordWithDesc, or pass a list to
 * saveRecords, which hands a task to the default Scheduler on a BgDefault thread. The task finds
 * the database file under the sandbox import directory and reuses a cached helper or opens a new
 * one. It then inserts each item, skipping items other than install and shortcut ones when a
 * matching row already exists inside the unique-delay window. Every write runs while holding the
 * class monitor, the same lock getDbName takes as a static synchronized method.
 */
package com.gardatia.sandbox.controller.control.browserhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.sandboxprotocol.app.model.action.ActionRecord;
import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionProtect;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionRecord;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.emm.uunetprotocol.scheduler.ThreadMode;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.infrastructure.DbHelperEntry;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * App行为记录
 */
@NBSInstrumented
public class AppBehaviorRecorder extends RequestExecutor {
    /**
     * Holding the class lock means this never returns while a save task is in the middle of its
     * writes. It picks the same file getDbPath picks, and returns null when there is no import
     * directory.
     */
    public static synchronized String getDbName() {
        return selectDbName("recorda.db", "recordb.db", ".record");
    }

    /** The second name while the marker exists in the import directory, else the first (the file saveRecords writes); null with no import directory. */
    private static String selectDbName(String first, String second, String marker) {
        File dir = SandboxManager.instance().getImportDir();
        if (dir == null) {
            return null;
        }
        return new File(dir, new File(dir, marker).exists() ? second : first).getAbsolutePath();
    }

    /**
     * Checks the package's Record-type permission, not permType. It stores one item with a null
     * description only when that permission exists and reports an active forbid; otherwise nothing
     * is written. The timestamp is taken now, on the caller's thread, not when the background
     * write runs.
     */
    public static void recordIfForbidden(final Context context, final String pkgName, final PermissionType permType, final GroupSubControl group, final PermissionControl ctl) {
        PermissionRecord permissionRecord = (PermissionRecord) SandboxManager.instance().getPermission2(pkgName, PermissionType.Record);
        if (permissionRecord != null && permissionRecord.isActiveForbidden()) {
            ActionRecord.RecordItem item = new ActionRecord.RecordItem(permType.value, group.valueForServer,
                    ctl.value, System.currentTimeMillis(), null);
            List<ActionRecord.RecordItem> items = Collections.singletonList(item);
            saveRecords(context, pkgName, items);
        }
    }

    /**
     * Stores one item with no permission check. A null desc makes the duplicate check in
     * saveRecords match only stored rows whose desc is also null.
     */
    public static void recordWithDesc(final Context context, final String pkgName, final PermissionType permType, final GroupSubControl group, final PermissionControl ctl, final String desc) {
        ActionRecord.RecordItem item = new ActionRecord.RecordItem(permType.value, group.valueForServer,
                ctl.value, System.currentTimeMillis(), desc);
        saveRecords(context, pkgName, Collections.singletonList(item));
    }

    /**
     * Returns at once and inserts later on a background thread, so the caller cannot learn whether
     * rows were stored; failures show up only in the log.
     */
    public static void saveRecords(final Context context, final String pkgName, List<ActionRecord.RecordItem> records) {
        // Copies the list before dispatch, so later changes by the caller do not reach the task.
        // LinkedHashSet keeps input order and drops items that RecordItem's equals treats as the
        // same.
        final Collection<ActionRecord.RecordItem> collection = new LinkedHashSet<>(records);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Serializes tasks with each other, so one task's count-then-insert for a
                // duplicate cannot interleave with another's and store the same row twice.
                synchronized (AppBehaviorRecorder.class) {
                    // The path is resolved per task, so if the marker file appears between two
                    // calls, later batches land in the other database file.
                    String dbPath = getDbPath();
                    if (TextUtils.isEmpty(dbPath)) {
                        UUSandboxLog.e("AppBehaviorCollector", "dbName empty");
                        return;
                    }

                    File parent = new File(dbPath).getParentFile();
                    // If the directory is missing and cannot be created, the whole batch is
                    // dropped.
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        UUSandboxLog.e("AppBehaviorCollector", "mkdir failed");
                        return;
                    }

                    SQLiteOpenHelper helper = null;
                    Cursor cursor = null;

                    // A helper cached under this path by an earlier task is reused. Otherwise a
                    // new one is opened, and the finally block hands it to DbHelperEntry.put under
                    // the same path for the next task.
                    DbHelperEntry entry = DbHelperEntry.get(dbPath);
                    // Read once per batch, so every item in it is checked against the same window.
                    int uniqueDelayTime = PermissionProtect.getUniqueDelay();
                    try {
                        helper = entry != null ? entry.helper : new RecordDbHelper(context, dbPath);
                        SQLiteDatabase db = helper.getWritableDatabase();
                        ContentValues values = new ContentValues(6);
                        for (ActionRecord.RecordItem item : collection) {
                            values.clear();
                            values.put("pkgName", pkgName);
                            values.put("gType", item.gType);
                            values.put("cType", item.cType);
                            values.put("ts", item.ts);
                            values.put("desc", item.desc);

                            UUSandboxLog.d("AppBehaviorCollector", "pkgName:" + pkgName + ", gType: " + item.gType +
                                    ", cType: " + item.cType + ", ts: " + item.ts + ", desc: " + (item.desc == null ? "" : item.desc));

                            if (!(item.gType == GroupSubControl.EGroupSub_Install.valueForServer ||
                                    item.gType == GroupSubControl.EGroupSub_Shortcut.valueForServer)) { // 安装和快捷方式以外的记录在唯一延迟时间内去重
                                StringBuilder builder = new StringBuilder();
                                builder.append("select count(*) from ").append("content").append(" where ");
                                builder.append("pkgName").append(" = ? and ");
                                builder.append("gType").append(" = ? and ");
                                builder.append("cType").append(" = ? and ");
                                // Matching rows must be strictly newer than ts minus the window.
                                // Example: with a window of 60000 and an item ts of 1000000, the
                                // bound is 940000; a stored row with the same package, types and
                                // description at ts 950000 suppresses the insert, while one at
                                // exactly 940000 does not.
                                builder.append("ts").append(" > ? and ");
                                builder.append("desc");
                                String whereClause;
                                String[] args;
                                // In SQL, "= ?" never matches NULL, so a null description needs
                                // "is null" and one fewer argument. Each argument array must stay
                                // in the same order as the placeholders.
                                if (item.desc != null) {
                                    whereClause = builder.append("=?").toString();
                                    args = new String[]{
                                            pkgName,
                                            String.valueOf(item.gType),
                                            String.valueOf(item.cType),
                                            String.valueOf((item.ts - uniqueDelayTime)),
                                            item.desc
                                    };
                                } else {
                                    whereClause = builder.append(" is null").toString();
                                    args = new String[]{
                                            pkgName,
                                            String.valueOf(item.gType),
                                            String.valueOf(item.cType),
                                            String.valueOf((item.ts - uniqueDelayTime)),
                                    };
                                }

                                if (!(db instanceof SQLiteDatabase)) {
                                    cursor = db.rawQuery(whereClause, args);
                                } else {
                                    cursor = NBSSQLiteInstrumentation.rawQuery(db, whereClause, args);
                                }
                                // Inserts only when the count is zero. A cursor with no first row
                                // also leads to no insert.
                                if (cursor.moveToFirst()) {
                                    int count = cursor.getInt(0);
                                    if (count == 0) {
                                        if (!(db instanceof SQLiteDatabase)) {
                                            db.insert("content", null, values);
                                        } else {
                                            NBSSQLiteInstrumentation.insert(db, "content", null, values);
                                        }
                                    }
                                }
                            } else {
                                // Install and shortcut items are inserted every time, even exact
                                // repeats.
                                if (!(db instanceof SQLiteDatabase)) {
                                    db.insert("content", null, values);
                                } else {
                                    NBSSQLiteInstrumentation.insert(db, "content", null, values);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure ends the rest of the batch. Rows inserted before it remain,
                        // since no transaction wraps the loop.
                        UUSandboxLog.e("AppBehaviorCollector", e);
                    } finally {
                        IOUtils.closeQuietly(cursor);
                        if (helper != null) {
                            DbHelperEntry.put(dbPath, helper);
                        }
                    }
                }
            }
        };

        Scheduler.getDefault().dispatchTask(ThreadMode.BgDefault, task);
    }

    /**
     * Called from onCreate, which SQLiteOpenHelper runs only when the database file does not exist
     * yet. These column names must match the keys that saveRecords puts and queries.
     */
    private static void createTable(SQLiteDatabase db) {
        String executeSql = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER, %s INTEGER, %s LONG, %s TEXT);", "content",
                "pkgName", "gType", "cType", "ts", "desc");
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(executeSql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, executeSql);
        }
    }

    /**
     * Makes the same choice as getDbName but without taking the class lock. saveRecords calls it
     * while it already holds that lock.
     */
    private static String getDbPath() {
        File importDir = SandboxManager.instance().getImportDir();
        if (importDir == null) {
            return null;
        }

        File opCodeFile = new File(importDir, ".record");
        String filename = opCodeFile.exists() ? "recordb.db" : "recorda.db";
        return new File(importDir, filename).getAbsolutePath();
    }

    /**
     * Opens the given absolute path as a version-1 database; creating the file for the first time
     * triggers createTable.
     */
    private static class RecordDbHelper extends SQLiteOpenHelper {

        RecordDbHelper(Context context, String dbName) {
            super(context, dbName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
