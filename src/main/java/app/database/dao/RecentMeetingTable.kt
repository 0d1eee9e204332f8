/*
 * Declares the schema of the recent_meeting_vv cache table: three text columns registered once
 * when the companion object initializes, plus the roomId column name for code that queries it.
 */
package app.database.dao

import android.provider.BaseColumns
import com.melvenix.android.data.database.CacheTable
import com.melvenix.android.data.database.Column
import com.melvenix.android.data.database.SqliteTable

class RecentMeetingTable : BaseColumns {
    companion object {
        @JvmField
        val table: SqliteTable = CacheTable("recent_meeting_vv")

        init {
            table.addColumn(Column("roomId", null, Column.DataType.TEXT))
            table.addColumn(Column("push_message", null, Column.DataType.TEXT))
            table.addColumn(Column("push_message_id", null, Column.DataType.TEXT))

        }

        const val ROOMID: String = "roomId"
    }


}
