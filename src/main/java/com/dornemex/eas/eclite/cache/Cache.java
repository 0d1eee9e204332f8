/*
 * Provides one static entry point to the app's local cache. Person rows are read from the
 * PersonCacheItem table with raw SQL, groups and messages go through the group, public-group and
 * message cache item helpers, and per-user settings are kept in user preferences keyed by the
 * current account's cust3gNo. Person lookups share one in-memory LruCache: the read methods fill
 * it, and cachePerson removes an entry before rewriting that row, so the next read reloads it.
 * Message batches are written inside one database transaction, and only after that is the
 * conversation's last update time recorded. Many methods near the end only forward to others under
 * other names.
 */
package com.dornemex.eas.eclite.cache;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import com.melvenix.android.config.ConfigConstants;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.GroupPrefs;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.AppSettings;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import app.store.AppPrefs;
import app.store.AppConfig;
import app.store.UserPrefs;
import app.database.CacheDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

@NBSInstrumented
public class Cache {

    /**
     * In-memory person map shared by getPersonById, getPersonDetail and cachePerson. With the
     * default LruCache sizing each entry counts as one, so up to 2000 persons stay cached before
     * the least recently used is evicted.
     */
    private static LruCache<String, PersonDetail> personCache = new LruCache<String, PersonDetail>(2000);

    /**
     * Fetched once when the class loads. Every per-user preference key below is scoped by its
     * getCust3gNo() value.
     */
    private static AppConfig accountHelper = AppConfig.getInstance();


    public static String getSingleGroupId(String groupId) {
        return GroupCacheItem.getSingleGroupId(groupId);
    }

