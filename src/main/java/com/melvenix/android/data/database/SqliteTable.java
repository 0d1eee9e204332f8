/*
 * Describes a SQLite table as an ordered column list that always starts with an INTEGER primary
 * key _id, and turns that list into SQL. Subclasses append columns in their constructors through
 * the chaining add methods. createOrUpdate then looks the table up in sqlite_master: it either
 * creates the table from buildCreateSql or uses ALTER TABLE to add each declared column the live
 * table lacks. Statements go through NBSSQLiteInstrumentation when the handle is the platform
 * SQLiteDatabase and run directly on it otherwise.
 */
package com.melvenix.android.data.database;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;

@NBSInstrumented
public class SqliteTable {
    protected String tableName;
    /**
     * Column definitions in declaration order, which becomes the column order of CREATE TABLE; the
     * constructor always puts _id first.
     */
    protected ArrayList<Column> columns = new ArrayList<Column>();

    public SqliteTable(String tableName) {
        this.tableName = tableName;
        this.columns.add(new Column("_id", Column.Constraint.PRIMARY_KEY, Column.DataType.INTEGER));
    }

    /**
     * Builds one ALTER TABLE ADD COLUMN statement for a column that updateColumns found missing.
     * The type is written with DataType.toString(), and a non-empty default is appended verbatim,
     * so it must already be a complete SQL clause.
     */
    private String buildAddColumnSql(Column c) {
        StringBuilder builder = new StringBuilder();
        builder.append("alter table ");
        builder.append(this.tableName);
        builder.append(" add column ");
        builder.append(c.getName());
        builder.append(" ");
        builder.append(c.getDataType().toString());
        String df = c.getDefaultValue();
        if (!TextUtils.isEmpty(df)) {
            builder.append(" ").append(df);
        }
        Logger.debug("SQLiteTable", "add column sql is >> " + builder);
        return builder.toString();
    }

    /**
     * The add overloads all end in a plain columns.add and return this so calls can be chained.
     */
    public SqliteTable addColumn(Column column) {
        this.columns.add(column);
        return this;
    }

    public SqliteTable addTypedColumn(String columnName, Column.DataType type) {
        this.columns.add(new Column(columnName, null, type));
        return this;
    }

    public SqliteTable addColumn(String columnName, Column.DataType type) {
        return addTypedColumn(columnName, type);
    }

    public SqliteTable addTypedColumn(String columnName, Column.DataType type, String defaultValue) {
        return addColumnWithDefault(columnName, type, defaultValue);
    }

    /**
     * This two-argument form sets no default and behaves exactly like addTypedColumn.
     */
    public SqliteTable addColumnWithDefault(String columnName, Column.DataType type) {
        return addTypedColumn(columnName, type);
    }

    public SqliteTable addColumnDefault(String columnName, Column.DataType type, String defaultValue) {
        return addColumnWithDefault(columnName, type, defaultValue);
    }

    /**
     * The default text is stored on the Column and emitted verbatim by both buildCreateSql and
     * buildAddColumnSql.
     */
    public SqliteTable addColumnWithDefault(String columnName, Column.DataType type, String defaultValue) {
        this.columns.add(new Column(columnName, null, type, defaultValue));
        return this;
    }

    /**
     * Deletes every row but keeps the table; any exception is printed and swallowed, so the caller
     * gets no failure signal.
     */
    public void clearTable(SQLiteDatabase db) {
        try {
            String sql = "delete from " + this.tableName;
            // Casting through Object lets instanceof compile against the unrelated platform class;
            // a match sends the statement through the instrumentation wrapper.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase))
                db.execSQL(sql);
            else {
                android.database.sqlite.SQLiteDatabase ndb = (android.database.sqlite.SQLiteDatabase) (Object) db;
                NBSSQLiteInstrumentation.execSQL(ndb,sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as createTable.
     */
    public void create(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Because the SQL uses IF NOT EXISTS, an existing table is left untouched, including any
     * missing columns; createOrUpdate handles those.
     */
    public void createTable(SQLiteDatabase db) {
        String sql = buildCreateSql();
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase))
            db.execSQL(sql);
        else {
            android.database.sqlite.SQLiteDatabase ndb = (android.database.sqlite.SQLiteDatabase) (Object) db;
            NBSSQLiteInstrumentation.execSQL(ndb,sql);
        }
    }

    /**
     * A match in sqlite_master leads to adding missing columns, no match to creating the table.
     * Exceptions are only logged at debug level, and the cursor is closed in finally either way.
     */
    public void createOrUpdate(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.rawQuery("select name from sqlite_master where type=? AND name=?", new String[]{"table", this.tableName});
            if (c.getCount() > 0)
                updateColumns(db);
            else
                createTable(db);
        } catch (Exception e) {
            Logger.debug("SQLiteTable", "createOrUpdate exception : " + e.getMessage());
        } finally {
            if ((c != null) && (!(c.isClosed())))
                c.close();
        }
    }

    /**
     * Each column is written as name, DataType.name(), optional constraint and optional default,
     * joined by commas. Example: a CacheTable named c gives CREATE TABLE IF NOT EXISTS c(_id
     * INTEGER <primary key constraint text>,id TEXT,network TEXT,category TEXT,json TEXT);
     */
    public String buildCreateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(this.tableName);
        builder.append("(");
        int i = 0;
        int size = this.columns.size();
        for (Column col : this.columns) {
            builder.append(col.getName());

            String columnType = String.format(" %s", col.getDataType().name());
            builder.append(columnType);

            Column.Constraint constraint = col.getConstraint();
            if (constraint != null) {
                String cons = String.format(" %s", constraint.toString());
                builder.append(cons);
            }
            String df = col.getDefaultValue();
            // Here the default is skipped only when null, whereas buildAddColumnSql also skips an
            // empty string.
            if (df != null) {
                builder.append(String.format(" %s", df));
            }
            // The counter i against size puts a comma after every column except the last.
            if (i < (size - 1)) {
                builder.append(",");
            }
            i++;
        }
        builder.append(");");
        return builder.toString();
    }

    public String getCreateSql() {
        return buildCreateSql();
    }

    /** Drops the table and creates it empty with the declared columns. */
    public void resetTable(SQLiteDatabase db) {
        // The drop runs directly on the handle, without the instrumentation branch that
        // createTable uses.
        db.execSQL("DROP TABLE IF EXISTS " + this.tableName);
        createTable(db);
    }

    public String getTableName() {
        return this.tableName;
    }

    /**
     * A LIMIT 0 query returns no rows but still exposes the live column names. Each declared
     * column with index -1 is then added. Undeclared columns already in the table are left alone,
     * and the first exception ends the loop and is logged.
     */
    protected void updateColumns(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + this.tableName + " LIMIT 0", null);
            if (c != null) {
                for (Column column : this.columns) {
                    int index = c.getColumnIndex(column.getName());
                    if (index == -1) {
                        String sql = buildAddColumnSql(column);
                        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase))
                            db.execSQL(sql);
                        else {
                            android.database.sqlite.SQLiteDatabase ndb = (android.database.sqlite.SQLiteDatabase) (Object) db;
                            NBSSQLiteInstrumentation.execSQL(ndb,sql);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("SQLiteTable", "update error : " + e.getMessage());
        } finally {
            if ((c != null) && (!(c.isClosed())))
                c.close();
        }
    }
}
