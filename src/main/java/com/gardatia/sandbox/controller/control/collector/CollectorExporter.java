/*
 * Turns each package's collector database into JSON files of at most 2000 records each, then
 * deletes the databases of the packages that were fully exported. readCollectorRecords reads every
 * table through SqliteJsonReader into a list of JSON arrays. writeJsonFiles then drains those
 * lists pass by pass, with fillContent removing records from the shared content list and naming
 * fully drained packages in dbList. deleteDatabases acts only on dbList, which is cleared whenever
 * a write fails, so databases are removed only after every file has been written.
 */
package com.gardatia.sandbox.controller.control.collector;

import android.text.TextUtils;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.gardatia.emm.uunetprotocol.base.IJsonDBer;
import com.gardatia.emm.uunetprotocol.base.SqlUtils;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 导出collector数据库，导出完成的数据文件会被删除
@NBSInstrumented
public class CollectorExporter {
    /**
     * Caps the records per output file, counted across all packages in that file, not per package.
     */
    private static final int MAX_JSON_RECORDS = 2000;

    /**
     * Moves records out of each package's list until 2000 have been taken. A package whose list
     * empties is removed from content and named in dbList; a partly taken one stays for the next
     * pass. Example: A with 1500 and B with 900 records give a first pass with all of A and 500 of
     * B, then a second pass with B's last 400.
     */
    private static void fillContent(Iterator<Pair<String, List<JSONArray>>> iterator, JSONObject jo, List<String> dbList) {
        boolean truncated = false;
        int totalRecords = 0;

        try {
            while (!truncated && iterator.hasNext()) {
                Pair<String, List<JSONArray>> pair = iterator.next();

                JSONArray ja = new JSONArray();
                List<JSONArray> records = pair.second;
                for (Iterator<JSONArray> record = records.iterator(); record.hasNext(); ) {
                    JSONArray arr = record.next();
                    ja.put(arr);
                    record.remove();
                    if (++totalRecords >= MAX_JSON_RECORDS) {
                        truncated = true;
                        break;
                    }
                }

                // Also runs for a truncated package, so the file holds the part taken so far under
                // the package name.
                jo.put(pair.first, ja);

                if (records.size() <= 0) {
                    iterator.remove();

                    // 记录将要被删除的数据文件
                    dbList.add(pair.first);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves each package name back to its database file at delete time; names with no existing
     * file are skipped.
     */
    private static void deleteDatabases(List<String> dbList) {
        Iterator<String> iterDb = dbList.iterator();
        while (iterDb.hasNext()) {
            File file = getCollectorDbFile(iterDb.next());
            if (file == null) {
                continue;
            }
            SqlUtils.deleteDatabase(file);
        }
    }

    public static String[] exportAll(String workDir) {
        return exportForApps(workDir, AppControl.getSandboxablePackages());
    }

    /**
     * Returns null when the database is missing, unreadable or empty, in which case no file is
     * written and nothing is deleted.
     */
    public static String[] exportForApp(String workDir, String packageName) {
        List<JSONArray> records = new LinkedList<>();
        if (!readCollectorRecords(packageName, records)) {
            return null;
        }
        if (records.size() <= 0) {
            return null;
        }

        List<Pair<String, List<JSONArray>>> content = new ArrayList<>();
        content.add(new Pair<String, List<JSONArray>>(packageName, records));

        List<String> dbList = new ArrayList<>();
        String[] files = writeJsonFiles(workDir, content, dbList);
        deleteDatabases(dbList);

        return files;
    }

    /**
     * Packages that fail to read or have no records are skipped rather than failing the whole
     * export; returns null when none are left or anything throws.
     */
    public static String[] exportForApps(String workDir, List<String> packageNames) {
        try {
            List<Pair<String, List<JSONArray>>> content = new ArrayList<>();
            for (String packageName : packageNames) {
                List<JSONArray> records = new LinkedList<>();
                if (!readCollectorRecords(packageName, records)) {
                    continue;
                }
                if (records.size() <= 0) {
                    continue;
                }
                content.add(new Pair<String, List<JSONArray>>(packageName, records));
            }
            if (content.size() <= 0) {
                return null;
            }

            List<String> dbList = new ArrayList<>();
            String[] files = writeJsonFiles(workDir, content, dbList);
            deleteDatabases(dbList);

            return files;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loops until content is empty and writes one file per pass. Output names use the current
     * millisecond, and a pass waits for a name that is not yet taken.
     */
    private static String[] writeJsonFiles(String dir, List<Pair<String, List<JSONArray>>> content, List<String> dbList) {
        try {
            List<String> fileList = new ArrayList<>();

            do {
                // 导出为{"ver":1,"content":{包名:[记录,...]}}格式
                JSONObject jo = new JSONObject();
                jo.put("ver", 1);
                JSONObject joContent = new JSONObject();
                // Each pass gets a fresh iterator, so it restarts at the first package still in
                // content.
                fillContent(content.iterator(), joContent, dbList);
                jo.put("content", joContent);

                File out = new File(dir, "collector-" + System.currentTimeMillis());
                while (out.exists()) {
                    out = new File(dir, "collector-" + System.currentTimeMillis());
                }
                if (!FileUtils.writeFile(out, NBSJSONObjectInstrumentation.toString(jo))) {
                    // nothing is deleted when a file could not be written
                    dbList.clear();
                    return null;
                }
                fileList.add(out.getAbsolutePath());

            } while (content.size() > 0);

            // Paths come back in write order, one per pass.
            return fileList.toArray(new String[fileList.size()]);

        } catch (Throwable e) {
            e.printStackTrace();
            dbList.clear();
        }
        return null;
    }

    /**
     * Treats the path from getCollectorDbPath as a directory that must already contain
     * collector.db; otherwise, or on any exception, returns null.
     */
    private static File getCollectorDbFile(String packageName) {
        try {
            String path = AppInfoCollector.getCollectorDbPath(packageName);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File collectorDir = new File(path);
            if (!collectorDir.isDirectory()) {
                return null;
            }
            File collectorFile = new File(collectorDir, "collector.db");
            return collectorFile.exists() ? collectorFile : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills records from every table and reports success only when readAllTables returns 0; once
     * opened, the reader is always closed.
     */
    private static boolean readCollectorRecords(String packageName, List<JSONArray> records) {
        SqliteJsonReader reader = null;
        try {
            File collectorFile = getCollectorDbFile(packageName);
            if (collectorFile == null) {
                return false;
            }

            // Errors reported through this callback are only logged at debug level; the return
            // code alone decides the result.
            IJsonDBer dber = new IJsonDBer() {
                @Override
                public void onError(int i, Throwable throwable) {
                    UUSandboxLog.d("AppInfoCollectorExporter", "getLatestCollector()->json exporter(): errCode:" + i + " ,Throwable e:" + throwable.getMessage());
                }
            };

            reader = SqliteJsonReader.open(collectorFile.getAbsolutePath(), dber);
            if (reader.readAllTables(records, dber) != 0) {
                return false;
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return false;
    }
}
