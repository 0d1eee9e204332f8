/*
 * Stores company or network entries of type CompanyContact in the MyCompany table and reads them
 * back. Most access goes through the content URI from getContentUri and the inherited query,
 * insert, update and delete helpers. toContentValues and fromCursor translate between objects and
 * rows using the columns declared in MyCompanyColumns.TABLE_INFO, and every keyed write matches on
 * networkId. deleteAll and countAll go straight to the database obtained from DatabaseManager.
 * getCursorLoader feeds a filtered, sorted list to loaders, while queryAll and queryJoined build
 * lists at once.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Stores CompanyContact rows in the "MyCompany" table, reached through
 * MelvenixProvider.myCompanyUri. Rows are keyed for lookup, update and delete by networkId.
 */
@NBSInstrumented
public class MyCompanyDataHelper extends AbstractDataHelper<CompanyContact> {

    public MyCompanyDataHelper(Context context) {
        super(context);
    }

    /**
     * Declares the table schema. Each column name here must match the keys that toContentValues
     * writes and fromCursor reads; for instance, the model field usercount lives in the TEXT
     * column membersCount.
     */
    public static final class MyCompanyColumns implements BaseColumns {

        public static final SqliteTable TABLE_INFO;

        static {
            SqliteTable table = new CacheTable("MyCompany");
            table.addTypedColumn("networkId", Column.DataType.TEXT);
            table.addTypedColumn("eid", Column.DataType.TEXT);
            table.addTypedColumn("networkPhotoUrl", Column.DataType.TEXT);
            table.addTypedColumn("networkName", Column.DataType.TEXT);
            table.addTypedColumn("membersCount", Column.DataType.TEXT);
            table.addTypedColumn("applydata", Column.DataType.TEXT);
            table.addTypedColumn("sendmsguserids", Column.DataType.TEXT);
            table.addTypedColumn("hitcount", Column.DataType.INTEGER);
            table.addTypedColumn("joinable", Column.DataType.INTEGER);
            table.addTypedColumn("usersJson", Column.DataType.TEXT);
            table.addTypedColumn("managersJson", Column.DataType.TEXT);
            table.addTypedColumn("regdate", Column.DataType.TEXT);
            table.addTypedColumn("unstatus", Column.DataType.TEXT);
            table.addTypedColumn("applyExtraContent", Column.DataType.TEXT);
            table.addTypedColumn("selected", Column.DataType.INTEGER);
            table.addTypedColumn("verified", Column.DataType.INTEGER);
            table.addTypedColumn("vipType", Column.DataType.INTEGER);
            table.addTypedColumn("creatorId", Column.DataType.TEXT);
            table.addTypedColumn("creatorName", Column.DataType.TEXT);
            table.addTypedColumn("networkSubType", Column.DataType.TEXT);
            table.addTypedColumn("defNetwork", Column.DataType.INTEGER);
            TABLE_INFO = table;
        }
    }

    /**
     * Reads only the row the cursor is on and does not move it, so callers position the cursor
     * first; a null cursor gives null.
     */
    public static CompanyContact fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CompanyContact contact = new CompanyContact();
        contact.networkId = cursor.getString(cursor.getColumnIndex("networkId"));
        contact.eid = cursor.getString(cursor.getColumnIndex("eid"));
        contact.networkPhotoUrl = cursor.getString(cursor.getColumnIndex("networkPhotoUrl"));
        contact.networkName = cursor.getString(cursor.getColumnIndex("networkName"));
        contact.networkSubType = cursor.getString(cursor.getColumnIndex("networkSubType"));
        contact.usercount = cursor.getString(cursor.getColumnIndex("membersCount"));
        contact.applydata = cursor.getString(cursor.getColumnIndex("applydata"));
        contact.sendmsguserids = cursor.getString(cursor.getColumnIndex("sendmsguserids"));
        contact.hitcount = cursor.getInt(cursor.getColumnIndex("hitcount"));
        // joinable is written from a boolean, which SQLite keeps as 1 or 0, so only a stored 1
        // maps back to true.
        contact.joinable = (cursor.getInt(cursor.getColumnIndex("joinable")) == 1);

