/*
 * Stores app categories in the AppCategory table. Every read, update and delete is scoped by the
 * inherited network value and the category string, which this class sets to the empty string.
 * Writes go through saveAll: it looks each item up by id, updates it when found and otherwise
 * queues it for one bulk insert. bulkInsert(List) just forwards to saveAll. The loader reads
 * through the provider URI, while deleteAll opens the writable database directly under
 * DatabaseManager.lock.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.AppCategory;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryDataHelper extends AbstractDataHelper<AppCategory> {

    public AppCategoryDataHelper(Context context) {
        super(context, "");
    }

    /**
     * Builds the table schema once, when the class is first loaded, by adding each typed column to
     * the shared static TABLE.
     */
    public static final class AppCategoryColumns implements BaseColumns {

        public static final SqliteTable TABLE = new CacheTable("AppCategory");

        static {
            TABLE.addTypedColumn("category_brand_id", Column.DataType.TEXT);
            TABLE.addTypedColumn("category_key", Column.DataType.TEXT);
            TABLE.addTypedColumn("category_seq", Column.DataType.INTEGER);
            TABLE.addTypedColumn("categoryname", Column.DataType.TEXT);
            TABLE.addTypedColumn("categorylogo", Column.DataType.TEXT);
            TABLE.addTypedColumn("categorynote", Column.DataType.TEXT);
        }
    }

    /**
     * Maps one category to a row and stamps it with the helper's current network and category, so
     * the scoped queries below can find it again.
     */
    private ContentValues toContentValues(AppCategory ac) {
        ContentValues values = new ContentValues();

        values.put("network", mNetwork);
        values.put("category", mCategory);

        values.put("id", ac.categoryId);
        values.put("categoryname", ac.categoryName);
        values.put("categorylogo", ac.categoryLogo);
        values.put("categorynote", ac.categoryNote);
        values.put("category_brand_id", ac.categoryBrandId);
        values.put("category_key", ac.categoryKey);
        values.put("category_seq", ac.categorySeq);

        return values;
    }

    public void saveAll(List<AppCategory> list) {
        if (list == null || list.isEmpty())
            return;
        List<ContentValues> cvList = new ArrayList<ContentValues>();
        for (AppCategory ac : list) {
            // Each item costs one lookup, so a list of n categories runs n queries before the
            // insert. Items already stored are updated in place rather than added a second time.
            AppCategory ac0 = query(ac.categoryId);
            if (ac0 != null) {
                update(ac);
            } else {
                cvList.add(toContentValues(ac));
            }
        }

        ContentValues[] valueArray = new ContentValues[cvList.size()];
        valueArray = cvList.toArray(valueArray);
        // This resolves to the inherited ContentValues[] overload, not to bulkInsert(List) below,
        // so there is no recursion back into saveAll.
        bulkInsert(valueArray);
    }

    @Override
    public void bulkInsert(List<AppCategory> infos) {
        saveAll(infos);
    }

    @Override
    public AppCategory query(String categoryId) {
        AppCategory ac = null;
        String selection = "network=?"
                + " AND category=?"
                + " AND id= ?";

        // The argument order must match the three placeholders: network, category, then
        // categoryId.
        String[] selectionArgs = new String[]{mNetwork, mCategory, categoryId};
        Cursor c = query(null, selection, selectionArgs, null);
        if (c != null) {
            // Only the first matching row is read; null is returned when there is no match or the
            // cursor is null.
            if (c.moveToFirst())
                ac = AppCategory.fromCursor(c);
            c.close();
        }
        return ac;
    }

    @Override
    public int deleteAll() {
        String selection = "network=?"
                + " AND category=?";

        String[] selectionArgs = new String[]{mNetwork, mCategory};

        int result = 0;
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            result = db.delete("AppCategory", selection, selectionArgs);
        }
        return result;
    }

    @Override
    public int update(AppCategory info) {
        String where = "network=?"
                + " AND category=?"
                + " AND id= ?";
        String[] whereArgs = {mNetwork, mCategory, info.categoryId};

        return update(toContentValues(info), where, whereArgs);
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.appCategoryUri;
    }

    @Override
    public int delelteItem(AppCategory info) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        // keeps only the first row of each category id
        String selection = "network=?"
                + " AND category=?" + " and _id in (select min(_id) from AppCategory"
                + " where network=?"
                + " AND category=? group by id)";

        // The scope arguments appear twice because both the outer filter and the subquery carry
        // their own network and category placeholders. For example, rows with _id 3 and 7 that
        // share id a yield only row 3.
        return new CursorLoader(getContext(), getContentUri(), null, selection, new String[]{mNetwork, mCategory,mNetwork, mCategory}, null);
    }

    @Override
    public int deleteMore(int moreNum) {
        return 0;
    }

}
