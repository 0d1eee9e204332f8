/*
 * Wraps an OrgInfo DAO around a named table and declares the schema of the department_model cache
 * table. The constructor ties the DAO to the current user's open_eid, and the nested class holds
 * the table definition.
 */
package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class DepartmentDao extends AbstractDao2<OrgInfo> {


    /**
     * Passes the table name to AbstractDao2 and copies the current user's open_eid into the
     * inherited network field, so Me.get() must return a non-null object when a DAO is built.
     */
    public DepartmentDao(String tableName) {
        super(tableName);
        this.network = Me.get().open_eid;
    }


    public static final class DepartmentColumns implements BaseColumns {

        /**
         * Created once when the class initializes; the static block below then adds parentId,
         * currentId and sortField as TEXT columns.
         */
        public static final SqliteTable TABLE = new CacheTable(
                "department_model"
        );

        static {
            TABLE.addTypedColumn(
                    "parentId", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "currentId", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "sortField", Column.DataType.TEXT
            );
        }
    }

}