        // Users and managers are parsed from stored JSON arrays. An empty or null string, or text
        // that fails to parse, leaves the list unassigned with no error. The parsed result fills
        // users and managers, whereas toContentValues writes from the usersJson and managersJson
        // fields.
        String cache = cursor.getString(cursor.getColumnIndex("usersJson"));
        if (!TextUtils.isEmpty(cache)) {
            try {
                contact.users = CompanyContactUser.getUsers(NBSJSONArrayInstrumentation.init(cache));
            } catch (JSONException e) {
            }
        }
        cache = cursor.getString(cursor.getColumnIndex("managersJson"));
        if (!TextUtils.isEmpty(cache)) {
            try {
                contact.managers = CompanyContactUser.getUsers(NBSJSONArrayInstrumentation.init(cache));
            } catch (JSONException e) {
            }
        }

        contact.regdate = cursor.getString(cursor.getColumnIndex("regdate"));
        contact.unstatus = cursor.getString(cursor.getColumnIndex("unstatus"));
        contact.applyExtraContent = cursor.getString(cursor.getColumnIndex("applyExtraContent"));

        contact.selected = cursor.getInt(cursor.getColumnIndex("selected"));
        contact.verified = cursor.getInt(cursor.getColumnIndex("verified"));
        contact.vipType = cursor.getInt(cursor.getColumnIndex("vipType"));