    /**
     * Returns subscribed rows whose personId starts with XT-, ordered by name. type is bound into
     * the subscribe column; when type is 1 the query also requires canUnsubscribe=1, so only
     * entries the user may drop are listed.
     */
    public static List<PersonDetail> loadSubscribedPersons(int type) {
        List<PersonDetail> persons = new LinkedList<PersonDetail>();
        Set<Integer> idsets = new HashSet<Integer>();
        Cursor c = null;
        try {
            // The LIKE pattern 'XT-%' uses the SQL wildcard %, so it matches any personId
            // beginning with XT-.
            c = CacheDatabase.getInstance().rawQuery(
                    "SELECT * FROM PersonCacheItem where  personId like 'XT-%' and subscribe=? " + (type == 1 ? "and canUnsubscribe=1 " : "") + "ORDER BY name",
                    new String[]{type + ""});
            // The row id column is used to de-duplicate, because the same personId could appear on
            // more than one row.
            int idx = c.getColumnIndex(CacheDatabase.getInstance().getIdColumn());
            while (c.moveToNext()) {
                int personId = c.getInt(idx);
                String stuId = c.getString(c.getColumnIndex("personId"));
                // Skips the signed-in user's own entry and any row id already taken, so each row
                // id appears at most once in the result.
                if (stuId.equals(Me.get().id) || idsets.contains(personId)) {
                    continue;
                }

                PersonDetail person = new PersonDetail();
                person.id = c.getString(c.getColumnIndex("personId"));
                person.name = c.getString(c.getColumnIndex("name"));
                person.photoUrl = c.getString(c.getColumnIndex("photoUrl"));
                person.photoId = c.getString(c.getColumnIndex("photoId"));
                person.hasOpened = c.getInt(c.getColumnIndex("hasOpened"));
                person.subscribe = c.getInt(c.getColumnIndex("subscribe"));
                person.reply = c.getInt(c.getColumnIndex("reply"));
                person.manager = c.getInt(c.getColumnIndex("manager"));
                person.i18nNames = c.getString(c.getColumnIndex("i18nNames"));
                person.canUnsubscribe = c.getInt(c.getColumnIndex("canUnsubscribe"));
                person.note = c.getString(c.getColumnIndex("note"));
                person.menuStr = c.getString(c.getColumnIndex("menu"));
                // The menu column holds a JSON array of menu objects. Each one is parsed with
                // XtMenu.parse and appended to person.menu. A parse failure is swallowed, which
                // leaves the menu holding whatever was parsed before the bad entry.
                if (person.menuStr != null && !"".equals(person.menuStr)) {
                    try {
                        JSONArray array = NBSJSONArrayInstrumentation.init(person.menuStr);
                        for (int i = 0; i < array.length(); i++) {
                            person.menu.add(XtMenu.parse(array.getJSONObject(i)));
                        }
                    } catch (Exception e) {
                    }
                }

                // The row id is recorded only after the person is fully built, so a row whose menu
                // failed to parse is still kept.
                idsets.add(personId);
                persons.add(person);
            }

        } catch (Exception e) {
            // Any query or cursor failure is only logged, and the caller gets the persons gathered
            // so far, possibly an empty list.
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        // The list is never null. The cursor is closed in the finally block whether or not the
        // loop finished.
        return persons;
    }

    /**
     * Per-user flag, false when never set. setAllowNotAdminInvited writes the same key.
     */
    public static boolean isAllowNotAdminInvited() {
        return UserPrefs.getInstance().getBooleanForUser(accountHelper.getCust3gNo(), "enable_allow_not_admin_invited",
                false);
    }

    /**
     * Unlike the other flags here, this one defaults to true when no value has been stored for the
     * account.
     */
    public static boolean isJoinDeptEnabled() {
        return UserPrefs.getInstance().getBooleanForUser(accountHelper.getCust3gNo(), "enable_join_dept", true);
    }

    public static boolean isShowNavorgPersonCount() {
        return UserPrefs.getInstance().getBooleanForUser(accountHelper.getCust3gNo(), "isShowNavorgPersonCount", false);
    }

    public static boolean isUseHeadphone() {
        return UserPrefs.getInstance().getBooleanForUser(accountHelper.getCust3gNo(), "use_headphone", false);
    }

    public static Group getGroupById(String groupId) {
        return GroupCacheItem.loadGroup(groupId, "");
    }

    public static List<Group> loadGroupsWithLimit(boolean isPublic, int limit) {
        return GroupCacheItem.loadGroupsHasLimit(isPublic, limit);
    }

    public static List<RecMessageItem> getMessagesFromCache(String coversation_id, String create_acctId) {
        return MsgCacheItem.loadMsgFromCache2(coversation_id, create_acctId, "");
    }

    public static Group getGroupByPublicId(String publicId) {
        return GroupCacheItem.loadGroup("", publicId);
    }

    /**
     * Keeps every entry of persons1 in its original order, then appends persons2 entries that have
     * a non-blank wbUserId not already present in persons1. For example, persons1 with wbUserIds
     * [a, b] and persons2 with [b, c, ""] gives [a, b, c].
     */
    public static List<PersonDetail> mergeDistinctPersons(List<PersonDetail> persons1, List<PersonDetail> persons2) {
        List<PersonDetail> persons = new ArrayList<PersonDetail>();
        // persons1 is copied as is, so its own duplicates and blank-id entries are kept.
        persons.addAll(persons1);
        for (PersonDetail person : persons2) {
            // A second-list person without a wbUserId cannot be compared, so it is dropped instead
            // of added.
            if (StringUtils2.isBlank(person.wbUserId)) {
                continue;
            }

            boolean flag = true;
            // Only persons1 is searched, so two equal wbUserIds that both come from persons2 would
            // both be added.
            for (PersonDetail p : persons1) {
                if (!StringUtils2.isBlank(p.wbUserId)) {
                    if (person.wbUserId.equals(p.wbUserId)) {
                        flag = false;
                        break;
                    }
                }
            }

            if (flag) {
                persons.add(person);
            }
        }
        return persons;
    }

    public static void setCacheT9DataVersion(int t9DataVersion) {
        UserPrefs.getInstance().putIntForUser(accountHelper.getCust3gNo(), "cache_t9_data_version", t9DataVersion);
    }

    public static void setAllowNotAdminInvited(boolean enable) {
        UserPrefs.getInstance().putBooleanForUser(accountHelper.getCust3gNo(), "enable_allow_not_admin_invited", enable);
    }

    public static void setJoinDeptEnabled(boolean enabled) {
        UserPrefs.getInstance().putBooleanForUser(accountHelper.getCust3gNo(), "enable_join_dept", enabled);
    }

    public static void setCurrentUserGroupFetchTime(String value) {
        // Stores the fetch time under the current account's id, exactly as
        // setGroupLastFetchTime(value) does.
        setGroupLastFetchTime(AppConfig.getInstance().getCust3gNo(), value);

        TextUtils.isEmpty(GroupPrefs.getExitGroupsLastUpdateTime());
    }

    public static void setGroupLastFetchTime(String value) {
        setGroupLastFetchTime(AppConfig.getInstance().getCust3gNo(), value);
    }

    /**
     * Writes group_last_fetch_time for the given account. getGroupLastFetchTime reads it back, and
     * resetGroupLastFetchTime clears it to an empty string.
     */
    public static void setGroupLastFetchTime(String accountId, String value) {
        UserPrefs.getInstance().putStringForUser(accountId, "group_last_fetch_time", value);
    }

    public static void setLastCameraImgFilename(String filename) {
        UserPrefs.getInstance().putStringForUser(accountHelper.getCust3gNo(), "last_camera_imgfilename", filename);
    }

    /**
     * Does nothing unless there is an item and a non-empty publicId.
     */
    public static void updateLastMessage(String groupId, String publicId, RecMessageItem item) {
        if (item != null && !TextUtils.isEmpty(publicId)) {
            // The helper is built with type 0 when there is no groupId and type 3 otherwise, with
            // the groupId passed along. The public account's last message is then updated through
            // it.
            int type = TextUtils.isEmpty(groupId) ? 0 : 3;
            XTMessageDataHelper xTMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(),
                    type, groupId);
            xTMessageDataHelper.updateLastMessage(publicId, item);
        }
    }

