/*
 * Caches VPN address mappings in the vpn_config table, limited to the current user's openId and
 * the given category; each mapping pairs an intranet value with an outernet value and carries
 * create and update times. upsert uses findById to choose between insert and update, and findAll
 * returns every mapping in this scope, latest createTime first. fromCursor rebuilds beans for both
 * reads, and the nested column class holds the schema.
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
import com.aldemex.bean.VPNMapItemBean

class VpnMapDao(category: String) : AbstractDao2<VPNMapItemBean>(category) {
    init {
        network = Me.get().openId
    }
    /**
     * Five values come from the bean plus the DAO's network and category; this is the row layout
     * that fromCursor reads back.
     */
    private fun toContentValues(bean: VPNMapItemBean): ContentValues {
        val values = ContentValues()
        values.put("network", network)
        values.put("category", category)
        values.put("id", bean.id)
        values.put(VpnConfigColumns.CREATETIME, bean.createTime)
        values.put(VpnConfigColumns.UPDATETIME, bean.updateTime)
        values.put(VpnConfigColumns.INTRANET, bean.intranet)
        values.put(VpnConfigColumns.OUTERNET, bean.outernet)
        return values
    }

    /**
     * Inserts when findById finds nothing, otherwise rewrites the matched row; createTime is
     * overwritten too, so it ends up holding whatever the latest bean carries.
     */
    fun upsert(vpnBean: VPNMapItemBean) {
        val values = toContentValues(vpnBean)
        // The lookup and the update are both scoped by network and category.
        if (findById(vpnBean.id) == null) {
            insertRow("vpn_config", values)
        } else {
            updateRows(
                "vpn_config", values, "network=? AND category=? AND id=?",
                arrayOf<String>(network, category, vpnBean.id)
            )
        }
    }

    /**
     * No-op for null or empty lists; items are written in order, so a repeated id keeps the last
     * values.
     */
    override fun upsertAll(list: MutableList<VPNMapItemBean>?) {
        if (list != null && list.isNotEmpty()) {
            for (i in list.indices) {
                upsert(list[i])
            }
        }
    }

    fun fromCursor(cursor: Cursor): VPNMapItemBean {
        val id = cursor.getString(cursor.getColumnIndex("id"))
        val createTime = cursor.getString(cursor.getColumnIndex(VpnConfigColumns.CREATETIME))
        val updateTime = cursor.getString(cursor.getColumnIndex(VpnConfigColumns.UPDATETIME))
        val intranet = cursor.getString(cursor.getColumnIndex(VpnConfigColumns.INTRANET))
        val outernet = cursor.getString(cursor.getColumnIndex(VpnConfigColumns.OUTERNET))
        return VPNMapItemBean(id, createTime, updateTime, intranet, outernet)
    }

    /**
     * First matching row or null; the cursor is closed before the result is returned.
     */
    override fun findById(id: String): VPNMapItemBean? {
        var result: VPNMapItemBean? = null
        val cursor = queryRows(
            "vpn_config", null,
            "network=? AND category=? AND id=?",
            arrayOf<String>(network, category, id), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            result = fromCursor(cursor)
        }
        cursor!!.close()
        return result
    }

    fun findAll(): ArrayList<VPNMapItemBean> {
        val result: ArrayList<VPNMapItemBean> = ArrayList()
        // Sorted by createTime descending; with no matches the list is empty.
        val cursor = queryRows(
            "vpn_config", null,
            "network=? AND category=?",
            arrayOf<String>(network, category), VpnConfigColumns.CREATETIME + " DESC"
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
     * The schema is registered once in the companion init, and the constants repeat its column
     * names for reading and writing.
     */
    class VpnConfigColumns : BaseColumns {
        companion object {
            @JvmField
            val table: SqliteTable = CacheTable("vpn_config")

            init {
                table.addColumn(Column("vpn_id", null, Column.DataType.TEXT))
                table.addColumn(Column("createTime", null, Column.DataType.TEXT))
                table.addColumn(Column("updateTime", null, Column.DataType.TEXT))
                table.addColumn(Column("intranet", null, Column.DataType.TEXT))
                table.addColumn(Column("outernet", null, Column.DataType.TEXT))
            }

            const val CREATETIME: String = "createTime"
            const val UPDATETIME: String = "updateTime"
            const val INTRANET: String = "intranet"
            const val OUTERNET: String = "outernet"
        }
    }
}
