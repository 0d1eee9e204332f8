/*
 * Opens a SQLite file and turns the rows of its user tables into JSON arrays, one array per row,
 * all appended to a single caller-supplied list. readAllTables first reads each table's name and
 * the text between the outer parentheses of its CREATE statement from sqlite_master. It then skips
 * system and empty tables and queries each remaining table in full, and putColumn converts every
 * cell by its storage type. Errors go to the IJsonDBer callback with negative codes: -100 for
 * open, -10 for the schema scan and -40 for a cell type. The database handle lives in one field
 * from open until close, which clears it.
 */
package com.gardatia.sandbox.controller.control.collector;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.IJsonDBer;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.emm.uunetprotocol.base.JsonDBerConst;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/** Read tables from SQLite Database to JSONArrays. */
@NBSInstrumented
public class SqliteJsonReader {
    /**
     * Set by open and cleared by close; every query method reads it directly.
     */
    private SQLiteDatabase database = null;

    /**
     * Builds a reader and opens or creates the file. On failure the error reaches the callback
     * with code -100, and the reader is still returned with its database field left null.
     */
    public static SqliteJsonReader open(String file, final IJsonDBer error) {
        SqliteJsonReader reader = null;
        try {
            reader = new SqliteJsonReader();
            reader.database = SQLiteDatabase.openOrCreateDatabase(new File(file), null);
        } catch (Throwable e) {
            e.printStackTrace();
            error.onError(-100, e);
        }
        return reader;
    }

    /** Reads every row of the table into a JSONArray. */
    private int readRows(String table, List<JSONArray> rows, final IJsonDBer error)
          throws IOException {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.database;
            // Queries every column of every row, routed through the instrumentation wrapper.
            cursor = !(db instanceof SQLiteDatabase)?db.query(table, null, null, null, null, null, null):NBSSQLiteInstrumentation.query(db, table, null, null, null, null, null, null);

            // An empty table adds nothing to rows.
            if (cursor.getCount() == 0) {
                return 0;
            }

            int ColumnCount = 0;
            while (cursor.moveToNext()) {
                // The column count is taken from the first row and kept; while it stays zero, rows
                // are skipped and it is read again on the next row.
                if (ColumnCount <= 0) {
                    ColumnCount = cursor.getColumnCount();
                    if (ColumnCount <= 0) {
                        continue;
                    }
                }

                // Example: a table with columns (_id, name, age) yields arrays such as ["bob",
                // 42].
                final JSONArray data = new JSONArray();
                // the first column is skipped unless it is the only one
                if (1 == ColumnCount) {
                    putColumn(0, cursor, data, error);
                } else {
                    for (int i = 1; i < ColumnCount; ++i) {
                        putColumn(i, cursor, data, error);
                    }
                }

                // A row whose cells all failed conversion leaves an empty array, and that array is
                // dropped.
                if (data.length() > 0) {
                    rows.add(data);
                }
            }

            // Returns 0 on every path, so failures show only through the callback or a thrown
            // exception.
            return 0;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Fills schemas with table name mapped to column-definition text. Returns 0, or -10 after
     * reporting anything thrown by the query or the parsing.
     */
    private int loadTableSchemas(Map<String, String> schemas, final IJsonDBer error) {
        int ret = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.database;
            cursor = !(db instanceof SQLiteDatabase)?db.rawQuery("select name, sql from sqlite_master where type=\"table\" ;", null):NBSSQLiteInstrumentation.rawQuery(db, "select name, sql from sqlite_master where type=\"table\" ;", null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final String sql = cursor.getString(1);
                    // Example: "CREATE TABLE t (a INTEGER, b TEXT)" gives i at the first '(' and j
                    // at the last ')', so the stored text is "a INTEGER, b TEXT". A statement
                    // lacking either parenthesis is skipped.
                    final int i = sql.indexOf("(");
                    if (i <= 0) {
                        continue;
                    }

                    final int j = sql.lastIndexOf(")");
                    if (j <= 0) {
                        continue;
                    }

                    schemas.put(cursor.getString(0), sql.substring(i + 1, j));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            error.onError(-10, e);
            ret = -10;
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return ret;
    }

    private void putColumn(int i, Cursor cursor, JSONArray data, final IJsonDBer error)
          throws IOException {
        final String value;
        // NULL becomes an empty string, TEXT stays a string and INTEGER becomes a long. Any other
        // storage type, such as float or blob, appends nothing and reports -40 with the column
        // name and the type code.
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_NULL:
                value = "";
                data.put(value);
                break;

            case Cursor.FIELD_TYPE_STRING:
                value  = cursor.getString(i);
                data.put(value);
                break;

            case Cursor.FIELD_TYPE_INTEGER:
                data.put(cursor.getLong(i));
                break;

            default:
                error.onError(-40,
                        new RuntimeException("invalid column data" + cursor.getColumnName(i)+ cursor.getType(i)));
                break;
        }
    }

    private void readTable(String table, String create, List<JSONArray> rows, final IJsonDBer error)
          throws IOException {
        readRows(table, rows, error);
    }

    /**
     * Runs a full query just to count rows; a null cursor counts as empty.
     */
    private boolean isTableEmpty(String table) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.database;
            cursor = !(db instanceof SQLiteDatabase)?db.query(table, null, null, null, null, null, null):NBSSQLiteInstrumentation.query(db, table, null, null, null, null, null, null);

            if (null == cursor) {
                return true;
            } else {
                return cursor.getCount() == 0;
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns -10 if schema loading failed, otherwise 0. Tables are visited in HashMap iteration
     * order, so the order of arrays in the list is not fixed.
     */
    public int readAllTables(List<JSONArray> tables, final IJsonDBer error) throws IOException {
        final Map<String, String> schemas = new HashMap<String, String>();
        int ret = loadTableSchemas(schemas, error);
        if (ret != 0 || schemas.size() <= 0) {
            return ret;
        }

        for (Map.Entry<String, String> table : schemas.entrySet()) {
            String name = table.getKey();
            if (JsonDBerConst.isSystemTables(name) || isTableEmpty(name)) {
                continue;
            }
            readTable(name, table.getValue(), tables, error);
        }

        return ret;
    }

    /**
     * Nulling the field makes any later call do nothing.
     */
    public void close() {
        if (null != this.database) {
            this.database.close();
            this.database = null;
        }
    }
}
