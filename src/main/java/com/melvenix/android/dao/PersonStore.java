/*
 * Caches contact records as PersonCacheItem rows and maps them to and from PersonDetail. The same
 * table lives in two stores picked by getDatabase: the cache database, and the person database
 * used for external contacts, usually chosen by whether a personId ends with AppConfig.extSuffix.
 * Writes build ContentValues that also derive pinyin and the sortLetter/sortLetterSort pair, then
 * update first and insert only when nothing matched; bulk paths wrap their inserts in one
 * transaction and post a PersonsUpdatedEvent. Reads map rows with readDetail or readBrief, and
 * long id lists are split into batches of 200 for lookups and 50 for deletes and member-info
 * queries. All access goes through the lazily created singleton from getInstance.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.database.CacheDatabase;
import app.database.DbOperations;
import app.database.PersonDbOperations;
import app.medal.PersonStatus;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.AppSettings;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.UserWorkInfo;
import com.galvonex.im.group.event.PersonsUpdatedEvent;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.ChannelNameTranslator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton data-access object for PersonCacheItem rows. Most methods catch and log every
 * exception and return null, 0, -1, an empty list or a partial list instead of throwing, so
 * callers must read those results as "not found or failed". Boolean parameters named
 * from_person_db, fromPersonDb or isExternal are passed to getDatabase, where true selects the
 * person database and false the cache database.
 */
@NBSInstrumented
public class PersonStore {
    private static final String TAG = "v";

    /**
     * Set once by getInstance and never reset; the field is typed as PersonStore but holds a
     * PersonCacheDao2.
     */
    private static PersonStore instance;

    /**
     * Protected so that the PersonCacheDao2 subtype created in getInstance can extend it; callers
     * obtain the object through getInstance instead.
     */
    protected PersonStore() {
    }

    /**
     * Double-checked creation: the first null test avoids taking the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building their own instance.
     */
    public static PersonStore getInstance() {
        if (instance == null) {
            synchronized (PersonStore.class) {
                if (instance == null) {
                    instance = new PersonCacheDao2();
                }
            }
        }
        return instance;
    }

