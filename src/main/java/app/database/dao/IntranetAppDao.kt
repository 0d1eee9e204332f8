/*
 * Caches intranet app entries, an id plus an appId, in the intranet_app_config table, scoped to
 * the current user's openId and the category passed in. upsert checks findById and then inserts or
 * updates the row, while findAll and findById map rows back through fromCursor. The nested column
 * class registers the schema and supplies the appId column name.
 */
package app.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import com.melvenix.android.dao.AbstractDao2
import com.melvenix.android.data.database.CacheTable
import com.melvenix.android.data.database.Column
import com.melvenix.android.data.database.SqliteTable
import com.dornemex.eas.eclite.model.Me
import com.aldemex.bean.IntranetAppItemBean

class IntranetAppDao(category: String) : AbstractDao2<IntranetAppItemBean>(category) {
    init {
        // Fixed at construction; both queries and both kinds of write in this DAO use it.
        network = Me.get().openId
    }
    private fun toContentValues(bean: IntranetAppItemBean): ContentValues {
        val values = ContentValues()
        values.put("network", network)
        values.put("category", category)
        values.put("id", bean.id)
        values.put(IntranetAppColumns.APPID, bean.appId)
        return values
    }

    /**
     * Inserts when findById returns null, otherwise rewrites the existing row in place; the update
     * matches on id and writes the same id, so the key is unchanged.
     */
    fun upsert(bean: IntranetAppItemBean) {
        val values = toContentValues(bean)
        // The lookup and the update are both scoped by network and category.
        if (findById(bean.id) == null) {
            insertRow("intranet_app_config", values)
        } else {
            updateRows(
                "intranet_app_config", values, "network=? AND category=? AND id=?",
                arrayOf<String>(network, category, bean.id)
            )
        }
    }

    /**
     * Null or empty input is a no-op; each item costs one lookup and one write.
     */
    override fun upsertAll(list: MutableList<IntranetAppItemBean>?) {
        if (list != null && list.isNotEmpty()) {
            for (i in list.indices) {
                upsert(list[i])
            }
        }
    }

    fun fromCursor(cursor: Cursor): IntranetAppItemBean {
        val id = cursor.getString(cursor.getColumnIndex("id"))
        val appId = cursor.getString(cursor.getColumnIndex(IntranetAppColumns.APPID))
        // Only id and appId are restored; any other bean properties take their constructor
        // defaults.
        return IntranetAppItemBean(id, appId = appId)
    }

    override fun findById(id: String): IntranetAppItemBean? {
        var result: IntranetAppItemBean? = null
        val cursor = queryRows(
            "intranet_app_config", null,
            "network=? AND category=? AND id=?",
            arrayOf<String>(network, category, id), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            result = fromCursor(cursor)
        }
        cursor!!.close()
        return result
    }

    /**
     * No sort order is given, so the list comes back in whatever order the database returns rows;
     * an empty table yields an empty list.
     */
    fun findAll(): ArrayList<IntranetAppItemBean> {
        val result: ArrayList<IntranetAppItemBean> = ArrayList()
        val cursor = queryRows(
            "intranet_app_config", null,
            "network=? AND category=?",
            arrayOf<String>(network, category), null
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor))
            }
        }
        cursor!!.close()
        return result
    }

    /**
     * Registers the table's columns once when the companion initializes; APPID must stay equal to
     * the literal passed to addColumn.
     */
    class IntranetAppColumns : BaseColumns {
        companion object {
            @JvmField
            val table: SqliteTable = CacheTable("intranet_app_config")

            init {
                table.addColumn(Column("intranet_id", null, Column.DataType.TEXT))
                table.addColumn(Column("appId", null, Column.DataType.TEXT))
            }

            const val APPID = "appId"
        }


    }

}