    public static void setShowNavorgPersonCount(boolean onDuty) {
        UserPrefs.getInstance().putBooleanForUser(accountHelper.getCust3gNo(), "isShowNavorgPersonCount", onDuty);
    }

    /**
     * Drops the person from the in-memory map and rewrites the database row, so the next lookup
     * reloads fresh data from the DAO instead of a stale copy.
     */
    public static void cachePerson(PersonDetail personDetail) {
        if (personDetail == null) {
            return;
        }

        // Recreates the map with room for only 20 entries if the static field was ever set to
        // null.
        if (personCache == null) {
            personCache = new LruCache<String, PersonDetail>(20);
        }
        // The map is keyed by personDetail.id here, so the removal only affects entries stored
        // under that key.
        personCache.remove(personDetail.id);
        PersonCacheDao2.getInstance().updateValues(personDetail, false);
    }

    public static void updateGroupPublicId(Group group) {
        GroupCacheItem.updatePublicId(group);
    }

    public static void updateGroupPublicStatus(Group group) {
        GroupCacheItem.updatePublicStatus(group);
    }

    /**
     * The unread count is computed from the message cache first and then stored on the group row.
     */
    public static void updateGroupVdCount(String groupId) {
        GroupCacheItem.updateVdCount(groupId, MsgCacheItem.getUnreadVdCount(groupId));
    }

    public static void setLastLoginUserName(String lastLoginUserName) {

        // Stored in app-wide preferences, not per user, so the value survives switching accounts.
        AppPrefs.getInstance().putString4("last_login_user_name", lastLoginUserName);
    }

    public static void setLastUpdatePersonInfoTime(long ts) {
        // The timestamp is kept as its decimal string form, for example 1700 becomes "1700".
        UserPrefs.getInstance().putStringForUser(accountHelper.getCust3gNo(), "last_update_person_info_time", "" + ts);
    }

