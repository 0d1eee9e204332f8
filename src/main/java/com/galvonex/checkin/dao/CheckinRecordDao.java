package com.galvonex.checkin.dao;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;

/**
 * Cache table of the check-in records; DatabaseManager creates, upgrades and clears it with the
 * other check-in tables.
 */
public final class CheckinRecordDao {
    public static final SqliteTable table = new CacheTable("checkinrecords");

    private CheckinRecordDao() {
    }
}
