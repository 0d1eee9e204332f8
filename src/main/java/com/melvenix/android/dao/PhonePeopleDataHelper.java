/*
 * Keeps a local table of phone contacts and tracks which ones have been uploaded and what invite
 * status each has. upsertAll writes contacts in one transaction, updating rows that match on p_id
 * and p_number and inserting the rest with p_uploadFlag set to 0. getUnuploadedContacts turns the
 * rows not yet flagged into ContactPerson objects whose single phone is p_numberFixed, and
 * markUploaded flags rows by p_name and p_numberFixed, so it expects lists shaped like that
 * output. loadInviteStatus and updateInviteStatus read and write p_inviteStauts by the same name
 * and fixed-number pair, and PhonePeopleTable declares the columns all of these use.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PhonePeopleDataHelper extends AbstractDataHelper<PhonePeople> {
    public PhonePeopleDataHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.phonePeopleUri;
    }
    /**
     * p_uploadFlag is left out here, so an update through these values never touches a row's
     * upload state; only the insert path sets it.
     */
    private ContentValues toContentValues(PhonePeople o) {
        ContentValues cv = new ContentValues();
        cv.put("p_id", o.getId());
        cv.put("p_name", o.getName());
        cv.put("p_number", o.getNumber());
        cv.put("p_sort_key", o.getSort_key());
        cv.put("p_numberFixed", o.getNumberFixed());
        cv.put("p_inviteStauts", o.inviteStauts);
        return cv;
    }

    public void upsertAll(List<PhonePeople> v) {
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (final PhonePeople o : v) {
                final ContentValues cv = toContentValues(o);
                // The match needs both p_id and p_number, so one contact id with two numbers ends
                // up as two rows.
                final int updated = db.update("PhonePeople", cv, "p_id=? and p_number=?", new String[] { o.getId(), o.getNumber()});
                if (updated == 0) {
                    // The flag is added only when no row matched, so a contact already marked 1
                    // stays uploaded when it is synced again.
                    cv.put("p_uploadFlag", 0);
                    db.insert("PhonePeople", null, cv);
                }
            }
            // Reached only if every row succeeds; an exception skips this call and is swallowed,
            // so endTransaction rolls back the whole batch and nothing from it is kept.
            db.setTransactionSuccessful();
        } catch (final Exception ignored) {
        } finally {
            try {
                db.endTransaction();
            } catch (final Exception ignored) {
            }
        }
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    @Override
    public PhonePeople query(String id) {
        return null;
    }

    @Override
    public void bulkInsert(List<PhonePeople> v) {

    }

    @Override
    public int update(PhonePeople item) {
        return 0;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public int delelteItem(PhonePeople item) {
        return 0;
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    public List<ContactPerson> getUnuploadedContacts() {
        // "<> 1" picks up rows with flag 0, which is what upsertAll inserts; in SQL a NULL flag
        // compares as unknown, so such rows are not returned.
        final Cursor cursor = DatabaseManager.getHelper().getReadableDatabase().query("PhonePeople", null, "p_uploadFlag <> 1", null, null, null, null);
        // A null cursor yields null rather than an empty list, so callers have to handle both.
        if (cursor == null) {
            return null;
        } else {
            final List<ContactPerson> result = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final ContactPerson person = new ContactPerson();
                person.name = cursor.getString(cursor.getColumnIndex("p_name"));
                final String persistPhone = cursor.getString(cursor.getColumnIndex("p_numberFixed"));
                final List<String> phoneList = new ArrayList<>();
                if (!TextUtils.isEmpty(persistPhone)) {
                    phoneList.add(persistPhone);
                }
                // Rows with an empty or null p_numberFixed are dropped. For example, three pending
                // rows where one has no fixed number give two persons, each with exactly one
                // phone.
                if (!phoneList.isEmpty()) {
                    final String[] phones = phoneList.toArray(new String[phoneList.size()]);
                    person.phones = phones;
                    result.add(person);
                }
            }
            cursor.close();
            return result;
        }
    }

    /**
     * 上传联系人成功以后，记录成功标记
     */
    public void markUploaded(List<ContactPerson> list) {
        // Returns before opening the database when there is nothing to mark.
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("p_uploadFlag", 1);
            for (final ContactPerson person : list) {
                // phones[0] is always present for lists built by getUnuploadedContacts. Every row
                // sharing that name and fixed number is flagged, not only the row that was read.
                db.update("PhonePeople", cv, "p_name=? and p_numberFixed=?", new String[]{person.name, person.phones[0]});
            }
            // As in upsertAll, any exception means the whole batch is rolled back and every row
            // keeps flag 0.
            db.setTransactionSuccessful();
        } catch (final Exception ignored) {
        } finally {
            try {
                db.endTransaction();
            } catch (final Exception ignored) {
            }
        }
    }

    public void loadInviteStatus(PhonePeople people) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("p_inviteStauts", people.inviteStauts);
            // Only the first matching row is used.
            cursor = db.query("PhonePeople", null, "p_name=? and p_numberFixed=?", new String[] { people.getName(),people.getNumberFixed()}, null, null, null);
            if (cursor.moveToFirst()) {
                int tempInviteStatus = 0;
                try {
                    // The column is declared TEXT, so the value is read as a string and parsed. A
                    // null or non-numeric value makes parseInt throw NumberFormatException, and
                    // the status becomes 0.
                    tempInviteStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex("p_inviteStauts")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // If no row matches, people.inviteStauts keeps the value it came in with.
                people.inviteStauts = tempInviteStatus;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed())
                    cursor.close();
            }
        }
    }


    public void updateInviteStatus(PhonePeople p) {
        try {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("p_inviteStauts", p.inviteStauts);
            // Updates every row with this name and fixed number. If none match, nothing is
            // inserted, and any exception is ignored.
            db.update("PhonePeople", values, "p_name=? and p_numberFixed=?", new String[] {p.getName(),p.getNumberFixed()});
        } catch (Exception e) {
        }
    }

    /**
     * Schema for the table used by the methods above; every column is referenced by name as a
     * string literal, so renaming one here means changing those strings too.
     */
    public static final class PhonePeopleTable implements BaseColumns {
        public static final SqliteTable table;

        static {
            SqliteTable cacheTable = new CacheTable("PhonePeople");
            cacheTable.addTypedColumn("p_id", Column.DataType.TEXT);
            cacheTable.addTypedColumn("p_name", Column.DataType.TEXT);
            cacheTable.addTypedColumn("p_number", Column.DataType.TEXT);
            cacheTable.addTypedColumn("p_sort_key", Column.DataType.TEXT);
            cacheTable.addTypedColumn("p_numberFixed", Column.DataType.TEXT);
            // 联系人邀请状态
            cacheTable.addTypedColumn("p_inviteStauts", Column.DataType.TEXT);
            // Holds 0 for rows inserted by upsertAll and 1 once markUploaded has run for them.
            cacheTable.addTypedColumn("p_uploadFlag", Column.DataType.INTEGER);
            table = cacheTable;
        }
    }
}