    public static void setLastUpdatePersonInfoUpdateTime(String updateTime) {
        UserPrefs.getInstance().putStringForUser(accountHelper.getCust3gNo(), "last_update_person_info_updatetime", updateTime);
    }


    public static void insertMessage(String result, RecMessageItem msgItem) {
        Cache.insertOrUpdateMessage(result, msgItem, true);
    }

    public static void insertOrUpdateMessage(String result, RecMessageItem msgItem, boolean update) {
        MsgCacheItem.insertOrUpdate(result, msgItem, update);

        //缓存待办消息的未读、已读状态
        if ("XT-10001".equals(msgItem.fromUserId)) {
            // To-do status rows are always written in update mode, whatever update flag the caller
            // passed.
            TodoMsgStatusCacheItem.insertOrUpdate(result, msgItem, true);
        }
    }

    /**
     * Inserts every message in one transaction, then records updatetime for the conversation if
     * one was given.
     */
    public static void saveMessagesInTransaction(String groupId, String publicId, String updatetime, List<RecMessageItem> rmessgeitems) {
        // Batching the inserts in one transaction makes them commit together instead of as one
        // commit per row.
        StoreManager.getInstance().getWritableDb().beginTransaction();
        try {
            for (RecMessageItem item : rmessgeitems) {
                // If AppSettings.flagEnabled is off, the method returns mid-loop before
                // setTransactionSuccessful. The finally block then ends the transaction unmarked,
                // so SQLite rolls back every insert of this batch, and no update time is written.
                if (!AppSettings.flagEnabled) {
                    return;
                }
                Cache.insertMessage(publicId, item);
            }

            // Marking success before endTransaction is what makes the inserts commit.
            StoreManager.getInstance().getWritableDb().setTransactionSuccessful();
        } finally {
            // endTransaction runs even when an insert throws, which keeps the writable database
            // from being left in an open transaction.
            StoreManager.getInstance().getWritableDb().endTransaction();
        }

        // Without an update time the conversation's stored time is left untouched.
        if (StringUtils2.isEmpty(updatetime)) {
            return;
        }

        // An empty groupId sends the time to GroupCacheItem, and any other groupId sends it to
        // PublicGroupCacheItem. In both cases publicId is the key.
        if (StringUtils2.isEmpty(groupId)) {
            GroupCacheItem.updateLastUpdateTime(publicId, updatetime);
        } else {
            PublicGroupCacheItem.updateLastUpdateTime(publicId, updatetime);
        }
    }

    /**
     * Saves through the same transaction path with an empty groupId, so the update time always
     * goes to GroupCacheItem.
     */
    public static void saveMessagesBatch(String publicId, String lastupdatetime,
                                         List<RecMessageItem> items) {
        saveMessagesInTransaction("", publicId, lastupdatetime, items);
    }

    public static void resetGroupLastFetchTime() {
        // Clearing the value to an empty string has the same effect as setGroupLastFetchTime with
        // "" for the current account.
        UserPrefs.getInstance().putStringForUser(AppConfig.getInstance().getCust3gNo(), "group_last_fetch_time", "");
    }



    public static void clearMessages() {
        MsgCacheItem.clearMessage();
    }

    public static void deleteMessage(String publicId, RecMessageItem msgToDelete) {
        MsgCacheItem.delete(publicId, msgToDelete);
    }

    public static List<PersonDetail> getContactPersons(String page) {
        return loadContactPersons(page, true);
    }

