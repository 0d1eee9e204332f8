/*
 * Keeps per-person records of recently used emoji in the recent_emojis_vv cache table, within the
 * current user's openId and the given category. A record is identified by personId and emojiId
 * rather than by its id: upsert asks findByPersonAndEmoji whether one exists, then inserts or
 * updates it. findByPerson lists a person's records with the latest use first. Every read goes
 * through fromCursor, and the nested column class supplies the schema and column names.
 */
package app.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import app.person.sync.model.RecentEmojiBean
import com.melvenix.android.dao.AbstractDao2
import com.melvenix.android.data.database.CacheTable
import com.melvenix.android.data.database.Column
import com.melvenix.android.data.database.SqliteTable
import com.dornemex.eas.eclite.model.Me

class RecentEmojiDao(category: String) : AbstractDao2<RecentEmojiBean>(category) {
    init {
        network = Me.get().openId
    }

    /**
     * Writes every bean field including id, so an update also overwrites the stored id with the
     * bean's.
     */
    private fun toContentValues(bean: RecentEmojiBean): ContentValues {
        val values = ContentValues()
        values.put("network", network)
        values.put("category", category)
        values.put("id", bean.id)
        values.put(RecentEmojiColumns.PERSONID, bean.personId)
        values.put(RecentEmojiColumns.EMOJIID, bean.emojiId)
        values.put(RecentEmojiColumns.TYPE, bean.type)
        values.put(RecentEmojiColumns.LASTUSETS, bean.lastUseTs)
        values.put(RecentEmojiColumns.COUNT, bean.count)
        return values
    }

    fun upsert(bean: RecentEmojiBean) {
        val values = toContentValues(bean)
        // The existence check ignores the bean's id: two beans with different ids but the same
        // person and emoji share one row.
        if (findByPersonAndEmoji(bean.personId, bean.emojiId) == null) {
            insertRow("recent_emojis_vv", values)
        } else {
            // This WHERE also filters on network and category, so only the row in this cache is
            // updated.
            updateRows(
                "recent_emojis_vv", values, "network=? AND category=? AND " + RecentEmojiColumns.EMOJIID + "=? AND " + RecentEmojiColumns.PERSONID + "=? ",
                arrayOf(network.toString(), category.toString(), bean.emojiId.toString(), bean.personId.toString())
            )
        }
    }


    /**
     * Fills a fresh RecentEmojiBean field by field from the current row; id, type and count are
     * read as ints, lastUseTs as text.
     */
    fun fromCursor(cursor: Cursor): RecentEmojiBean {
        val recentEmojiBean = RecentEmojiBean()
        recentEmojiBean.id = cursor.getInt(cursor.getColumnIndex("id"))
        recentEmojiBean.personId = cursor.getString(cursor.getColumnIndex(RecentEmojiColumns.PERSONID))
        recentEmojiBean.emojiId = cursor.getString(cursor.getColumnIndex(RecentEmojiColumns.EMOJIID))
        recentEmojiBean.type = cursor.getInt(cursor.getColumnIndex(RecentEmojiColumns.TYPE))
        val lastUseTs = cursor.getString(cursor.getColumnIndex(RecentEmojiColumns.LASTUSETS))
        // If the text is missing or not a valid Long, the exception is caught and lastUseTs keeps
        // the value the new bean was created with; for example "1700" parses, while "abc" is
        // skipped.
        try {
            recentEmojiBean.lastUseTs = lastUseTs.toLong()
        } catch (e: Exception) {

        }
        recentEmojiBean.count = cursor.getInt(cursor.getColumnIndex(RecentEmojiColumns.COUNT))
        return recentEmojiBean
    }

    /**
     * Returns all of one person's records, largest lastUseTs first, or an empty list when none
     * match.
     */
    fun findByPerson(personId: String?): MutableList<RecentEmojiBean>? {
        var result: MutableList<RecentEmojiBean> = mutableListOf()
        val cursor = queryRows(
            "recent_emojis_vv", null,
            "network=? AND category=? AND " + RecentEmojiColumns.PERSONID + "=?",
            arrayOf<String?>(network, category, personId), RecentEmojiColumns.LASTUSETS + " DESC"
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor))
            }
        }
        cursor!!.close()
        return result;
    }

    /**
     * Returns the first row for this person and emoji, or null; upsert relies on this to avoid a
     * second row for the same pair.
     */
    fun findByPersonAndEmoji(personId: String?, emojiId: String?): RecentEmojiBean? {
        var result: RecentEmojiBean? = null
        val cursor = queryRows(
            "recent_emojis_vv", null,
            "network=? AND category=? AND " + RecentEmojiColumns.PERSONID + "=? AND " + RecentEmojiColumns.EMOJIID + "=?",
            arrayOf<String?>(network, category, personId, emojiId), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            result = fromCursor(cursor)
        }
        cursor!!.close()
        return result
    }

    /**
     * Registers the five columns once at class init; the constants must stay equal to those
     * literals.
     */
    class RecentEmojiColumns : BaseColumns {
        companion object {
            @JvmField
            val table: SqliteTable = CacheTable("recent_emojis_vv")

            init {
                table.addColumn(Column("personId", null, Column.DataType.TEXT))
                table.addColumn(Column("emojiId", null, Column.DataType.TEXT))
                table.addColumn(Column("type", null, Column.DataType.INTEGER))
                table.addColumn(Column("lastUseTs", null, Column.DataType.TEXT))
                table.addColumn(Column("count", null, Column.DataType.INTEGER))
            }

            const val PERSONID: String = "personId"
            const val EMOJIID: String = "emojiId"
            const val TYPE: String = "type"
            const val LASTUSETS: String = "lastUseTs"
            const val COUNT: String = "count"
        }


    }

}