        contact.creatorId = cursor.getString(cursor.getColumnIndex("creatorId"));
        contact.creatorName = cursor.getString(cursor.getColumnIndex("creatorName"));
        contact.defNetwork = cursor.getInt(cursor.getColumnIndex("defNetwork"));
        return contact;
    }

    /**
     * Builds one row for insert or update, with every table column keyed by its name.
     */
    private ContentValues toContentValues(CompanyContact cc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("networkId", cc.networkId);
        contentValues.put("eid", cc.eid);
        contentValues.put("networkPhotoUrl", cc.networkPhotoUrl);
        contentValues.put("networkName", cc.networkName);
        contentValues.put("membersCount", cc.usercount);
        contentValues.put("applydata", cc.applydata);
        contentValues.put("sendmsguserids", cc.sendmsguserids);
        contentValues.put("hitcount", cc.hitcount);
        contentValues.put("joinable", cc.joinable);

        // When usersJson or managersJson is null, that column is left out of the values. A later
        // update then keeps the JSON the row already holds, while an insert leaves the column
        // null.
        if (cc.usersJson != null) {
            contentValues.put("usersJson", cc.usersJson.toString());
        }
        if (cc.managersJson != null) {
            contentValues.put("managersJson", cc.managersJson.toString());
        }

        contentValues.put("regdate", cc.regdate);
        contentValues.put("unstatus", cc.unstatus);
        contentValues.put("applyExtraContent", cc.applyExtraContent);

        contentValues.put("selected", cc.selected);
        contentValues.put("verified", cc.verified);
        contentValues.put("vipType", cc.vipType);

        contentValues.put("creatorId", cc.creatorId);
        contentValues.put("creatorName", cc.creatorName);
        contentValues.put("defNetwork", cc.defNetwork);
        contentValues.put("networkSubType", cc.networkSubType);
        return contentValues;
    }

    @Override
    public int delelteItem(CompanyContact value) {
        // Deletes every row whose networkId equals the contact's and returns the count reported by
        // the inherited delete.
        return delete("networkId=?", new String[] { value.networkId });
    }

    /**
     * This override and query(String) both return constants: deleteMore removes nothing and
     * reports 0, and query gives null for any id. Keyed lookups go through findByNetworkId
     * instead.
     */
    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public CompanyContact query(String id) {
        return null;
    }

    /**
     * Converts each contact and hands the whole array to the inherited bulkInsert(ContentValues[])
     * in one call. An empty list passes an empty array. No update by networkId is attempted on
     * this path.
     */
    @Override
    public void bulkInsert(List<CompanyContact> list) {
        List<ContentValues> vList = new ArrayList<ContentValues>();
        for (CompanyContact value : list) {
            vList.add(toContentValues(value));
        }
        ContentValues[] cvs = vList.toArray(new ContentValues[vList.size()]);
        bulkInsert(cvs);
    }

    /**
     * Returns the first row with this networkId, or null when the id is null or empty or when
     * nothing matches. The cursor is closed before returning.
     */
    public CompanyContact findByNetworkId(String networkId) {

        if (StringUtils2.isEmpty(networkId))
            return null;
        Cursor c = query(getContentUri(), null, "networkId=?", new String[] { networkId}, null);
        CompanyContact result = null;
        if (c.moveToFirst()) {
            result = fromCursor(c);
        }
        c.close();
        return result;
    }

    /**
     * Same lookup as findByNetworkId, keyed on networkSubType instead. When several rows share a
     * subtype, whichever row the query returns first is used.
     */
    public CompanyContact findByNetworkSubType(String networkSubType) {
        if(StringUtils2.isEmpty(networkSubType)) {
            return null;
        }
        Cursor c = query(getContentUri(), null, "networkSubType=?", new String[] { networkSubType }, null);
        CompanyContact result = null;
        if (c.moveToFirst()) {
            result = fromCursor(c);
        }
        c.close();
        return result;
    }

    /**
     * Runs under DatabaseManager.lock and bypasses the content URI. The cast to Object lets the
     * instanceof test check whether the database object is the platform SQLiteDatabase. If it is,
     * the delete goes through NBSSQLiteInstrumentation; otherwise it uses the WCDB delete. The
     * null where clause removes all rows, and the return value is how many were removed.
     */
    @Override
    public int deleteAll() {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase sd = DatabaseManager.getHelper().getWritableDatabase();
            return !((Object) sd instanceof android.database.sqlite.SQLiteDatabase)
                    ? sd.delete("MyCompany", null, null)
                    : NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) sd,
                    "MyCompany", null, null);
        }
    }

    /**
     * Counts with a compiled COUNT(*) run on the database directly, outside the lock and the
     * content URI. The long result is narrowed to int.
     */
    public int countAll() {
        SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
        long count = db.compileStatement("SELECT COUNT(*) FROM MyCompany").simpleQueryForLong();
        return (int) count;
    }

    /**
     * Upserts by networkId: it updates first and inserts only when no row changed. For a contact
     * whose networkId is not yet stored, update returns 0 and the same values are inserted; saving
     * that contact again then updates the row just added.
     */
    public void save(CompanyContact contact) {
        ContentValues contentValues = toContentValues(contact);
        int i = update(contentValues, "networkId=?", new String[] { contact.networkId });
        if (i <= 0) {
            insert(contentValues);
        }
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.myCompanyUri;
    }

    /**
     * Rows whose unstatus or networkSubType is NULL are dropped as well, because a SQL <>
     * comparison with NULL is never true. Rows sort by the unstatus text descending, then by
     * selected descending, so among rows with equal status the larger selected value comes first.
     */
    @Override
    public CursorLoader getCursorLoader() {
        // 过滤掉无用状态OTHER和个人domain:SPACE
        return new CursorLoader(getContext(), getContentUri(), null, "unstatus<>'OTHER' and networkSubType<>'SPACE'",
                null, "unstatus DESC, selected DESC");
    }

    /**
     * Collects every row whose unstatus is JOINED, stepping from before the first row with
     * moveToNext. When nothing matches, the result is an empty list.
     */
    public List<CompanyContact> queryJoined() {
        List<CompanyContact> list = new ArrayList<CompanyContact>();
        Cursor cursor = query(getContentUri(), null, "unstatus = ?", new String[] { "JOINED"}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns how many rows with the item's networkId changed. Unlike save, this never inserts, so
     * 0 means nothing was written.
     */
    @Override
    public int update(CompanyContact item) {
        ContentValues contentValues = toContentValues(item);
        return update(contentValues, "networkId=?", new String[] { item.networkId });
    }

    /**
     * Returns every row without the OTHER and SPACE filter that getCursorLoader applies, in
     * whatever order the query yields.
     */
    public List<CompanyContact> queryAll() {
        List<CompanyContact> list = new ArrayList<CompanyContact>();
        Cursor cursor = query(getContentUri(), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

}
