/*
 * Declares the signreminderinfos cache table, built once in a static initializer: the CacheTable
 * base columns plus isremind as INTEGER and remindTime and remindDays as TEXT.
 */
package com.galvonex.checkin.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;

/**
 * 考勤提醒表信息
 *
 */
public final class SignReminderColumns implements
        BaseColumns {
    /**
     * The table definition
     */
    public static final SqliteTable table;

    static {
        SqliteTable reminderTable = new CacheTable("signreminderinfos");
        reminderTable.addTypedColumn("isremind", Column.DataType.INTEGER);
        reminderTable.addTypedColumn("remindTime", Column.DataType.TEXT);
        reminderTable.addTypedColumn("remindDays", Column.DataType.TEXT);
        table = reminderTable;
    }
}
