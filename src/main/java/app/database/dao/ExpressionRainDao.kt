/*
 * Stores expression-rain configuration beans in the expression_config cache table and reads them
 * back, each row tagged with this DAO's network and category. Writes go from toContentValues into
 * upsert, which asks findById whether to insert or update; reads run a query and map each row
 * through fromCursor. The nested column class holds the schema and the column names that both
 * directions share.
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
import com.aldemex.bean.ExpressionRainBean

class ExpressionRainDao(category: String) : AbstractDao2<ExpressionRainBean>(category) {


    init {
        // Set once when the DAO is built; every query here filters on it and every write stores
        // it, so rows saved under another openId are not seen.
        network = Me.get().openId
    }

    /**
     * Network and category come from this DAO rather than the bean, so one bean saved through DAOs
     * of two categories becomes two separate rows.
     */
    private fun toContentValues(bean: ExpressionRainBean): ContentValues {
        val values = ContentValues()
        values.put("network", network)
        values.put("category", category)
        values.put("id", bean.id)
        values.put(ExpressionConfigColumns.KEYWORD, bean.keyWord)
        values.put(ExpressionConfigColumns.STARTTIME, bean.startTime)
        values.put(ExpressionConfigColumns.ENDTIME, bean.endTime)
        values.put(ExpressionConfigColumns.STATE, bean.state)
        // The imageUrl column receives the bean's localPath; the remote address is kept in
        // imageUrlRemote.
        values.put(ExpressionConfigColumns.IMAGEURL, bean.localPath)
        values.put(ExpressionConfigColumns.IMAGEURLREMOTE, bean.imageUrlRemote)
        values.put(ExpressionConfigColumns.WEIGHT, bean.weight)
        values.put(ExpressionConfigColumns.DESCRIBE, bean.describe)
        values.put(ExpressionConfigColumns.GROUPIDS, bean.groupIds)
        return values
    }

    /**
     * Each call costs one lookup through findById followed by a single insert or update.
     */
    fun upsert(rainBean: ExpressionRainBean) {
        val values = toContentValues(rainBean)
        // The lookup and the update are both scoped by network and category.
        if (findById(rainBean.id) == null) {
            insertRow("expression_config", values)
        } else {
            updateRows(
                "expression_config", values, "network=? AND category=? AND id=?",
                arrayOf<String>(network, category, rainBean.id)
            )
        }
    }

    /**
     * A null or empty list does nothing; items are upserted one at a time in list order, so if an
     * id repeats, the last occurrence's values remain.
     */
    override fun upsertAll(list: MutableList<ExpressionRainBean>?) {
        if (list != null && list.isNotEmpty()) {
            for (i in list.indices) {
                upsert(list[i])
            }
        }
    }

    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a row; each
     * column is located by name.
     */
    fun fromCursor(cursor: Cursor): ExpressionRainBean {
        val id = cursor.getString(cursor.getColumnIndex("id"))
        val keyword = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.KEYWORD))
        val startTime = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.STARTTIME))
        val endTime = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.ENDTIME))
        val state = cursor.getInt(cursor.getColumnIndex(ExpressionConfigColumns.STATE))
        val imageURl = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.IMAGEURL))
        val imageURlRemote = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.IMAGEURLREMOTE))
        val weight = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.WEIGHT))
        val describe = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.DESCRIBE))
        val groupIds = cursor.getString(cursor.getColumnIndex(ExpressionConfigColumns.GROUPIDS))
        return ExpressionRainBean(
            id, keyword, startTime, endTime, state, imageURl, imageURlRemote,
            weight, describe, groupIds
        )
    }

    /**
     * Gives the first row with this id in the DAO's network and category, or null if there is
     * none, closing the cursor before returning.
     */
    override fun findById(id: String): ExpressionRainBean? {
        var result: ExpressionRainBean? = null
        val cursor = queryRows(
            "expression_config", null,
            "network=? AND category=? AND id=?",
            arrayOf<String>(network, category, id), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            result = fromCursor(cursor)
        }
        cursor!!.close()
        return result
    }

    fun findAll(): ArrayList<ExpressionRainBean> {
        val result: ArrayList<ExpressionRainBean> = ArrayList();
        // Rows whose state is 0 are skipped and the rest come highest weight first: weights 5, 9,
        // 1 with states 1, 0, 2 give the weight-5 row, then the weight-1 row.
        val cursor = queryRows(
            "expression_config", null,
            "network=? AND category=? AND " + ExpressionConfigColumns.STATE + "<>?",
            arrayOf<String>(network, category, "0"), ExpressionConfigColumns.WEIGHT + " DESC"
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
     * The companion's init registers the schema once; the constants repeat the same literals, so
     * renaming one without its addColumn entry would point reads and writes at a column the table
     * does not declare.
     */
    class ExpressionConfigColumns : BaseColumns {
        companion object {
            @JvmField
            val table: SqliteTable = CacheTable("expression_config")

            init {
                table.addColumn(Column("keyWord", null, Column.DataType.TEXT))
                table.addColumn(Column("startTime", null, Column.DataType.TEXT))
                table.addColumn(Column("endTime", null, Column.DataType.TEXT))
                table.addColumn(Column("state", null, Column.DataType.INTEGER))
                table.addColumn(Column("imageUrl", null, Column.DataType.TEXT))
                table.addColumn(Column("imageUrlRemote", null, Column.DataType.TEXT))
                table.addColumn(Column("weight", null, Column.DataType.INTEGER))
                table.addColumn(Column("describe", null, Column.DataType.TEXT))
                table.addColumn(Column("groupIds", null, Column.DataType.TEXT))
            }

            const val KEYWORD: String = "keyWord"
            const val STARTTIME: String = "startTime"
            const val ENDTIME: String = "endTime"
            const val STATE: String = "state"
            const val IMAGEURL: String = "imageUrl"
            const val IMAGEURLREMOTE: String = "imageUrlRemote"
            const val WEIGHT: String = "weight"
            const val DESCRIBE: String = "describe"
            const val GROUPIDS = "groupIds"
        }


    }

}