    /**
     * Counts synced (sychFlag=1) rows with status >= 0 in the cache database whose personId
     * doesn't start with the EXT or XT prefixes, and caches the count in
     * LoginSession.loginFailCount. A positive cached value is returned without querying, so the
     * count is only computed until it first comes out above zero; a zero result or a failure
     * returns 0 and the next call queries again.
     */
    private int countSyncedPersons() {
        if (LoginSession.loginFailCount > 0) {
            return LoginSession.loginFailCount;
        }
        Cursor cursor = null;
        try {
            // In LIKE, _ matches any single character, so 'EXT_%' and 'XT_%' exclude ids that
            // start with EXT or XT followed by any one character, not only by an underscore.
            cursor = getDatabase(false, false).rawQuery("select count(*) from PersonCacheItem p where p.personId not like 'EXT_%' and p.personId not like 'XT_%' and p.status>=0 and p.sychFlag=1", null);
            if (cursor != null && cursor.moveToFirst()) {
                LoginSession.loginFailCount = cursor.getInt(0);
                return LoginSession.loginFailCount;
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Joins the quoted wbUserIds into comma separated lists of up to 50 entries each.
     */
    private static List<String> buildWbUserIdBatches(List<PersonDetail> persons) {
        // Null persons are skipped, and a blank wbUserId falls back to getExtPersonWbUserId only
        // for external persons. Each id is quoted with DatabaseUtils.sqlEscapeString so a batch
        // can be pasted straight into the IN (...) list built by getMemberInfoMap. A null or empty
        // list returns null.
        if (persons == null || persons.isEmpty()) {
            return null;
        }
        List<String> batches = new ArrayList<>();
        StringBuffer wbUserIds = new StringBuffer();
        String joined = null;
        // With more than 50 entries, bCount counts list positions, including null entries and
        // entries without an id, and a batch is flushed whenever it reaches 50 or at the last
        // position. Example: 120 persons give batches after positions 49, 99 and 119, the last
        // holding up to 20 ids.
        if (persons.size() > 50) {
            int bCount = 0;
            for (int i = 0; i < persons.size(); i++) {
                bCount++;
                PersonDetail p = persons.get(i);
                if (p == null) {
                    continue;
                }
                String wbUserId = p.wbUserId;
                if (StringHelper.isBlank(wbUserId) && p.isExtPerson()) {
                    wbUserId = p.getExtPersonWbUserId();
                }
                if (!StringHelper.isBlank(wbUserId)) {
                    // sqlEscapeString wraps the value in single quotes and doubles any quote
                    // inside it, so the only character trimmed off later is the trailing comma.
                    wbUserIds.append(DatabaseUtils.sqlEscapeString(wbUserId));
                    wbUserIds.append(",");
                }
                if (bCount < 50) {
                    if (i == persons.size() - 1) {
                        if (wbUserIds.length() > 0) {
                            // substring drops the trailing comma left by the append loop.
                            joined = wbUserIds.substring(0, wbUserIds.length() - 1);
                        }
                        batches.add(joined);
                    }
                } else {
                    if (wbUserIds.length() > 0) {
                        joined = wbUserIds.substring(0, wbUserIds.length() - 1);
                    }
                    batches.add(joined);
                    // A fresh buffer and counter start the next batch of 50.
                    wbUserIds = new StringBuffer();
                    bCount = 0;
                }
            }
        } else {
            for (int i = 0; i < persons.size(); i++) {
                PersonDetail p = persons.get(i);
                if (p == null) {
                    continue;
                }
                String wbUserId = p.wbUserId;
                if (StringHelper.isBlank(wbUserId) && p.isExtPerson()) {
                    wbUserId = p.getExtPersonWbUserId();
                }
                if (!StringHelper.isBlank(wbUserId)) {
                    wbUserIds.append(DatabaseUtils.sqlEscapeString(wbUserId));
                    wbUserIds.append(",");
                }
            }
            // Up to 50 entries always produce exactly one batch; that entry is null when no person
            // had a usable id.
            batches.add(wbUserIds.length() > 0 ? wbUserIds.substring(0, wbUserIds.length() - 1) : joined);
        }
        return batches;
    }

    /**
     * Creates the unique index on personId that lets SQLite REPLACE, used by bulkUpsert with
     * checkDeleted, overwrite the existing row for the same personId instead of adding a second
     * one. IF NOT EXISTS makes repeated calls harmless, and failures are only logged.
     */
    public static void createPersonIndex(SQLiteDatabase db) {
        try {
            // Both branches run the same SQL: a framework SQLiteDatabase goes through
            // NBSSQLiteInstrumentation, any other object through its own execSQL. The same split
            // recurs for the writes below, and both paths must stay in step when a statement
            // changes.
            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) db, "CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
            } else {
                db.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
            }
        } catch (Exception e) {
            Logger.info("DB_Operate_Utils", "创建索引失败" + e.getMessage());
        }
    }

    /**
     * Returns the first row whose defaultPhone equals phone, mapped by readDetail; any exception
     * is logged and gives null, which isExternal reads as "not external".
     */
    private PersonDetail findByDefaultPhone(boolean from_person_db, String phone) {
        Cursor cursor = null;
        try {
            cursor = getDatabase(from_person_db, false).query("PersonCacheItem", null, "defaultPhone=?", new String[]{phone}, null, null, null);
            cursor.moveToFirst();
            return readDetail(cursor);
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
            return null;
        } finally {
            AppHelper.closeCursor(cursor);
        }
    }

    /**
     * Shared single-row lookup behind findByPersonId, findByPhone and findByWbUserId: runs the
     * selection on the chosen store, moves to the first row and maps it with readDetail. Further
     * matching rows are ignored, and any exception is logged and yields null.
     */
    private PersonDetail queryFirst(String selection, String[] args, boolean from_person_db) {
        Cursor cursor = null;
        try {
            cursor = getDatabase(from_person_db, false).query("PersonCacheItem", null, selection, args, null, null, null);
            cursor.moveToFirst();
            return readDetail(cursor);
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
            return null;
        } finally {
            AppHelper.closeCursor(cursor);
        }
    }

    /**
     * Full column set including the pinyin and sort-letter derivation; batchReplace uses it for
     * inserts and updateValues for updates, so both write identical columns.
     */
    private ContentValues toValues(PersonDetail detail) {
        return buildContentValues(detail, true);
    }

    /**
     * Writes each matching row's personId back to the same value, so no data changes, but the
     * returned row count tells batchReplace whether a row for p.id already exists.
     */
    private int updatePersonIdOnly(PersonDetail p, boolean from_person_db) {
        ContentValues cv = new ContentValues();
        cv.put("personId", StringUtils2.nullToEmpty(p.id));
        return getDatabase(from_person_db, true).update("PersonCacheItem", cv, "personId=?", new String[]{p.id});
    }

    /**
     * Maps a PersonDetail to column values. Most text fields go through nullToEmpty and store ''
     * rather than NULL; pinyin, jobTitle, clientId, lastUseTime, work_status and workStatusJson
     * are only put when non-empty, so an update leaves those stored columns unchanged when the
     * field is empty. sychFlag is never set here, and the pinyin branch writes person.pinyin and
     * person.sortLetter back as a side effect.
     */
    private ContentValues buildContentValues(PersonDetail person, boolean isIdNotNull) {
        ContentValues values = new ContentValues();

        values.put("personId", StringUtils2.nullToEmpty(person.id));
        values.put("wbUserId", StringUtils2.nullToEmpty(person.wbUserId));
        values.put("name", StringUtils2.nullToEmpty(person.name).trim());
        if (!StringUtils2.isEmpty(person.pinyin)) {
            values.put("pinyin", StringUtils2.nullToEmpty(person.pinyin).trim());
        }
        values.put("defaultPhone", StringUtils2.nullToEmpty(person.defaultPhone));
        values.put("department", StringUtils2.nullToEmpty(person.department));
        if (!StringUtils2.isEmpty(person.jobTitle)) {
            values.put("jobTitle", StringUtils2.nullToEmpty(person.jobTitle));
        }
        values.put("photoId", StringUtils2.nullToEmpty(person.photoId));
        values.put("photoUrl", StringUtils2.nullToEmpty(person.photoUrl));
        values.put("hasOpened", person.hasOpened);
        if (!StringUtils2.isEmpty(person.clientId)) {
            values.put("clientId", person.clientId);
        }
        values.put("menu", StringUtils2.nullToEmpty(person.menuStr));
        values.put("note", StringUtils2.nullToEmpty(person.note));
        values.put("subscribe", person.subscribe);
        values.put("share", person.share);
        values.put("extstatus", person.extstatus);
        values.put("status", person.status);
        values.put("fold", person.fold);
        values.put("manager", person.manager);
        values.put("reply", person.reply);
        values.put("canUnsubscribe", person.canUnsubscribe);
        values.put("i18nNames", StringUtils2.nullToEmpty(person.i18nNames));
        values.put("activeTime", person.activeTime);
        values.put("greeted", person.greeted);
        values.put("oid", person.oid);
        values.put("eid", person.eid);
        values.put("gender", person.gender);
        values.put("friendRemarks", person.friendRemarks);

        if (!StringUtils2.isEmpty(person.lastUseTime)) {
            values.put("lastUseTime", person.lastUseTime);
        }

        values.put("remindRegisterTime", person.remindRegisterTime);
        values.put("remark_name", person.remark_name);
        values.put("remark_companyname", person.remark_companyname);
        values.put("remark", person.remark);
        values.put("company", person.company);
        if (!TextUtils.isEmpty(person.workStatus)) {
            values.put("work_status", person.workStatus);
        }
        if (!TextUtils.isEmpty(person.workStatusJson)) {
            values.put("workStatusJson", person.workStatusJson);
        }
        // Defaults for names whose first pinyin character isn't an ASCII letter: '#' is what gets
        // shown, while 'Z#' is the sort key, which places those rows after 'Z' under
        // sortLetterSort ASC because "Z" < "Z#".
        String sortLetter = "#";
        String sortLetterSort = "Z#";
        if (!TextUtils.isEmpty(person.pinyin)) {
            // Example: pinyin 'li si' gives 'L' for both sortLetter and sortLetterSort; pinyin
            // starting with '3' fails [A-Z] and keeps '#' and 'Z#'.
            String first = person.pinyin.substring(0, 1).toUpperCase();
            if (first.matches("[A-Z]")) {
                sortLetter = first;
                sortLetterSort = first;
            }
        } else if (!StringUtils2.isBlank(person.name)) {
            String pinyin = PinyinUtils.toPinyin(person.name);
            person.pinyin = pinyin;
            values.put("pinyin", StringUtils2.nullToEmpty(pinyin).trim());
            String first = pinyin.substring(0, 1).toUpperCase();
            if (first.matches("[A-Z]")) {
                // person.sortLetter is only assigned in this derived branch; a supplied pinyin
                // leaves that field as it was.
                person.sortLetter = sortLetter = first;
                sortLetterSort = first;
            }
        }
        values.put("sortLetter", sortLetter);
        // Keeps the pairing explicit: every row shown under '#' is sorted under 'Z#', which
        // getSortLetters and getExtFriends rely on to put that group last.
        if (sortLetter.equals("#")) {
            values.put("sortLetterSort", "Z#");
        } else {
            values.put("sortLetterSort", sortLetterSort);
        }
        return values;
    }

    /**
     * Returns the person database when from_person_db is set, otherwise the cache database.
     */
    private DbOperations getDatabase(boolean from_person_db, boolean writable) {
        // Every other method chooses between the two stores through this call or by picking the
        // same two singletons directly, as getIdColumnName, queryByPersonIds and queryByWbUserIds
        // do.
        if (!from_person_db) {
            return CacheDatabase.getInstance();
        }
        return PersonDbOperations.getInstance();
    }

    /**
     * Returns 0 for an empty name or a column the cursor lacks, so readDetail and readBrief work
     * with cursors of any projection; a missing column reads the same as a stored 0.
     */
    private int getIntColumn(Cursor cursor, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int columnIndex = cursor.getColumnIndex(name);
        if (-1 != columnIndex) {
            return cursor.getInt(columnIndex);
        }
        return 0;
    }

    /**
     * Updates the row for detail.id in the store chosen by isExternal with the buildContentValues
     * columns. insertOrUpdate calls it with true to mirror a staff person into the person database
     * under its external id. Returns the number of rows changed.
     */
    private int updateDetailValues(PersonDetail detail, boolean isExternal) {
        ContentValues values = buildContentValues(detail, false);
        return getDatabase(isExternal, true).update("PersonCacheItem", values, "personId=?", new String[]{detail.id});
    }

    /**
     * Name of the integer row-id column of the chosen store, used by getByRowId and by the
     * getIdsByName and getIdsByPhone projections.
     */
    private String getIdColumnName(boolean fromPersonDb) {
        if (fromPersonDb) {
            return PersonDbOperations.getInstance().getIdColumn();
        }
        return CacheDatabase.getInstance().getIdColumn();
    }

    /**
     * Cache database only; getByWbUserIdInDb or getByWbUserIds reach the person database.
     */
    public PersonDetail getByWbUserId(String wbUserId) {
        return getByWbUserIdInDb(false, wbUserId);
    }

    /**
     * Returns the first row with this wbUserId, or null when none matches or the query fails;
     * failures are logged with their stack trace.
     */
    public PersonDetail getByWbUserIdInDb(boolean fromPersonDb, String wbUserId) {
        Cursor cursor = null;
        PersonDetail detail = null;
        try {
            cursor = getDatabase(fromPersonDb, false).query("PersonCacheItem", null, "wbUserId=?", new String[]{wbUserId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                detail = readDetail(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return detail;
    }

    /**
     * Counts every row of the chosen store with no status or sync filter, unlike
     * countSyncedPersons; the alias rows is what the cursor is read by. Returns 0 on failure.
     */
    public int countAll(boolean fromPersonDb) {
        DbOperations writer = getDatabase(fromPersonDb, false);
        int rows = 0;
        Cursor cursor = null;
        try {
            cursor = writer.rawQuery("SELECT count(*) AS rows FROM PersonCacheItem", null);
            cursor.moveToFirst();
            rows = cursor.getInt(cursor.getColumnIndex("rows"));
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return rows;
    }

    /**
     * Looks the cache database up by integer row id, the same id that getIdsByName and
     * getIdsByPhone return; null when absent or on failure.
     */
    public PersonDetail getByRowId(int id) {
        Cursor cursor = null;
        PersonDetail detail = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", null, getIdColumnName(false) + "=?", new String[]{"" + id}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                detail = readDetail(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return detail;
    }

    /**
     * Maps the current cursor row to a new PersonDetail, reading columns by name so narrower or
     * joined projections still work: missing text columns become null and missing int columns 0.
     * The cursor must already sit on a row, and this method doesn't move it.
     */
    public PersonDetail readDetail(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        PersonDetail detail = new PersonDetail();

        detail.id = cursor.getString(cursor.getColumnIndex("personId"));
        // Fallback id columns let cursors that name the id pid or participantId map as well; the
        // first non-null value wins.
        if (detail.id == null) {
            if (cursor.getColumnIndex("pid") >= 0) {
                detail.id = cursor.getString(cursor.getColumnIndex("pid"));
            }
        }
        if (detail.id == null) {
            if (cursor.getColumnIndex("participantId") >= 0) {
                detail.id = cursor.getString(cursor.getColumnIndex("participantId"));
            }
        }

        detail.wbUserId = getStringColumn(cursor, "wbUserId");

        // name is never null after reading: NULL becomes '' and surrounding spaces are trimmed,
        // matching how the write paths store it.
        detail.name = StringUtils2.nullToEmpty(getStringColumn(cursor, "name")).trim();
        detail.pinyin = getStringColumn(cursor, "pinyin");
        detail.defaultPhone = getStringColumn(cursor, "defaultPhone");
        detail.department = getStringColumn(cursor, "department");
        detail.jobTitle = getStringColumn(cursor, "jobTitle");
        detail.photoUrl = getStringColumn(cursor, "photoUrl");
        detail.photoId = getStringColumn(cursor, "photoId");
        detail.hasOpened = getIntColumn(cursor, "hasOpened");
        detail.status = getIntColumn(cursor, "status");
        detail.clientId = getStringColumn(cursor, "clientId");
        detail.sychFlag = getIntColumn(cursor, "sychFlag");
        detail.subscribe = getIntColumn(cursor, "subscribe");
        detail.share = getIntColumn(cursor, "share");
        detail.extstatus = getIntColumn(cursor, "extstatus");
        detail.fold = getIntColumn(cursor, "fold");
        detail.manager = getIntColumn(cursor, "manager");
        detail.reply = getIntColumn(cursor, "reply");
        detail.canUnsubscribe = getIntColumn(cursor, "canUnsubscribe");
        detail.i18nNames = getStringColumn(cursor, "i18nNames");
        detail.note = getStringColumn(cursor, "note");
        detail.menuStr = getStringColumn(cursor, "menu");
        detail.activeTime = getStringColumn(cursor, "activeTime");
        detail.greeted = getIntColumn(cursor, "greeted");
        detail.oid = getStringColumn(cursor, "oid");
        detail.eid = getStringColumn(cursor, "eid");
        detail.gender = getIntColumn(cursor, "gender");
        detail.friendRemarks = getStringColumn(cursor, "friendRemarks");
        detail.remindRegisterTime = getStringColumn(cursor, "remindRegisterTime");
        detail.remark_name = getStringColumn(cursor, "remark_name");
        detail.remark_companyname = getStringColumn(cursor, "remark_companyname");
        detail.remark = getStringColumn(cursor, "remark");
        detail.company = getStringColumn(cursor, "company");
        detail.lastUseTime = getStringColumn(cursor, "lastUseTime");
        detail.workStatus = getStringColumn(cursor, "work_status");
        detail.sortLetter = getStringColumn(cursor, "sortLetter");
        detail.contactName = getStringColumn(cursor, "contactName");
        detail.workStatusJson = getStringColumn(cursor, "workStatusJson");
        // An empty or NULL sortLetter reads back as '#', the same bucket the write paths use for
        // names that don't start with a letter.
        if (TextUtils.isEmpty(detail.sortLetter)) {
            detail.sortLetter = "#";
        }
        // company holds a JSON object whose name member is copied into company_name. Malformed
        // JSON is logged and leaves company_name unset, while the rest of the detail is still
        // returned.
        if (!StringUtils2.isBlank(detail.company)) {
            try {
                detail.company_name = NBSJSONObjectInstrumentation.init(detail.company).optString("name");
            } catch (JSONException e) {
                Logger.getInstance(TAG).error(e.getMessage());
            }
        }

        try {
            // menuStr is a JSON array of menu objects parsed one by one into detail.menu; a
            // failure stops at that item and keeps the items already added.
            if (detail.menuStr != null && !"".equals(detail.menuStr)) {
                JSONArray menus = NBSJSONArrayInstrumentation.init(detail.menuStr);
                for (int i = 0; i < menus.length(); i++) {
                    detail.menu.add(XtMenu.parse(menus.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        }
        return detail;
    }

    public PersonDetail getByPersonId(String person) {
        Cursor cursor = null;
        PersonDetail detail = null;
        try {
            // A personId ending in AppConfig.extSuffix is read from the person database, anything
            // else, null included, from the cache database.
            boolean ext = person != null && person.endsWith(AppConfig.extSuffix);
            cursor = getDatabase(ext, false).query("PersonCacheItem", null, "personId=?", new String[]{person}, null, null, null);
            if (cursor.moveToFirst()) {
                detail = readDetail(cursor);
                // Only this lookup passes the name through ChannelNameTranslator; the other
                // readers return the stored name unchanged.
                detail.name = ChannelNameTranslator.translate(detail.name);
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return detail;
    }


    /**
     * Substring match on name in the cache database, ordered by pinyin, leaving out the current
     * user (Me). Returns null for an empty name, no match or a failure, otherwise a list.
     */
    public List<PersonDetail> searchByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Spaces are removed from the query first; example: input 'Li Si' becomes the pattern
        // '%LiSi%'.
        name = name.replace(" ", "");
        Cursor cursor = null;
        List<PersonDetail> details = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", null, "name like ?", new String[]{"%" + name + "%"}, null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                details = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    PersonDetail detail = readDetail(cursor);
                    if (!TextUtils.equals(detail.id, Me.get().id)) {
                        details.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return details;
    }

    /**
     * Routes by the same suffix test as getByPersonId, applied to the oid, and returns the first
     * match or null.
     */
    public PersonDetail getByOid(String id) {
        Cursor cursor = null;
        PersonDetail detail = null;
        try {
            boolean ext = id != null && id.endsWith(AppConfig.extSuffix);
            cursor = getDatabase(ext, false).query("PersonCacheItem", null, "oid=?", new String[]{id}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                detail = readDetail(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return detail;
    }

    /**
     * Matches key as a substring of defaultPhone or of the space-stripped pinyin, so 'zhangs'
     * finds pinyin 'zhang san'. key must not be null because replace runs before the try. Excludes
     * the current user and returns null when nothing matches.
     */
    public List<PersonDetail> searchByPhoneOrPinyin(String key) {
        key = key.replace(" ", "");
        Cursor cursor = null;
        List<PersonDetail> details = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", null,
                    "defaultPhone like ? or trim(replace(pinyin,' ','')) like ?",
                    new String[]{"%" + key + "%", "%" + key + "%"}, null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                details = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    PersonDetail detail = readDetail(cursor);
                    if (!TextUtils.equals(detail.id, Me.get().id)) {
                        details.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return details;
    }

    /**
     * Splits ids by the extSuffix test, queries each store once through the batched lookup without
     * the active filter, and returns staff rows first, then external ones. Empty ids are dropped;
     * null or empty input gives null, otherwise a list that may be empty.
     */
    public List<PersonDetail> getByIdList(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<PersonDetail> detailList = new ArrayList<>();
        List<String> extIds = new ArrayList<>();
        List<String> staffIds = new ArrayList<>();

        for (int i = 0; i < ids.size(); i++) {
            if (TextUtils.isEmpty(ids.get(i))) {
                continue;
            }
            if (ids.get(i).endsWith(AppConfig.extSuffix)) {
                extIds.add(ids.get(i));
            } else {
                staffIds.add(ids.get(i));
            }
        }

        List<PersonDetail> extEmployee = queryByPersonIds(extIds, true, false);
        List<PersonDetail> staffEmployee = queryByPersonIds(staffIds, false, false);
        if (staffEmployee != null) {
            detailList.addAll(staffEmployee);
        }
        if (extEmployee != null) {
            detailList.addAll(extEmployee);
        }
        return detailList;
    }

    /**
     * Same batched lookup as queryByPersonIds but keeps only persons whose isAcitived() is true.
     */
    public List<PersonDetail> getByPersonIds(List<String> ids, boolean from_person_db) {
        return queryByPersonIds(ids, from_person_db, true);
    }

    /**
     * Looks ids up in chunks of at most 200, each as one IN (?, ?, ...) query with bound
     * parameters, which keeps the placeholder count of every statement bounded. A failing chunk is
     * logged and skipped, so the result can be partial. Rows come in database order, not the order
     * of ids, and ids with no row are simply absent.
     */
    public List<PersonDetail> queryByPersonIds(List<String> ids, boolean fromPersonDb, boolean isValidation) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<PersonDetail> details = new LinkedList<>();
        Cursor cursor = null;
        int size = ids.size();
        int loop = 1;
        // loop is the number of chunks, ceil(size / 200): 450 ids give 3, 400 give 2 and 1 gives
        // 1.
        if (size % 200 == 0) {
            loop = size / 200;
        } else if (size % 200 > 0) {
            loop = size / 200 + 1;
        }
        for (int k = 0; k < loop; k++) {
            int start = k * 200;
            int end;
            // The last chunk ends at size: 450 ids yield [0,200), [200,400) and [400,450). When
            // size is a multiple of 200 the remainder is 0, so end is set to a full chunk instead.
            if (k == loop - 1) {
                end = k * 200 + size % 200;
                if (size % 200 == 0) {
                    end = k * 200 + 200;
                }
            } else {
                end = (k + 1) * 200;
            }
            // A separate copy of the chunk feeds the placeholder loop and the argument array.
            List<String> newList = new ArrayList<String>(ids.subList(start, end));
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            String[] arr = new String[newList.size()];

            for (int i = 0; i < newList.size(); ++i) {
                sb.append("?,");
                arr[i] = newList.get(i);
            }
            // Removes the trailing comma; a chunk always holds at least one id, so the opening
            // parenthesis is never removed.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            try {
                DbOperations db = fromPersonDb ? PersonDbOperations.getInstance() : CacheDatabase.getInstance();
                cursor = db.rawQuery("select * from PersonCacheItem where personId in " + sb.toString(), arr);
                while (cursor.moveToNext()) {
                    // Goes through the singleton rather than this, so rows are always mapped by
                    // the instance getInstance returns.
                    PersonDetail detail = PersonStore.getInstance().readDetail(cursor);
                    if (isValidation) {
                        if (detail != null && detail.isAcitived()) {
                            details.add(detail);
                        }
                    } else {
                        if (detail != null) {
                            details.add(detail);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.getInstance(TAG).error(e.getMessage());
            } finally {
                AppHelper.closeCursor(cursor);
            }
        }
        return details;
    }

    /**
     * Same chunking as queryByPersonIds, 200 per IN list with partial results when a chunk fails,
     * but matched on wbUserId.
     */
    public List<PersonDetail> queryByWbUserIds(List<String> wbUserIds, boolean fromPersonDb, boolean isValidation) {
        if (wbUserIds == null || wbUserIds.isEmpty()) {
            return null;
        }
        List<PersonDetail> details = new LinkedList<>();
        Cursor cursor = null;
        int size = wbUserIds.size();
        int loop = 1;
        if (size % 200 == 0) {
            loop = size / 200;
        } else if (size % 200 > 0) {
            loop = size / 200 + 1;
        }
        for (int k = 0; k < loop; k++) {
            int start = k * 200;
            int end;
            if (k == loop - 1) {
                end = k * 200 + size % 200;
                if (size % 200 == 0) {
                    end = k * 200 + 200;
                }
            } else {
                end = (k + 1) * 200;
            }
            List<String> newList = new ArrayList<String>(wbUserIds.subList(start, end));
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            String[] arr = new String[newList.size()];

            for (int i = 0; i < newList.size(); ++i) {
                sb.append("?,");
                arr[i] = newList.get(i);
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            try {
                DbOperations db = fromPersonDb ? PersonDbOperations.getInstance() : CacheDatabase.getInstance();
                cursor = db.rawQuery("select * from PersonCacheItem where wbUserId in " + sb.toString(), arr);
                while (cursor.moveToNext()) {
                    PersonDetail detail = PersonStore.getInstance().readDetail(cursor);
                    if (isValidation) {
                        if (detail != null && detail.isAcitived()) {
                            details.add(detail);
                        }
                    } else {
                        if (detail != null) {
                            details.add(detail);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.getInstance(TAG).error(e.getMessage());
            } finally {
                AppHelper.closeCursor(cursor);
            }
        }
        return details;
    }

    /**
     * Exact name match in the cache database; with duplicate names the first row returned wins.
     * Null for an empty name, no match or a failure.
     */
    public String getPersonIdByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String userId = null;
        Cursor cursor = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", new String[]{"personId"}, "name=?", new String[]{name}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                userId = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return userId;
    }

    /**
     * Converts integer ids to personIds through Cache.getPersonById, dropping ids it can't
     * resolve; null or empty input gives null.
     */
    public List<String> toPersonIds(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<String> personIds = new ArrayList<>();
        for (Integer id : ids) {
            PersonDetail detail = Cache.getPersonById(id);
            if (detail != null) {
                personIds.add(detail.id);
            }
        }
        return personIds;
    }

    /**
     * One getByPersonId query per id, so each id is routed to its own store and misses are
     * dropped; a null list throws.
     */
    @Deprecated
    public LinkedList<PersonDetail> getDetailsByPersonIds(List<String> ids) {
        LinkedList<PersonDetail> details = new LinkedList<>();
        for (String id : ids) {
            PersonDetail detail = getByPersonId(id);
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * Returns one entry per id in input order, including null wherever getByPersonId finds
     * nothing. When Me.isCurrentMe recognises the id and the group is external, Me's own id is
     * looked up instead of the given one.
     */
    public LinkedList<PersonDetail> getGroupPersons(Group group, List<String> ids) {
        LinkedList<PersonDetail> persons = new LinkedList<>();
        for (String id : ids) {
            if (Me.get().isCurrentMe(id)) {
                if (group.isExtGroup()) {
                    persons.add(getByPersonId(Me.get().id));
                } else {
                    persons.add(getByPersonId(id));
                }
            } else {
                persons.add(getByPersonId(id));
            }
        }
        return persons;
    }

    /**
     * phones goes into the SQL as written, so the caller supplies a ready, quoted, comma-separated
     * list; the store is chosen by personId's suffix. A null personId or a failing query leaves
     * the returned list empty.
     */
    public List<PersonDetail> getByDefaultPhones(String personId, String phones) {
        List<PersonDetail> details = new ArrayList<>();
        String selection = "defaultPhone in (" + phones + ")";
        Cursor cursor = null;
        try {
            boolean from_person_db = personId.endsWith(AppConfig.extSuffix);
            cursor = getDatabase(from_person_db, false).query("PersonCacheItem", null, selection, null, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                details.add(readDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return details;
    }

    /**
     * One query per oid in the cache database, keeping at most the first row each; misses are
     * skipped, so the result can be shorter than oids but keeps their order. A null list returns
     * null.
     */
    public LinkedList<PersonDetail> getByOids(List<String> oids) {
        if (null == oids) {
            return null;
        }
        LinkedList<PersonDetail> details = new LinkedList<>();
        Cursor cursor = null;
        for (int i = 0; i < oids.size(); i++) {
            try {
                cursor = getDatabase(false, false).query("PersonCacheItem", null, "oid=?", new String[]{oids.get(i)}, null, null, null);
                cursor.moveToFirst();
                int count = cursor.getCount();
                if (count > 0) {
                    details.add(readDetail(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                Logger.logThrowable("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
            } finally {
                AppHelper.closeCursor(cursor);
            }
        }
        return details;
    }

    /**
     * For each id tries the cache database first and, only when isExternal is set, falls back to
     * the person database; the result keeps input order and drops ids found in neither.
     */
    public LinkedList<PersonDetail> getByWbUserIds(List<String> wbUserIds, boolean isExternal) {
        LinkedList<PersonDetail> details = new LinkedList<>();
        for (String id : wbUserIds) {
            PersonDetail detail = getByWbUserId(id);
            if (detail != null) {
                details.add(detail);
            } else {
                if (isExternal) {
                    detail = getByWbUserIdInDb(true, id);
                    if (detail != null) {
                        details.add(detail);
                    }
                }
            }
        }
        return details;
    }


    /**
     * Active rows (lowest status bit set) of the cache database, newest activeTime first. In
     * SQLite & binds tighter than =, so the filter reads (status & 1) = 1. Returns null on
     * failure, otherwise a list of up to limit rows.
     */
    public List<PersonDetail> getActiveRecent(int limit) {
        Cursor cursor = null;
        List<PersonDetail> list = null;
        try {
            cursor = getDatabase(false, false).rawQuery("select * from PersonCacheItem where status & 1=1 order by activeTime desc limit " + limit, null);
            cursor.moveToFirst();
            list = new LinkedList<>();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                list.add(readDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Takes the limit most recently used rows of the person database and only then keeps the
     * isExtFriend ones, so fewer than limit can come back. Null when no row has a lastUseTime or
     * on failure.
     */
    public List<PersonDetail> getRecentExtFriends(int limit) {
        Cursor cursor = null;
        List<PersonDetail> details = null;
        try {
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "lastUseTime is not null", null, null, null, "lastUseTime DESC limit " + String.valueOf(limit));
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                details = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    PersonDetail detail = readDetail(cursor);
                    if (detail.isExtFriend()) {
                        details.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }

        return details;
    }


    /**
     * Only non-external members are kept: each gets its id replaced in place by getPersonExtId and
     * is saved through saveDetails when that id isn't blank. The caller's PersonDetail objects
     * keep the rewritten id afterwards.
     */
    public void saveGroupMembers(List<PersonDetail> details, Group group) {
        if (group == null || details == null) {
            return;
        }

        List<PersonDetail> staffMember = new ArrayList<>();

        for (PersonDetail detail : details) {
            if (!detail.isExtPerson()) {
                detail.id = detail.getPersonExtId(detail);
                if (!StringUtils2.isBlank(detail.id)) {
                    staffMember.add(detail);
                }
            }
        }

        saveDetails(staffMember);
    }

    /**
     * Variant of bulkUpsert that never uses REPLACE: with checkExists each row is updated and
     * inserted when nothing matched, without it every row is inserted.
     */
    public void bulkInsert(List<ContentValues> values, boolean checkExists, boolean from_person_db) {
        bulkUpsert(values, checkExists, from_person_db, false);
    }

    /**
     * Single-person upsert with reference set, so a staff row that was updated is also mirrored
     * into the person database.
     */
    public void save(PersonDetail person) {
        insertOrUpdate(person, true);
    }

    /**
     * Writes all rows in one transaction, marking each as synced. With checkExists a row is
     * replaced (checkDeleted) or updated, and inserted when no row was updated.
     */
    public void bulkUpsert(List<ContentValues> values, boolean checkExists, boolean from_person_db, boolean checkDeleted) {
        // Null or empty input does nothing, not even the event. The start time only feeds the
        // timing log line, and each ContentValues is changed in place, so callers see sychFlag=1
        // afterwards.
        if (null != values && 0 != values.size()) {
            long start = System.currentTimeMillis();
            DbOperations db = getDatabase(from_person_db, true);
            try {
                db.beginTransaction();

                for (ContentValues cv : values) {

                    // sychFlag=1 marks the row as synced; countSyncedPersons, getSortLetters and
                    // the getIdsBy queries only see rows carrying it.
                    cv.put("sychFlag", 1);
                    String id = cv.getAsString("personId");

                    if (checkExists) {
                        // REPLACE deletes any row that conflicts on a unique constraint and
                        // inserts cv instead, so columns absent from cv lose their old values; it
                        // relies on the personId index from createPersonIndex to find that
                        // conflict.
                        if (checkDeleted) {
                            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                                NBSSQLiteInstrumentation.replace(((android.database.sqlite.SQLiteDatabase) (Object) db), "PersonCacheItem", null, cv);
                            } else {
                                db.replace("PersonCacheItem", null, cv);
                            }
                            continue;
                        }
                        // Otherwise update first and insert only when no row matched, which keeps
                        // the stored values of columns cv doesn't contain.
                        int affected = db.update("PersonCacheItem", cv, "personId=?", new String[]{id});

                        if (affected == 0) {
                            if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                                NBSSQLiteInstrumentation.insert(((android.database.sqlite.SQLiteDatabase) (Object) db), "PersonCacheItem", null, cv);
                            } else {
                                db.insert("PersonCacheItem", null, cv);
                            }
                        }
                    } else {
                        if ((Object) db instanceof android.database.sqlite.SQLiteDatabase) {
                            NBSSQLiteInstrumentation.insert(((android.database.sqlite.SQLiteDatabase) (Object) db), "PersonCacheItem", null, cv);
                        } else {
                            db.insert("PersonCacheItem", null, cv);
                        }
                    }
                }
                // Reached only when every write succeeded; an exception skips it, and
                // endTransaction then discards the whole batch under the usual
                // begin/successful/end contract.
                db.setTransactionSuccessful();
                long s = System.currentTimeMillis() - start;
                Logger.getInstance(TAG).verbose("XTPersonDataHelper", "bulkUpdateALL == " + s + " ms");
            } catch (Exception e) {
                Logger.getInstance(TAG).errorWithTag("bulkUpdateALL-->PersonDetail", e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
                // Posted in finally, so listeners are notified after a failed batch as well.
                BusProvider.post(new PersonsUpdatedEvent());
            }
        }
    }

    /**
     * 插入或者更新
     */
    public void insertOrUpdate(PersonDetail person, boolean reference) {
        // Builds its own values instead of calling buildContentValues: workStatusJson is always
        // written, NULL included, work_status never is, and sychFlag isn't touched. The store
        // follows person.id's extSuffix; an update comes first and an insert only when no row
        // matched. Exceptions are logged and swallowed.
        try {
            // person.id can be rewritten below for the mirror update; it is restored from this
            // copy before returning.
            String old_id = person.id;

            ContentValues values = new ContentValues();

            values.put("personId", StringUtils2.nullToEmpty(person.id));
            values.put("wbUserId", StringUtils2.nullToEmpty(person.wbUserId));
            values.put("name", StringUtils2.nullToEmpty(person.name).trim());
            if (!StringUtils2.isEmpty(person.pinyin)) {
                values.put("pinyin", StringUtils2.nullToEmpty(person.pinyin).trim());
            }
            values.put("defaultPhone", StringUtils2.nullToEmpty(person.defaultPhone));
            values.put("department", StringUtils2.nullToEmpty(person.department));
            if (!StringUtils2.isEmpty(person.jobTitle)) {
                values.put("jobTitle", StringUtils2.nullToEmpty(person.jobTitle));
            }
            values.put("photoId", StringUtils2.nullToEmpty(person.photoId));
            values.put("photoUrl", StringUtils2.nullToEmpty(person.photoUrl));
            values.put("hasOpened", person.hasOpened);
            values.put("status", person.status);
            if (!StringUtils2.isEmpty(person.clientId)) {
                values.put("clientId", person.clientId);
            }
            values.put("menu", StringUtils2.nullToEmpty(person.menuStr));
            values.put("note", StringUtils2.nullToEmpty(person.note));
            values.put("subscribe", person.subscribe);
            values.put("share", person.share);
            values.put("extstatus", person.extstatus);
            values.put("fold", person.fold);
            values.put("manager", person.manager);
            values.put("reply", person.reply);
            values.put("canUnsubscribe", person.canUnsubscribe);
            values.put("i18nNames", StringUtils2.nullToEmpty(person.i18nNames));
            values.put("activeTime", person.activeTime);
            values.put("greeted", person.greeted);
            values.put("oid", person.oid);
            values.put("eid", person.eid);
            values.put("gender", person.gender);
            values.put("friendRemarks", person.friendRemarks);
            values.put("remindRegisterTime", person.remindRegisterTime);
            values.put("remark_name", person.remark_name);
            values.put("remark_companyname", person.remark_companyname);
            values.put("remark", person.remark);
            values.put("company", person.company);
            values.put("workStatusJson", person.workStatusJson);
            if (!StringUtils2.isEmpty(person.lastUseTime)) {
                values.put("lastUseTime", person.lastUseTime);
            }

            // '#'/'Z#' are written first and only overwritten when the first pinyin character is
            // A-Z, the same rule as buildContentValues.
            String sortLetter = "#";
            String sortLetterSort = "Z#";
            values.put("sortLetter", sortLetter);
            values.put("sortLetterSort", sortLetterSort);

            if (!TextUtils.isEmpty(person.pinyin)) {
                String first = person.pinyin.substring(0, 1).toUpperCase();
                if (first.matches("[A-Z]")) {
                    sortLetter = first;
                    sortLetterSort = first;
                    values.put("sortLetter", sortLetter);
                    values.put("sortLetterSort", sortLetterSort);
                }
            } else if (!StringUtils2.isBlank(person.name)) {
                // Derived pinyin is written without the trim that supplied pinyin gets, and is
                // copied back onto person.
                String pinyin = PinyinUtils.toPinyin(person.name);
                person.pinyin = pinyin;
                values.put("pinyin", pinyin);
                String first = pinyin.substring(0, 1).toUpperCase();
                if (first.matches("[A-Z]")) {
                    person.sortLetter = sortLetter = first;
                    sortLetterSort = first;
                    values.put("sortLetter", sortLetter);
                    values.put("sortLetterSort", sortLetterSort);
                }
            }

            // External contacts are recognised by the suffix of their personId
            boolean reference_update = false;
            if (person.id != null && person.id.endsWith(AppConfig.extSuffix)) {
                reference_update = true;
            }
            DbOperations db = getDatabase(reference_update, true);
            int affected = db.update("PersonCacheItem", values, "personId=?", new String[]{person.id});

            // No row exists for this personId yet, so the row is inserted; personId is put again
            // with the raw id instead of the nullToEmpty value.
            if (affected == 0) {
                values.put("personId", person.id);
                db = getDatabase(reference_update, true);
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.insert("PersonCacheItem", "", values);
                } else {
                    NBSSQLiteInstrumentation.insert(((android.database.sqlite.SQLiteDatabase) (Object) db), "PersonCacheItem", "", values);
                }
            } else if (reference && null != person.id) {
                if (!person.id.endsWith(AppConfig.extSuffix)) {
                    person.id = Me.getExtId(person.wbUserId);
                }
                if (!TextUtils.isEmpty(person.id)) {
                    updateDetailValues(person, true);
                }
            }
            person.id = old_id;
        } catch (Exception e) {
            Logger.getInstance(TAG).errorWithTag("insertOrUpdate-->PersonDetail", "" + e.getMessage());
        }

    }

    /**
     * Update-then-insert of all values into the person database in one transaction, through
     * bulkInsert with checkExists; null or empty input returns before any work, so no event is
     * posted.
     */
    public void bulkSave(List<ContentValues> values) {

        if (null == values || 0 == values.size()) {
            return;
        }
        try {
            bulkInsert(values, true, true);
        } catch (Exception e) {
            Logger.getInstance(TAG).errorWithTag("bulkUpdateALL-->PersonDetail", e.getMessage());
        }
    }

    /**
     * Saves persons one at a time, each as its own write. AppSettings.flagEnabled is checked
     * before every save and, once false, the method returns at once without the timing log;
     * persons already saved stay saved.
     */
    public void saveDetails(List<PersonDetail> persons) {
        if (null == persons) {
            return;
        }

        long start = System.currentTimeMillis();
        int count = persons.size();
        for (PersonDetail p : persons) {
            if (!AppSettings.flagEnabled) {
                return;
            }
            save(p);
        }
        if (count > 0) {
            Logger.info("CACHE", "cache person(" + count + ") use:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Updates existing rows with the full column set and inserts the rest; see batchReplace with
     * setUrl false.
     */
    public void batchInsert(List<PersonDetail> persons, boolean from_person_db) {
        batchReplace(persons, false, from_person_db);
    }

    /**
     * Inserts a minimal cache-database row (personId, name, photoUrl and jobTitle when set) only
     * when no row exists for personId, so an existing, fuller record is never overwritten. The
     * existence check and the insert run separately, outside any transaction; failures are logged.
     */
    public void insertOrgPerson(OrgInfo person) {
        try {

            ContentValues values = new ContentValues();


            if (!StringUtils2.isEmpty(person.job)) {
                values.put("jobTitle", StringUtils2.nullToEmpty(person.job));
            }
            values.put("personId", StringUtils2.nullToEmpty(person.personId));
            values.put("photoUrl", StringUtils2.nullToEmpty(person.photoUrl));
            values.put("name", StringUtils2.nullToEmpty(person.name).trim());

            Cursor cursor = null;
            int count = 0;
            try {
                cursor = getDatabase(false, false).query("PersonCacheItem", null, "personId=?", new String[]{person.personId}, null, null, null);
                count = cursor.getCount();
            } catch (Exception e) {
                Logger.logThrowable("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
            } finally {
                AppHelper.closeCursor(cursor);
            }

            if (count <= 0) {
                DbOperations db = getDatabase(false, true);
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.insert("PersonCacheItem", "", values);
                } else {
                    NBSSQLiteInstrumentation.insert(((android.database.sqlite.SQLiteDatabase) (Object) db), "PersonCacheItem", "", values);
                }
            }
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "insertSimpleOrgPerson-->OrgInfo" + e.getMessage());
        }
    }

    /**
     * Works in two phases: each detail is first updated outside any transaction (full values, or
     * the personId probe when setUrl), and only details that matched no row are inserted
     * afterwards in one transaction. With setUrl, new rows get a photoUrl from
     * AppConfig.getPhotoUrl(wbUserId) and existing rows stay unchanged. Exceptions are swallowed
     * and the event is posted either way.
     */
    public void batchReplace(List<PersonDetail> persons, boolean setUrl, boolean from_person_db) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        ArrayList<ContentValues> list = new ArrayList<>();
        DbOperations db = getDatabase(from_person_db, true);
        try {
            for (PersonDetail detail : persons) {
                if (detail == null) {
                    continue;
                }
                int affected = setUrl ? updatePersonIdOnly(detail, from_person_db) : updateValues(detail, from_person_db);
                if (affected != 0) {
                    continue;
                }
                if (setUrl) {
                    detail.photoUrl = AppConfig.getPhotoUrl(detail.wbUserId);
                }
                list.add(toValues(detail));
            }
            // Begun only after the update loop, so updates already applied stay even if the
            // inserts are rolled back.
            db.beginTransaction();
            for (ContentValues values : list) {
                if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                    db.insert("PersonCacheItem", null, values);
                } else {
                    NBSSQLiteInstrumentation.insert(((android.database.sqlite.SQLiteDatabase) (Object) db), "PersonCacheItem", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // Wrapped because endTransaction also runs when the exception came before
            // beginTransaction; its own failure is ignored.
            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
        BusProvider.post(new PersonsUpdatedEvent());
    }

    /**
     * Inserts each org person that isn't cached yet, one insertOrgPerson call apiece, and logs the
     * timing for non-empty lists.
     */
    public void saveOrgPersons(List<OrgInfo> persons) {
        if (null == persons) {
            return;
        }
        long start = System.currentTimeMillis();

        int count = persons.size();
        for (OrgInfo p : persons) {
            insertOrgPerson(p);
        }
        if (count > 0) {
            Logger.info("CACHE", "cache person(" + count + ") use:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Builds personId/lastUseTime pairs for groups whose groupType is Group.SINGLE_GROUP and hands
     * them to RecentContactCacheItem. The partner is the first paticipantIds entry or, when that
     * list is empty, the first participant loaded by GroupCacheItem.loadPaticipant for groupId.
     * Other group types are ignored, and the call is made even when no pair was built.
     */
    public void updateRecentContacts(List<Group> groups, boolean pinned) {
        if (null == groups || groups.isEmpty()) {
            return;
        }
        List<ContentValues> values = new ArrayList<>();
        for (Group g : groups) {
            if (g.groupType == Group.SINGLE_GROUP) {
                ContentValues cv = new ContentValues();
                List<String> paticipantIds = g.paticipantIds;
                if (paticipantIds != null && !paticipantIds.isEmpty()) {
                    cv.put("personId", g.paticipantIds.get(0));
                    cv.put("lastUseTime", g.lastMsgSendTime);
                    values.add(cv);
                } else if (null != g && !TextUtils.isEmpty(g.groupId)) {
                    List<PersonDetail> ds = GroupCacheItem.loadPaticipant(g.groupId);
                    if (ds != null && !ds.isEmpty()) {
                        PersonDetail detail = ds.get(0);
                        if (detail != null && !TextUtils.isEmpty(detail.id)) {
                            cv.put("personId", detail.id);
                            cv.put("lastUseTime", g.lastMsgSendTime);
                            values.add(cv);
                        }
                    }
                }
            }
        }
        try {
            RecentContactCacheItem.insertOrUpdate(values);
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        }
    }

    /**
     * True when the first row with this defaultPhone has extstatus 1; no row or a failure gives
     * false.
     */
    public boolean isExternal(boolean from_person_db, String defaultPhone) {
        PersonDetail detail = findByDefaultPhone(from_person_db, defaultPhone);
        return detail != null && detail.extstatus == 1;
    }

    /**
     * Writes only subscribe for p.id and only in the cache database; a missing row is not created.
     */
    public void updateSubscribe(PersonDetail p) {
        DbOperations writer = getDatabase(false, true);
        if (!((Object) writer instanceof android.database.sqlite.SQLiteDatabase)) {
            writer.execSQL("update PersonCacheItem set subscribe=? where personId=?", new Object[]{p.subscribe, p.id});
        } else {
            NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) writer), "update PersonCacheItem set subscribe=? where personId=?", new Object[]{p.subscribe, p.id});
        }
    }

    /**
     * Refreshes the cached synced count, then compares it with limit. Example: with 30 synced rows
     * and limit 50 it returns true; once the cached value is positive, later calls reuse it
     * without querying.
     */
    public boolean isCountBelow(int limit) {
        LoginSession.loginFailCount = countSyncedPersons();
        return LoginSession.loginFailCount < limit;
    }

    /**
     * Deletes the given ids except rows with extstatus 1; in SQL a NULL extstatus doesn't satisfy
     * extstatus<>1 either, so those rows stay too. Ids are joined into the statement by
     * StringHelper.joinQuoted rather than bound, and deleteInBatches keeps each list to 50.
     */
    public void deleteByPersonIds(List<String> personIds, boolean from_person_db) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        String where = "extstatus<> 1 and " +
                "personId in (" +
                StringHelper.joinQuoted(personIds) +
                ")";
        DbOperations db = getDatabase(from_person_db, true);
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.delete("PersonCacheItem", where, null);
        } else {
            NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "PersonCacheItem", where, null);
        }
    }

    /**
     * Maps wbUserId to a UserWorkInfo for the group's active participants found in the cache
     * database. Participants are loaded through XTMessageDataHelper when the group has none, then
     * split into quoted batches of up to 50 by buildWbUserIdBatches. Rows with a NULL wbUserId or
     * personId are skipped; a null group, no participants or a failure in any batch makes the
     * whole result null.
     */
    public HashMap<String, UserWorkInfo> getMemberInfoMap(Group group) {
        if (group == null) {
            return null;
        }
        HashMap<String, UserWorkInfo> map = new HashMap<>();
        List<PersonDetail> participant = group.paticipant;
        if (participant == null || participant.isEmpty()) {
            // Fills group.paticipant, which the next line reads from the group again rather than
            // from the local variable.
            XTMessageDataHelper.loadParticipantsInto(group);
        }
        List<String> batches = buildWbUserIdBatches(group.paticipant);
        if (batches == null) return null;
        Cursor cursor = null;
        String sql;
        for (String s : batches) {
            try {
                // Each batch is already quoted and escaped, so it goes straight into the IN list;
                // (status&1)==1 keeps active persons only.
                sql = "select wbUserId, personId, work_status,name,department from  PersonCacheItem where (status&1)==1 and wbUserId in ("
                        + s + ")";
                cursor = getDatabase(false, false).rawQuery(sql, null);

                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    if (cursor.getString(0) == null || cursor.getString(1) == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    UserWorkInfo userWorkInfo = new UserWorkInfo();
                    userWorkInfo.wbUserId = cursor.getString(0);
                    userWorkInfo.personId = cursor.getString(1);
                    userWorkInfo.workStatus = cursor.getString(2);
                    userWorkInfo.teamName = cursor.getString(3); //teamName 记录人名
                    userWorkInfo.department = cursor.getString(4);
                    map.put(cursor.getString(0), userWorkInfo);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                Logger.getInstance(TAG).error(e.getMessage());
                return null;
            } finally {
                AppHelper.closeCursor(cursor);
            }
        }
        return map;
    }

    /**
     * Deletes from the person database in slices of 50 ids; example: 120 ids give [0,50), [50,100)
     * and [100,120). Any exception is swallowed, and slices deleted before it stay deleted.
     */
    public void deleteInBatches(List<String> paticipantIds) {
        try {
            if (paticipantIds != null && paticipantIds.size() > 0) {
                if (paticipantIds.size() <= 50) {
                    deleteByPersonIds(paticipantIds, true);
                } else {
                    for (int i = 0; i < paticipantIds.size(); i += 50) {
                        int next = i + 50;
                        if (next > paticipantIds.size()) {
                            next = paticipantIds.size();
                        }
                        deleteByPersonIds(paticipantIds.subList(i, next), true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public PersonDetail findByPersonId(String pid, boolean from_person_db) {
        return queryFirst("personId=?", new String[]{pid}, from_person_db);
    }

    /**
     * Unlike findByDefaultPhone this only returns external contacts (extstatus=1).
     */
    public PersonDetail findByPhone(String phone, boolean from_person_db) {
        return queryFirst("defaultPhone=? and extstatus=1", new String[]{phone}, from_person_db);
    }

    /**
     * Removes every cache-database row whose personId starts with 'XT-'; the hyphen is literal in
     * LIKE, unlike _.
     */
    public void deleteXtPersons() {
        try {
            DbOperations writer = getDatabase(false, true);

            if (!((Object) writer instanceof android.database.sqlite.SQLiteDatabase)) {
                writer.execSQL("delete from PersonCacheItem where personId like 'XT-%'");
            } else {
                NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) writer), "delete from PersonCacheItem where personId like 'XT-%'");
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        }
    }

    /**
     * reference selects the person database, as from_person_db does elsewhere.
     */
    public PersonDetail findByWbUserId(String wbUserId, boolean reference) {
        return queryFirst("wbUserId=?", new String[]{wbUserId}, reference);
    }

    /**
     * All external contacts (extstatus=1) of the person database, ordered by sortLetterSort and
     * then pinyin, so the '#' group comes last. Null when none exist or on failure.
     */
    public List<PersonDetail> getExtFriends() {
        Cursor cursor = null;
        List<PersonDetail> details = null;
        try {
            cursor = getDatabase(true, false).query("PersonCacheItem", null,
                    "extstatus is not null and extstatus = 1", null, null, null, "sortLetterSort ASC,pinyin ASC");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                details = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    PersonDetail detail = readDetail(cursor);
                    if (detail != null) {
                        details.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return details;
    }

    /**
     * Lighter mapping than readDetail: it skips clientId, sychFlag, subscribe, share, fold,
     * manager, reply, canUnsubscribe, i18nNames, note, menu, activeTime, greeted, eid and
     * friendRemarks, and has no participantId fallback, so those fields keep their PersonDetail
     * defaults.
     */
    public PersonDetail readBrief(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        PersonDetail detail = new PersonDetail();
        detail.id = cursor.getString(cursor.getColumnIndex("personId"));
        if (detail.id == null) {
            if (cursor.getColumnIndex("pid") >= 0) {
                detail.id = cursor.getString(cursor.getColumnIndex("pid"));
            }
        }
        detail.wbUserId = getStringColumn(cursor, "wbUserId");
        detail.name = StringUtils2.nullToEmpty(getStringColumn(cursor, "name")).trim();
        detail.pinyin = getStringColumn(cursor, "pinyin");
        detail.defaultPhone = getStringColumn(cursor, "defaultPhone");
        detail.department = getStringColumn(cursor, "department");
        detail.jobTitle = getStringColumn(cursor, "jobTitle");
        detail.photoUrl = getStringColumn(cursor, "photoUrl");
        detail.photoId = getStringColumn(cursor, "photoId");
        detail.hasOpened = getIntColumn(cursor, "hasOpened");
        detail.status = getIntColumn(cursor, "status");
        detail.extstatus = getIntColumn(cursor, "extstatus");
        detail.oid = getStringColumn(cursor, "oid");
        detail.gender = getIntColumn(cursor, "gender");
        detail.remindRegisterTime = getStringColumn(cursor, "remindRegisterTime");
        detail.remark_name = getStringColumn(cursor, "remark_name");
        detail.remark_companyname = getStringColumn(cursor, "remark_companyname");
        detail.remark = getStringColumn(cursor, "remark");
        detail.company = getStringColumn(cursor, "company");
        detail.lastUseTime = getStringColumn(cursor, "lastUseTime");
        detail.workStatus = getStringColumn(cursor, "work_status");
        detail.sortLetter = getStringColumn(cursor, "sortLetter");
        detail.contactName = getStringColumn(cursor, "contactName");
        detail.workStatusJson = getStringColumn(cursor, "workStatusJson");
        if (TextUtils.isEmpty(detail.sortLetter)) {
            detail.sortLetter = "#";
        }

        if (!StringUtils2.isBlank(detail.company)) {
            try {
                detail.company_name = NBSJSONObjectInstrumentation.init(detail.company).optString("name");
            } catch (JSONException e) {
                Logger.getInstance(TAG).error(e.getMessage());
            }
        }
        return detail;
    }

    /**
     * Runs a caller-supplied selection with exactly one bound argument in the cache database, so
     * the selection must contain a single ?. Returns every match, or the rows read before a
     * failure.
     */
    public List<PersonDetail> queryWhere(String selection, String args) {
        List<PersonDetail> details = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", null, selection, new String[]{args}, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                details.add(readDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return details;
    }

    /**
     * Full update through buildContentValues; returns the number of rows matched, which
     * batchReplace uses to decide whether to insert.
     */
    public int updateValues(PersonDetail detail, boolean from_person_db) {
        ContentValues cv = toValues(detail);
        return getDatabase(from_person_db, true).update("PersonCacheItem", cv, "personId=?", new String[]{detail.id});
    }

    /**
     * Writes a NULL lastUseTime to both the person row and the recent-contact table.
     */
    public void clearLastUseTime(String personId) {
        updateLastUseTime(personId, null);
    }

    public void updateLastUseTime(String personId, String time) {
        // Store chosen by the extSuffix test; the update simply changes nothing when no row
        // matches.
        boolean from_person_db = personId != null && personId.endsWith(AppConfig.extSuffix);
        DbOperations db = getDatabase(from_person_db, true);
        if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
            db.execSQL("update PersonCacheItem set lastUseTime=? where personId=?", new Object[]{time, personId});
        } else {
            NBSSQLiteInstrumentation.execSQL(((android.database.sqlite.SQLiteDatabase) (Object) db), "update PersonCacheItem set lastUseTime=? where personId=?", new Object[]{time, personId});
        }
        // the frequent contacts read the recent contacts table
        ContentValues recent = new ContentValues();
        recent.put("personId", personId);
        recent.put("lastUseTime", time);
        // RecentContactCacheItem receives the pair even when no person row was updated above.
        RecentContactCacheItem.insertOrUpdate(Collections.singletonList(recent));
    }

    /**
     * Public counterpart of getIntColumn: returns null for an empty name or a column the cursor
     * lacks.
     */
    public String getStringColumn(Cursor cursor, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int columnIndex = cursor.getColumnIndex(name);
        if (-1 != columnIndex) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * Upserts work_status per personId in one cache-database transaction and updates Me's
     * in-memory status when the id is the current user. Me is changed before the write and stays
     * changed if the transaction fails. Rows created here hold only personId and work_status plus
     * column defaults; exceptions are swallowed and leave the batch uncommitted.
     */
    @Deprecated
    public void updateWorkStatuses(List<PersonStatus> states) {
        if (states == null || states.size() <= 0) {
            return;
        }
        DbOperations db = getDatabase(false, true);
        try {
            db.beginTransaction();
            for (PersonStatus personStatus : states) {
                if (TextUtils.equals(personStatus.personId, Me.get().id)) {
                    Me.get().setWorkStatus(personStatus.status);
                }
                ContentValues cv = new ContentValues();
                cv.put("personId", personStatus.personId);
                cv.put("work_status", personStatus.status);

                int affected = db.update("PersonCacheItem", cv, "personId = ?", new String[]{personStatus.personId});
                if (affected == 0) {
                    if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                        db.insert("PersonCacheItem", null, cv);
                    } else {
                        NBSSQLiteInstrumentation.insert(((android.database.sqlite.SQLiteDatabase) (Object) db), "PersonCacheItem", null, cv);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Name substring search in the person database, keeping only isExtFriend rows; null for an
     * empty name, no match or a failure.
     */
    public List<PersonDetail> searchExtFriendsByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        name = name.replace(" ", "");
        Cursor cursor = null;
        List<PersonDetail> details = null;
        try {
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "name like ?", new String[]{"%" + name + "%"}, null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                details = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    PersonDetail detail = readDetail(cursor);
                    if (detail.isExtFriend()) {
                        details.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return details;
    }

    /**
     * Phone or pinyin substring search in the person database, filtered to isExtFriend; key must
     * not be null because replace runs before the try.
     */
    public List<PersonDetail> searchExtFriendsByPhone(String key) {
        key = key.replace(" ", "");
        Cursor cursor = null;
        List<PersonDetail> details = null;
        try {
            cursor = getDatabase(true, false).query("PersonCacheItem", null,
                    "defaultPhone like ? or trim(replace(pinyin,' ','')) like ?",
                    new String[]{"%" + key + "%", "%" + key + "%"}, null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                details = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    PersonDetail detail = readDetail(cursor);
                    if (detail.isExtFriend()) {
                        details.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return details;
    }

    /**
     * Counts external contacts (extstatus=1) in the person database from the size of the result
     * cursor. Returns -1, not 0, when there are none or the query fails; -1 covers both cases.
     */
    public int countExtStatus() {
        int count = -1;
        Cursor cursor = null;
        try {
            cursor = getDatabase(true, false).query("PersonCacheItem", null, "extstatus=1", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return count;
    }


    /**
     * Returns the distinct sort letters of the contacts, concatenated in sort order.
     */
    public String getSortLetters(boolean isExt) {
        // Example: rows with letters A, B and # give 'AB#', because '#' is grouped under the sort
        // key 'Z#'. The non-external mode reads active, synced cache rows without XT or EXT
        // prefixes and other than 'XT-10000'; the external mode reads person-database rows with
        // extstatus=1.
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;
        try {
            if (!isExt) {
                String sql = "select sortLetter from PersonCacheItem where personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' group by sortLetter order by sortLetterSort asc";
                cursor = getDatabase(false, false).rawQuery(sql, null);
            } else {
                String sql = "select sortLetter from PersonCacheItem where extstatus is not null and extstatus =1 group by sortLetter order by sortLetterSort asc";
                cursor = getDatabase(true, false).rawQuery(sql, null);

            }
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    String letter = cursor.getString(cursor.getColumnIndex("sortLetter"));
                    if (!TextUtils.isEmpty(letter)) {
                        sb.append(letter);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return sb.toString();
    }

    /**
     * Integer row ids of active, synced cache rows whose name contains name, ordered by name, with
     * XT- and EXT-prefixed ids excluded; these ids suit getByRowId. Failures return the ids read
     * so far.
     */
    public List<Integer> getIdsByName(String name) {
        List<Integer> ids = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", new String[]{getIdColumnName(false)},
                    "sychFlag=1 and (status&1)==1 and personId not like 'XT-%' and personId not like 'EXT_%' and name like ?",
                    new String[]{"%" + name + "%"}, null, null, "name asc");
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                ids.add(cursor.getInt(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return ids;
    }

    /**
     * Same as getIdsByName but matched on defaultPhone, with no prefix exclusion and no ordering.
     */
    public List<Integer> getIdsByPhone(String phone) {
        List<Integer> ids = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase(false, false).query("PersonCacheItem", new String[]{getIdColumnName(false)},
                    "sychFlag=1 and (status&1)==1 and defaultPhone like ?", new String[]{"%" + phone + "%"}, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                ids.add(cursor.getInt(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.logThrowable("PersonCacheItem", e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return ids;
    }


    /**
     * Schema of PersonCacheItem, built once in the static initializer; it declares columns and
     * defaults only, while the unique personId index comes from createPersonIndex. Column names
     * here must match the strings used by the read and write methods above.
     */
    public static final class PersonTable implements BaseColumns {
        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable("PersonCacheItem");
            // personId is NOT NULL with no default, so every insert has to supply it.
            table.addColumnWithDefault("personId", Column.DataType.TEXT, "NOT NULL");
            table.addTypedColumn("wbUserId", Column.DataType.TEXT);
            table.addTypedColumn("name", Column.DataType.TEXT);
            table.addTypedColumn("pinyin", Column.DataType.TEXT);
            // Defaults apply only to inserts that omit the column; buildContentValues and
            // insertOrUpdate always supply share, subscribe, fold, reply, canUnsubscribe and
            // manager, so the defaults matter for rows created by insertOrgPerson and
            // updateWorkStatuses.
            table.addColumnWithDefault("share", Column.DataType.INTEGER, "NOT NULL DEFAULT 1");
            table.addTypedColumn("defaultPhone", Column.DataType.TEXT);
            table.addTypedColumn("department", Column.DataType.TEXT);
            table.addTypedColumn("jobTitle", Column.DataType.TEXT);
            table.addTypedColumn("photoId", Column.DataType.TEXT);
            table.addTypedColumn("photoUrl", Column.DataType.TEXT);
            table.addTypedColumn("lastUseTime", Column.DataType.TEXT);
            table.addTypedColumn("hasOpened", Column.DataType.INTEGER);
            table.addColumnWithDefault("subscribe", Column.DataType.INTEGER, "NOT NULL DEFAULT 1");
            table.addColumnWithDefault("fold", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addColumnWithDefault("reply", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addColumnWithDefault("canUnsubscribe", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addTypedColumn("i18nNames", Column.DataType.TEXT);
            table.addTypedColumn("menu", Column.DataType.TEXT);
            table.addColumnWithDefault("manager", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            table.addTypedColumn("note", Column.DataType.TEXT);
            table.addTypedColumn("status", Column.DataType.INTEGER);
            table.addTypedColumn("activeTime", Column.DataType.TEXT);
            table.addTypedColumn("greeted", Column.DataType.INTEGER);
            table.addTypedColumn("oid", Column.DataType.TEXT);
            table.addTypedColumn("eid", Column.DataType.TEXT);
            table.addTypedColumn("contact2", Column.DataType.TEXT);
            table.addTypedColumn("parttimejob", Column.DataType.TEXT);
            // Only bulkUpsert sets sychFlag; rows written by the other paths keep whatever value
            // they already had, or NULL when newly inserted.
            table.addTypedColumn("sychFlag", Column.DataType.INTEGER);
            table.addTypedColumn("clientId", Column.DataType.TEXT);
            table.addTypedColumn("extstatus", Column.DataType.INTEGER);
            table.addTypedColumn("gender", Column.DataType.INTEGER);
            table.addTypedColumn("friendRemarks", Column.DataType.TEXT);
            table.addTypedColumn("remindRegisterTime", Column.DataType.TEXT);
            table.addTypedColumn("remark_name", Column.DataType.TEXT);//备注名
            table.addTypedColumn("remark_companyname", Column.DataType.TEXT);//备注公司名
            table.addTypedColumn("remark", Column.DataType.TEXT);//备注
            table.addTypedColumn("company", Column.DataType.TEXT);//公司
            table.addTypedColumn("work_status", Column.DataType.TEXT);
            table.addTypedColumn("sortLetter", Column.DataType.TEXT);
            // Holds 'Z#' for the '#' bucket so that group sorts after Z.
            table.addTypedColumn("sortLetterSort", Column.DataType.TEXT);
            table.addTypedColumn("workStatusJson", Column.DataType.TEXT);
            TABLE = table;
        }
    }
}