    /**
     * page decides what is returned. "contact_main" keeps every matched row, "contact_select"
     * keeps every row except XT-10000, and any other value yields an empty list.
     * isEmpIncluded=false additionally drops the signed-in user.
     */
    public static List<PersonDetail> loadContactPersons(String page, boolean isEmpIncluded) {
        List<PersonDetail> persons = new LinkedList<PersonDetail>();
        Set<Integer> idsets = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            // In SQL AND binds tighter than OR, so the row with personId XT-10000 is matched on
            // its own, while every other row must have status bit 0 set, sychFlag=1, and a
            // personId not starting with EXT or XT. The _ in these patterns matches any single
            // character. Rows are ordered by sortLetterSort and then pinyin.
            cursor = CacheDatabase
                    .getInstance()
                    .rawQuery(
                            "SELECT * FROM PersonCacheItem where personId = 'XT-10000' or "
                                    + "((status)&1)==1" +
                                    " and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' ORDER BY sortLetterSort ASC,pinyin ASC",
                            null);
            int idx = cursor.getColumnIndex(CacheDatabase.getInstance().getIdColumn());

            while (cursor.moveToNext()) {
                int personId = cursor.getInt(idx);
                String stuId = cursor.getString(cursor.getColumnIndex("personId"));

                // A row id is only marked as seen once its person is added, so rows skipped by the
                // page check do not block later rows.
                if (idsets.contains(personId)) {
                    continue;
                }

                // When isEmpIncluded is true the user's own row is kept, because only the else
                // branch runs.
                if (!isEmpIncluded && Me.get().id.equals(stuId)) {
                    continue;
                } else {
                    // readDetail builds the person from the cursor's current row, so it must be
                    // called before moveToNext advances.
                    if ("contact_main".equals(page) || ("contact_select".equals(page) && !"XT-10000".equals(stuId))) {
                        PersonDetail person = PersonCacheDao2.getInstance().readDetail(cursor);
                        idsets.add(personId);
                        persons.add(person);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return persons;
    }

    /**
     * Lists active persons, excluding XT-10000 and the signed-in user, whose status has both bit 0
     * and bit 2 set, ordered by name. Each one is marked with identity_postion "2" and stort "*".
     */
    public static List<PersonDetail> loadSpecialIdentityPersons() {
        List<PersonDetail> persons = new LinkedList<PersonDetail>();

        Set<Integer> idSets = new HashSet<Integer>();
        Cursor cursor = null;
        try {
            // The status test requires both bits. For example, status 5 (binary 101) passes, while
            // 1 (001) and 4 (100) fail.
            cursor = CacheDatabase
                    .getInstance()
                    .rawQuery(
                            "SELECT p.* FROM PersonCacheItem p where p.personId not like 'EXT_%' and p.personId not like 'XT_%' "
                                    + "and ((p.status)&1)==1 and ((p.status>>2)&1)==1"
                                    + " and p.sychFlag=1 ORDER BY p.name", null);
            int idIndex = cursor.getColumnIndex(CacheDatabase.getInstance().getIdColumn());

            while (cursor.moveToNext()) {
                int dbId = cursor.getInt(idIndex);
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                // Checked before anything else, so that account never reaches the duplicate or
                // self checks.
                if ("XT-10000".equals(personId)) continue;
                // personId is read from a non-null column position, so a null personId here would
                // throw and end the loop through the catch block.
                if (!personId.equals(Me.get().id) && !idSets.contains(dbId)) {
                    PersonDetail person = PersonCacheDao2.getInstance().readDetail(cursor);
                    // These markers are set on the returned copies only and are not written back
                    // to the database.
                    person.identity_postion = "2";
                    person.stort = "*";

                    idSets.add(dbId);
                    persons.add(person);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return persons;
    }

    public static String getGroupLastFetchTime(String accountId) {
        return UserPrefs.getInstance().getStringForUser(accountId, "group_last_fetch_time");
    }

    public static String getLastCameraImgFilename() {
        return UserPrefs.getInstance().getStringForUser(accountHelper.getCust3gNo(), "last_camera_imgfilename");
    }

    public static String getLastLoginUserName() {
        return AppPrefs.getInstance().getString4("last_login_user_name");
    }

    public static String getLastUpdatePersonInfoUpdateTime() {
        return UserPrefs.getInstance().getStringForUser(accountHelper.getCust3gNo(), "last_update_person_info_updatetime");
    }

    public static String getGroupLastUpdateTime(String publicId) {
        return GroupCacheItem.getUpdateLastUpdateTime(publicId);
    }

    /**
     * Always false.
     */
    public static boolean isCacheDisabled() {
        return false;
    }

    /**
     * Looks the person up in the in-memory map under the row id as a string. On a miss it loads
     * the row from the DAO and stores it in the map under person.id. Either way pinyin and pinyins
     * are filled before returning.
     */
    public static PersonDetail getPersonById(int dbId) {
        if (personCache == null) {
            personCache = new LruCache<String, PersonDetail>(20);
        }

        // For example, row id 42 is looked up under the key "42".
        String key = dbId + "";
        PersonDetail person = personCache.get(key);
        if (person == null) {
            // Returns null when no row has that id, and in that case nothing is added to the map.
            person = PersonCacheDao2.getInstance().getByRowId(dbId);
            if (person != null) {
                personCache.put(person.id, person);
            }
        }

        if (person != null) {
            // A missing pinyin becomes an empty string, so the split below never sees null.
            if (person.pinyin == null) {
                person.pinyin = "";
            }
            if (person.pinyins == null) {
                // pinyins is derived only when absent. For example, "zhang san" gives ["zhang",
                // "san"], and an empty pinyin gives a one-element array holding "".
                person.pinyins = person.pinyin.split(" ");
            }
        }

        return person;
    }

    public static PersonDetail getPersonByIdentifier(String id) {
        return PersonCacheDao2.getInstance().getByWbUserId(id);
    }

    public static PersonDetail getPersonByAltId(String personId) {
        return PersonCacheDao2.getInstance().getByPersonId(personId);
    }

    public static String getQuickSendImg() {
        return UserPrefs.getInstance().getStringForUser(accountHelper.getCust3gNo(), "quick_send_img");
    }

    public static List<PersonDetail> getRecentPersons(boolean needExtFriends) {
        return loadRecentPersons(needExtFriends, true);
    }

    /**
     * Returns up to 50 recently used persons plus, if asked, up to 50 recent external friends. The
     * two lists are merged without duplicate wbUserIds and sorted by lastUseTime, newest first.
     */
    public static List<PersonDetail> loadRecentPersons(boolean needExtFriends, boolean isEmpIncluded) {
        List<PersonDetail> persons = new ArrayList<>();

        List<PersonDetail> extFriends = new ArrayList<PersonDetail>();

        Set<Integer> idSets = new HashSet<Integer>();

        Cursor cursor = null;
        try {
            // Only rows with a lastUseTime are taken, newest first and capped at 50. Ids starting
            // with XT plus one more character are excluded.
            cursor = CacheDatabase
                    .getInstance()
                    .rawQuery(
                            "SELECT DISTINCT p.* FROM PersonCacheItem p where p.personId not like 'XT_%' "
                                    + "and ((p.status)&1)==1" + " and p.sychFlag=1"
                                    + " and p.lastUseTime is not null ORDER BY p.lastUseTime DESC limit 50",
                            null);
            int idIndex = cursor.getColumnIndex(CacheDatabase.getInstance().getIdColumn());

            while (cursor.moveToNext()) {
                int dbId = cursor.getInt(idIndex);
                String personId = cursor.getString(cursor.getColumnIndex("personId"));

                if (idSets.contains(dbId)) {
                    continue;
                }

                // The signed-in user is dropped only when isEmpIncluded is false.
                if (!isEmpIncluded && TextUtils.equals(Me.get().id, personId)) {
                    continue;
                } else {
                    // XT-10000 already fails the NOT LIKE 'XT_%' filter, so this check only
                    // matters if that row is returned some other way.
                    if ("XT-10000".equals(personId)) {
                        continue;
                    } else {
                        PersonDetail person = PersonCacheDao2.getInstance().readDetail(cursor);
                        idSets.add(dbId);
                        persons.add(person);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // External friends are fetched only when requested and when an application context exists.
        // A null result from the DAO leaves the list empty.
        if (needExtFriends && MelvenixApplication.getAppContext() != null) {
            List<PersonDetail> extFriendsRecent = PersonCacheDao2.getInstance().getRecentExtFriends(50);
            if (extFriendsRecent != null) {
                extFriends.addAll(extFriendsRecent);
            }
        }
        // Every local person is kept. External friends whose wbUserId is blank or already used by
        // a local person are dropped.
        List<PersonDetail> personDetails = Cache.mergeDistinctPersons(persons, extFriends);
        if (personDetails != null && personDetails.size() > 0) {
            //按lastUseTime降序排序
            Collections.sort(personDetails, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail leftPerson, PersonDetail rightPerson) {
                    // The comparison is reversed (right against left), so the sort puts the latest
                    // lastUseTime first. For example, times "2", "5", "3" come out as "5", "3",
                    // "2".
                    return rightPerson.lastUseTime.compareTo(leftPerson.lastUseTime);
                }
            });
        }

        return personDetails;
    }

    /**
     * Returns the cached group's participants with null entries skipped. Returns null when groupId
     * is empty, the group is not cached, or it has no participant list, so callers must check for
     * null.
     */
    public static List<PersonDetail> getGroupMembers(String groupId) {
        if (!TextFormatUtil.isEmpty(groupId)) {
            Group group = Cache.getGroupById(groupId);
            if (group != null && group.paticipant != null) {
                List<PersonDetail> list = new ArrayList<>();
                PersonDetail p;
                for (int i = 0; i < group.paticipant.size(); i++) {
                    p = group.paticipant.get(i);
                    if (p != null) {
                        String wbUserId = p.id;
                        // For an external person who is not an external friend and has no
                        // wbUserId, the wbUserId is set to the id cut just before the last
                        // ConfigConstants.extSuffix. This changes the participant object held by
                        // the group.
                        if (p.isExtPerson() && !p.isExtFriend() && TextUtils.isEmpty(p.wbUserId)) {
                            p.wbUserId = p.id.substring(0, wbUserId.lastIndexOf(ConfigConstants.extSuffix));
                        }
                        // The flag is reset on each returned member, which also changes the
                        // group's own participant objects.
                        p.isShowInSelectViewBottm = false;
                        list.add(p);
                    }
                }
                return list;
            }
        }
        return null;
    }

    public static String getSingleGroupid(String personId) {
        return getSingleGroupId(personId);
    }

    public static boolean isUseHeadPhone() {
        return isUseHeadphone();
    }

    public static Group getGroup(String groupId) {
        return getGroupById(groupId);
    }

    public static Group loadGroup(String groupId) {
        return getGroupById(groupId);
    }

    public static void cacheGroup(Group group) {
        // Saved through a helper built with type 0 and an empty groupId, the same settings
        // updateLastMessage uses for a message without a group.
        new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, "").saveGroup(group);
    }

    public static void updateGroup(Group group) {
        cacheGroup(group);
    }

    /**
     * The group's own publicId is the key, with update mode always on.
     */
    public static void updatePublicGroup(Group group) {
        PublicGroupCacheItem.insertOrUpdate(group.publicId, group, true);
    }

    public static void updateVdCount(String groupId) {
        updateGroupVdCount(groupId);
    }

    public static String getUpdateLastUpdateTime(String groupId) {
        return getGroupLastUpdateTime(groupId);
    }

    public static String getPublicGroupUpdateTime(String publicId) {
        // Each public account gets its own key, made by appending its publicId to the prefix.
        return UserPrefs.getInstance().getStringForUser(accountHelper.getCust3gNo(), "public_group_update_time_" + publicId);
    }

    public static void setPublicGroupUpdateTime(String publicId, String updateTime) {
        UserPrefs.getInstance().putStringForUser(accountHelper.getCust3gNo(), "public_group_update_time_" + publicId, updateTime);
    }

    public static String getAddressBookUpdateTime() {
        return UserPrefs.getInstance().getStringForUser(accountHelper.getCust3gNo(), "address_book_update_time");
    }

    public static void setAddressBookUpdateTime(String updateTime) {
        UserPrefs.getInstance().putStringForUser(accountHelper.getCust3gNo(), "address_book_update_time", updateTime);
    }

    /**
     * Reads the string stored under "config_" plus the key for the current account.
     */
    public static String getConfigValue(String key) {
        return UserPrefs.getInstance().getStringForUser(accountHelper.getCust3gNo(), "config_" + key);
    }

    public static boolean isOrganizationHidden() {
        return UserPrefs.getInstance().getBooleanForUser(accountHelper.getCust3gNo(), "organization_hidden", false);
    }

    public static String getLastCameraImgFileName() {
        return getLastCameraImgFilename();
    }

    public static void saveLastCameraImgFileName(String filename) {
        setLastCameraImgFilename(filename);
    }

    /**
     * Looks the person up by personId, keeping the loaded person in the in-memory cache.
     */
    public static PersonDetail getPersonDetail(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        // Unlike getPersonById, this lookup uses the personId itself as the map key, so a hit
        // returns the same object that was stored earlier.
        PersonDetail person = personCache.get(personId);
        if (person == null) {
            person = PersonCacheDao2.getInstance().getByPersonId(personId);
            if (person != null) {
                // Only found persons are stored, so a missing id is looked up in the database
                // again on every call.
                personCache.put(personId, person);
            }
        }
        return person;
    }

    public static PersonDetail getPerson(String personId) {
        return getPersonDetail(personId);
    }

    public static PersonDetail getPersonByWbUserId(String wbUserId) {
        return getPersonByIdentifier(wbUserId);
    }

    public static void updatePersonCache(PersonDetail personDetail) {
        cachePerson(personDetail);
    }

    public static List<PersonDetail> getAllPersonList(String page) {
        return getContactPersons(page);
    }

    public static void cacheMessage(String groupId, RecMessageItem item) {
        insertMessage(groupId, item);
    }

    public static void cacheMessages(String groupId, String updateTime, List<RecMessageItem> items) {
        saveMessagesBatch(groupId, updateTime, items);
    }

    public static void insertMsg(String groupId, RecMessageItem item, boolean update) {
        insertOrUpdateMessage(groupId, item, update);
    }

    /**
     * Writes the item again over its cached row (its paramJson included); with a publicId the
     * public account's last message is updated too.
     */
    public static void updateMsg(String publicId, String groupId, RecMessageItem item) {
        MsgCacheItem.insertOrUpdate(groupId, item);
        if (!TextUtils.isEmpty(publicId)) {
            updateLastMessage(groupId, publicId, item);
        }
    }

    public static void updatePublicAccountMessage(String publicId, String groupId, RecMessageItem item) {
        updateLastMessage(groupId, publicId, item);
    }

    public static void removeMsg(String groupId, RecMessageItem item) {
        deleteMessage(groupId, item);
    }

    /**
     * The count is passed through as a string, and how it limits the result is up to MsgCacheItem.
     */
    public static List<RecMessageItem> loadMsgFromCache(String groupId, String count) {
        return MsgCacheItem.loadMsgFromCache(groupId, count);
    }

    public static List<RecMessageItem> loadTodoMsgFromCache(String groupId, String count) {
        // Always reads to-do message status rows in descending order.
        return TodoMsgStatusCacheItem.loadMsgFromCache(groupId, count, "desc");
    }

    public static List<RecMessageItem> queryAllMsg(String groupId) {
        return MsgCacheItem.queryAllMsg(groupId);
    }

}
