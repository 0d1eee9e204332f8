/*
 * Caches contact person rows in the XTContactExtPersonCacheItem table and converts them to and
 * from PersonDetail objects. Batches of ContentValues are written by saveAll in one transaction
 * keyed by defaultPhone, and observers of contactPersonUri are notified; update turns a single
 * PersonDetail into column values through toContentValues. Reads (queryAll, getSortLetters, count)
 * go through the shared PersonDbOperations handle, and cursorToPersonDetail rebuilds each row,
 * parsing the company and menu JSON. toContentValues derives sortLetter and sortLetterSort from
 * the contact name's pinyin, and queryAll and getSortLetters order and group by those two columns.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import app.database.DbOperations;
import app.database.PersonDbOperations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PersonCacheDao {
    private static final String TAG = "t";
    /**
     * Set lazily by getInstance and shared by all callers.
     */
    private static PersonCacheDao instance;

    private PersonCacheDao() {

    }

    /**
     * Reads, counts and single-row updates all use this PersonDbOperations handle; deleteAll takes
     * its database from DatabaseManager instead.
     */
    private DbOperations getDatabase() {
        return PersonDbOperations.getInstance();
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static PersonCacheDao getInstance() {
        if (instance == null) {
            synchronized (PersonCacheDao.class) {
                if (instance == null) {
                    instance = new PersonCacheDao();
                }
            }
        }
        return instance;
    }

    /**
     * Writes every entry of listcv inside one transaction. With logchange true, each row is first
     * updated where defaultPhone matches and inserted only when no row changed, so a phone already
     * cached is overwritten and a new phone is appended; with logchange false every entry is
     * inserted without a lookup. Any exception is logged and swallowed before
     * setTransactionSuccessful is reached, so that batch is not marked successful.
     */
    public void saveAll(List<ContentValues> listcv,boolean logchange) {
        // Null or empty input returns before any transaction is opened.
        if(listcv == null || listcv.size() == 0) {
            return;
        }
        DbOperations db = PersonDbOperations.getInstance();
        try {
            db.beginTransaction();
            for(ContentValues cv:listcv){
            	
            	// defaultPhone is the row key for the update below, so each entry is expected to
            	// carry it.
            	String personId = cv.getAsString("defaultPhone");
            	if(logchange){
            		int result = db.update("XTContactExtPersonCacheItem", cv, "defaultPhone=?", new String[]{ personId });
                    if (result == 0) {
                        // When the handle is an Android SQLiteDatabase, the insert goes through
                        // the instrumentation helper; otherwise it is called on the handle
                        // directly. Both branches insert the same values.
                        if (!((Object) db instanceof SQLiteDatabase)) {
                            db.insert("XTContactExtPersonCacheItem", null, cv);
                        } else {
                            NBSSQLiteInstrumentation.insert(
                                    (SQLiteDatabase) (Object) db,
                                    "XTContactExtPersonCacheItem",
                                    null,
                                    cv

                            );
                        }
                    }
            	}else{
            		// Plain-insert path, with the same routing by handle type as above.
            		if (!((Object) db instanceof SQLiteDatabase)) {
            		    db.insert("XTContactExtPersonCacheItem", null, cv);
            		} else {
            		    NBSSQLiteInstrumentation.insert(
                                 (SQLiteDatabase) (Object) db,
                                 "XTContactExtPersonCacheItem",
                                 null,
                                 cv

                         );
            		}
            	}
               
            }
            // Observers of contactPersonUri are notified while still inside the try, before the
            // transaction is marked successful, so a failure here also leaves the batch
            // unconfirmed.
            Context context = MelvenixApplication.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(MelvenixProvider.contactPersonUri, null);
            // Reached only after every row has been written and the change notification has been
            // sent.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.setTag(TAG);
            Logger.e("saveAll-->PersonDetail", e.getMessage());
        } finally {
            try {
                // Errors from ending the transaction are ignored, so this block does not throw out
                // of saveAll.
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies the same empty check and then delegates to saveAll, logging under its own message
     * anything that still escapes it.
     */
    public void saveAllQuietly(List<ContentValues> cvs,boolean logchange) {
        if(cvs == null || cvs.size() == 0) {
            return;
        }
        try {
            saveAll(cvs,logchange);
        } catch (Exception e) {
            Logger.setTag(TAG);
            Logger.e("bulkUpdateALL-->PersonDetail", e.getMessage());
        }
    }

    /**
     * 删除所有缓存人员
     */
    public int deleteAll() {
        // Holds DatabaseManager.lock while it works on the writable database from
        // DatabaseManager's helper. With a null where clause, every row of the table is removed.
        synchronized (DatabaseManager.lock) {
            com.tencent.wcdb.database.SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            // Uses the same routing by handle type as the inserts in saveAll.
            int i = !((Object) db instanceof SQLiteDatabase)
                    ? db.delete("XTContactExtPersonCacheItem", null, null)
                    : NBSSQLiteInstrumentation.delete(
                    (SQLiteDatabase) (Object) db,
                    "XTContactExtPersonCacheItem",
                    null,
                    null
            );
            return i;

        }
    }

    /**
     * 得到所有同事
     */
    public List<PersonDetail> queryAll() {
        // Reads only rows with ctFlag=1 and ACTIVE status. The ORDER BY clause is appended to the
        // selection text, and this works only because orderBy is passed as null and the selection
        // ends the generated statement.
        String selection = "ctFlag=1 and contactUserStatus ='ACTIVE' ORDER BY sortLetter ASC,contactNamePY ASC";
        Cursor cursor = null;
        // Stays null when the query throws or returns no rows, so callers must handle null rather
        // than an empty list.
        List<PersonDetail> list = null;
        try {
            cursor = getDatabase().query("XTContactExtPersonCacheItem",
                    null, selection, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // This holds the row count, not a column count; the loop moves the cursor forward
                // once for each row.
                int colums = cursor.getCount();
                list = new ArrayList<>();
                List<PersonDetail> letterList = new ArrayList<>();
                for (int i = 0; i < colums; i++) {
                    PersonDetail personDetail = cursorToPersonDetail(cursor);
                    if (personDetail != null) {
                        // '#' sorts before 'A' in the SQL order, so '#' rows are held back and
                        // appended after the rest; for example, query order #, A, B becomes A, B,
                        // #.
                        if (!TextUtils.isEmpty(personDetail.sortLetter) && "#".equals(personDetail.sortLetter)) {
                            letterList.add(personDetail);
                        } else {
                            list.add(personDetail);
                        }
                    }
                    cursor.moveToNext();
                }

                // 排序字母为#的人员放在最后。
                if (letterList.size() > 0) {
                    list.addAll(letterList);
                }
            }
        } catch (Exception e) {
            Logger.setTag(TAG);
            Logger.d(e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            AppHelper.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns 0 when anything throws, including a null cursor, because count keeps its initial
     * value.
     */
    public int count() {
        DbOperations db = getDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "SELECT count(*) AS rows FROM XTContactExtPersonCacheItem";
            cursor = db.rawQuery(sql, null);
            // count(*) always produces exactly one row, so moveToFirst lands on it, and the value
            // is read through the alias rows.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("rows");
            count = cursor.getInt(index);
        } catch (Exception e) {
            Logger.setTag(TAG);
            Logger.d(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return count;
    }

    public String getSortLetters() {
        StringBuilder sbBuilder = new StringBuilder();
        android.database.Cursor cursor = null;
        try {
            // Groups active flagged rows by sortLetter and orders the groups by sortLetterSort. As
            // toContentValues stores '#' with sort key 'Z#', which sorts after 'Z', letters A, C
            // and # give "AC#". Null or empty letters are skipped.
            String sql = "select sortLetter from XTContactExtPersonCacheItem where ctFlag=1 and contactUserStatus ='ACTIVE' group by sortletter order by sortLetterSort asc";
            cursor = getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                int colums = cursor.getCount();
                for (int i = 0; i < colums; i++) {
                    String letter = cursor.getString(cursor.getColumnIndex("sortLetter"));
                    if (!TextUtils.isEmpty(letter)) {
                        sbBuilder.append(letter);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.setTag(TAG);
            Logger.d(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        // Returns an empty string when the query fails or finds no rows.
        return sbBuilder.toString();
    }

    /**
     * Maps the cursor's current row to a PersonDetail without moving the cursor. The id is taken
     * from personId; if that is null it falls back to pid and then participantId, each tried only
     * when the cursor actually has that column, so rows from queries that name the id differently
     * still get an id.
     */
    public PersonDetail cursorToPersonDetail(Cursor cursor) {
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = cursor.getString(cursor.getColumnIndex("personId"));
        if (personDetail.id == null) {
            if (cursor.getColumnIndex("pid") >= 0) {
                personDetail.id = cursor.getString(cursor.getColumnIndex("pid"));
            }
        }
        if (personDetail.id == null) {
            if (cursor.getColumnIndex("participantId") >= 0) {
                personDetail.id = cursor.getString(cursor.getColumnIndex("participantId"));
            }
        }
        personDetail.wbUserId = cursor.getString(cursor.getColumnIndex("wbUserId"));
        personDetail.name = StringUtils2.toNonNull(cursor.getString(cursor.getColumnIndex("name"))).trim();
        personDetail.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
        personDetail.defaultPhone = cursor.getString(cursor.getColumnIndex("defaultPhone"));
        personDetail.department = cursor.getString(cursor.getColumnIndex("department"));
        personDetail.jobTitle = cursor.getString(cursor.getColumnIndex("jobTitle"));
        personDetail.photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
        personDetail.photoId = cursor.getString(cursor.getColumnIndex("photoId"));
        personDetail.hasOpened = cursor.getInt(cursor.getColumnIndex("hasOpened"));
        personDetail.status = cursor.getInt(cursor.getColumnIndex("status"));
        personDetail.clientId = cursor.getString(cursor.getColumnIndex("clientId"));
        personDetail.sychFlag = cursor.getInt(cursor.getColumnIndex("sychFlag"));
        personDetail.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe"));
        personDetail.share = cursor.getInt(cursor.getColumnIndex("share"));
        personDetail.extstatus = cursor.getInt(cursor.getColumnIndex("extstatus"));
        personDetail.fold = cursor.getInt(cursor.getColumnIndex("fold"));
        personDetail.manager = cursor.getInt(cursor.getColumnIndex("manager"));
        personDetail.reply = cursor.getInt(cursor.getColumnIndex("reply"));
        personDetail.canUnsubscribe = cursor.getInt(cursor.getColumnIndex("canUnsubscribe"));
        personDetail.i18nNames = cursor.getString(cursor.getColumnIndex("i18nNames"));
        personDetail.note = cursor.getString(cursor.getColumnIndex("note"));
        // The raw menu JSON is kept in menuStr and parsed into personDetail.menu further down.
        personDetail.menuStr = cursor.getString(cursor.getColumnIndex("menu"));

        personDetail.activeTime = cursor.getString(cursor.getColumnIndex("activeTime"));
        personDetail.greeted = cursor.getInt(cursor.getColumnIndex("greeted"));
        personDetail.oid = cursor.getString(cursor.getColumnIndex("oid"));
        personDetail.eid = cursor.getString(cursor.getColumnIndex("eid"));
        personDetail.gender = cursor.getInt(cursor.getColumnIndex("gender"));
        personDetail.friendRemarks = cursor.getString(cursor.getColumnIndex("friendRemarks"));
        personDetail.remindRegisterTime = cursor.getString(cursor.getColumnIndex("remindRegisterTime"));
        personDetail.remark_name = cursor.getString(cursor.getColumnIndex("remark_name"));
        personDetail.remark_companyname = cursor.getString(cursor.getColumnIndex("remark_companyname"));
        personDetail.remark = cursor.getString(cursor.getColumnIndex("remark"));
        personDetail.company = cursor.getString(cursor.getColumnIndex("company"));
        personDetail.lastUseTime = cursor.getString(cursor.getColumnIndex("lastUseTime"));
        personDetail.workStatus = cursor.getString(cursor.getColumnIndex("work_status"));
        personDetail.contactName = cursor.getString(cursor.getColumnIndex("contactName"));
        personDetail.sortLetter = cursor.getString(cursor.getColumnIndex("sortLetter"));
        personDetail.contactNamePY = cursor.getString(cursor.getColumnIndex("contactNamePY"));
        personDetail.contactUserStatus = cursor.getString(cursor.getColumnIndex("contactUserStatus"));
        try {
            // ctFlag is read only when the cursor has that column; otherwise the field keeps its
            // default, and an exception while reading sets it to 0.
            if (-1 != cursor.getColumnIndex("ctFlag"))
                personDetail.ctFlag = cursor.getInt(cursor.getColumnIndex("ctFlag"));
        } catch (Exception e) {
            personDetail.ctFlag = 0;
        }

        // company holds a JSON object, and only its name member is copied into company_name, as an
        // empty string when the member is absent. Malformed JSON is logged and leaves company_name
        // unchanged.
        if (!StringUtils2.isBlank(personDetail.company)) {
            try {
                JSONObject object = NBSJSONObjectInstrumentation.init(personDetail.company);
                personDetail.company_name = object.optString("name");
            } catch (JSONException e) {
                Logger.setTag(TAG);
                Logger.d(e.getMessage());
            }
        }
        //先把菜单解析出来
        try {
            // menuStr is a JSON array of menu objects, each parsed by XtMenu.parse and appended to
            // personDetail.menu. An error partway through is logged and keeps the items already
            // added.
            if (null != personDetail.menuStr && !"".equals(personDetail.menuStr)) {
                JSONArray array = NBSJSONArrayInstrumentation.init(personDetail.menuStr);
                for (int i = 0; i < array.length(); i++) {
                    XtMenu xtMenu = XtMenu.parse(array.getJSONObject(i));
                    personDetail.menu.add(xtMenu);
                }
            }
        } catch (Exception e) {
            Logger.setTag(TAG);
            Logger.d(e.getMessage());
        }
        return personDetail;
    }

    /**
     * 更新人员信息
     */
    public int update(PersonDetail personDetail) {
        // Rewrites the row whose defaultPhone matches and returns the count from update. Nothing
        // is inserted when no row matches, and the sort columns are recomputed by toContentValues.
        ContentValues cv = toContentValues(personDetail);
        return getDatabase().update("XTContactExtPersonCacheItem", cv, "defaultPhone=?",
                new String[]{personDetail.defaultPhone});
    }

    /**
     * Builds the column values for one person. pinyin, jobTitle, clientId, lastUseTime and
     * work_status are added only when non-empty, so an update leaves the stored values of those
     * columns untouched when the new value is empty.
     */
    private ContentValues toContentValues(PersonDetail personDetail) {
        ContentValues cv = new ContentValues();
        cv.put("personId", StringUtils2.toNonNull(personDetail.id));
        cv.put("wbUserId", StringUtils2.toNonNull(personDetail.wbUserId));
        cv.put("name", StringUtils2.toNonNull(personDetail.name).trim());
        if (!StringUtils2.isEmpty(personDetail.pinyin)) cv.put("pinyin", StringUtils2.toNonNull(personDetail.pinyin).trim());
        cv.put("defaultPhone", StringUtils2.toNonNull(personDetail.defaultPhone));
        cv.put("department", StringUtils2.toNonNull(personDetail.department));
        if (!StringUtils2.isEmpty(personDetail.jobTitle)) cv.put("jobTitle", StringUtils2.toNonNull(personDetail.jobTitle));
        cv.put("photoId", StringUtils2.toNonNull(personDetail.photoId));
        cv.put("photoUrl", StringUtils2.toNonNull(personDetail.photoUrl));
        cv.put("hasOpened", personDetail.hasOpened);
        if (!StringUtils2.isEmpty(personDetail.clientId)) cv.put("clientId", personDetail.clientId);
        cv.put("menu", StringUtils2.toNonNull(personDetail.menuStr));
        cv.put("note", StringUtils2.toNonNull(personDetail.note));
        cv.put("subscribe", personDetail.subscribe);
        cv.put("share", personDetail.share);
        cv.put("extstatus", personDetail.extstatus);
        cv.put("status", personDetail.status);
        cv.put("fold", personDetail.fold);
        cv.put("manager", personDetail.manager);
        cv.put("reply", personDetail.reply);
        cv.put("canUnsubscribe", personDetail.canUnsubscribe);
        cv.put("i18nNames", personDetail.i18nNames);
        cv.put("activeTime", personDetail.activeTime);
        cv.put("greeted", personDetail.greeted);
        cv.put("oid", personDetail.oid);
        cv.put("eid", personDetail.eid);
        cv.put("gender", personDetail.gender);
        cv.put("friendRemarks", personDetail.friendRemarks);
        if (!StringUtils2.isEmpty(personDetail.lastUseTime)) cv.put("lastUseTime", personDetail.lastUseTime);
        cv.put("remindRegisterTime", personDetail.remindRegisterTime);
        cv.put("remark_name", personDetail.remark_name);
        cv.put("remark_companyname", personDetail.remark_companyname);
        cv.put("remark", personDetail.remark);
        cv.put("company", personDetail.company);
        if (!TextUtils.isEmpty(personDetail.workStatus)) {
            cv.put("work_status", personDetail.workStatus);
        }
        // Defaults are sortLetter '#' with sort key 'Z#', replaced below when an A-Z initial can
        // be found.
        cv.put("sortLetter", "#");
        cv.put("contactName", personDetail.contactName);
        cv.put("contactNamePY", personDetail.contactNamePY);
        cv.put("contactUserStatus", personDetail.contactUserStatus);
        // 拼音项
      
        cv.put("sortLetterSort", "Z#");
        // Takes the initial from contactNamePY when it is present: 'zhangsan' gives 'Z' for both
        // sortLetter and sortLetterSort, while a first character such as '1' fails [A-Z] and keeps
        // '#'. When contactNamePY is empty and name is not blank, pinyin is computed from name,
        // stored as contactNamePY, and its initial is tested the same way.
        if (!TextUtils.isEmpty(personDetail.contactNamePY)) {
            String sLetter = personDetail.contactNamePY.substring(0, 1).toUpperCase();
            if (sLetter.matches("[A-Z]")) {
                cv.put("sortLetter", sLetter);
                cv.put("sortLetterSort", sLetter);
            }
        } else {
            if (!StringUtils2.isBlank(personDetail.name)) {
                String pinyin = PinyinUtils.getPinyin(personDetail.name);
                cv.put("contactNamePY", pinyin);
                String sLetter = pinyin.substring(0, 1).toUpperCase();
                if (sLetter.matches("[A-Z]")) {
                    cv.put("sortLetter", sLetter);
                    cv.put("sortLetterSort", sLetter);
                }
            }
        }
        return cv;
    }


    /**
     * Declares the XTContactExtPersonCacheItem schema, with columns added in the static block when
     * the class first initializes. defaultPhone is NOT NULL, which matches its role as the update
     * key, and share, subscribe, fold, reply, canUnsubscribe and manager carry NOT NULL defaults.
     */
    public static final class PersonCacheColumns implements BaseColumns {

        public static final SqliteTable TABLE = new CacheTable(
                "XTContactExtPersonCacheItem"
        );

        static {
            TABLE.addTypedColumn(
                    "personId", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "wbUserId", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "name", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "pinyin", Column.DataType.TEXT
            );
            TABLE.addColumnWithDefault(
                    "share", Column.DataType.INTEGER, "NOT NULL DEFAULT 1"
            );
            TABLE.addColumnWithDefault(
                    "defaultPhone", Column.DataType.TEXT, "NOT NULL"
            );
            TABLE.addTypedColumn(
                    "department", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "jobTitle", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "photoId", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "photoUrl", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "lastUseTime", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "hasOpened", Column.DataType.INTEGER
            );
            TABLE.addColumnWithDefault(
                    "subscribe", Column.DataType.INTEGER,
                    "NOT NULL DEFAULT 1"
            );
            TABLE.addColumnWithDefault(
                    "fold", Column.DataType.INTEGER,
                    "NOT NULL DEFAULT 0"
            );
            TABLE.addColumnWithDefault(
                    "reply", Column.DataType.INTEGER,
                    "NOT NULL DEFAULT 0"
            );
            TABLE.addColumnWithDefault(
                    "canUnsubscribe", Column.DataType.INTEGER,
                    "NOT NULL DEFAULT 0"
            );
            TABLE.addTypedColumn(
                    "menu", Column.DataType.TEXT
            );
            TABLE.addColumnWithDefault(
                    "manager", Column.DataType.INTEGER,
                    "NOT NULL DEFAULT 0"
            );
            TABLE.addTypedColumn(
                    "note", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "status", Column.DataType.INTEGER
            );
            TABLE.addTypedColumn(
                    "activeTime", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "greeted", Column.DataType.INTEGER
            );
            TABLE.addTypedColumn(
                    "oid", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "eid", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "contact2", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "parttimejob", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "sychFlag", Column.DataType.INTEGER
            );
            TABLE.addTypedColumn(
                    "clientId", Column.DataType.TEXT
            );
            TABLE.addTypedColumn(
                    "extstatus", Column.DataType.INTEGER
            );
            TABLE.addTypedColumn(
                    "gender", Column.DataType.INTEGER
            );

            TABLE.addTypedColumn(
                    "friendRemarks", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "remindRegisterTime", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "remark_name", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "remark_companyname", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "remark", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "company", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "work_status", Column.DataType.TEXT
            );

            TABLE.addTypedColumn(
                    "ctFlag", Column.DataType.INTEGER
            );

            TABLE.addTypedColumn(
                    "contactName", Column.DataType.TEXT
            );

            // These four columns hold the name-derived sort data that toContentValues writes and
            // that queryAll and getSortLetters filter, group and order by.
            TABLE.addTypedColumn("sortLetter", Column.DataType.TEXT);
            TABLE.addTypedColumn("contactNamePY", Column.DataType.TEXT);
            TABLE.addTypedColumn("contactUserStatus", Column.DataType.TEXT);
            TABLE.addTypedColumn("sortLetterSort", Column.DataType.TEXT);
        }

    }

    /** Number of cached external contacts. */
    public int getCount() {
        // Delegates to count, so it also returns 0 when the query fails.
        return count();
    }
}
