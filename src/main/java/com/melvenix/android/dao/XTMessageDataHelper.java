package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.domain.GroupSummary;
import com.melvenix.android.domain.NetworkUnreadInfo;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.DateFormatUtils;
import com.galvonex.utils.StatusUtils;
import app.database.CacheDatabase;
import app.database.PersonDbOperations;
import com.melvenix.android.util.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 群组操作
 */
@NBSInstrumented
public class XTMessageDataHelper extends AbstractDataHelper<Group> {
    private static final String TAG = XTMessageDataHelper.class.getSimpleName();
    private String tableName;
    private String likePattern = "\"%" + AppConfig.extSuffix + "\"";
    private boolean fullMode = true;


    /**
     * Schema for GroupCacheItem. NOT NULL columns carry defaults, so an insert that omits them
     * still succeeds.
     */
    public static final class TableColumns implements BaseColumns {
        public static final SqliteTable table;

        static {
            SqliteTable columns = new CacheTable("GroupCacheItem");
            columns.addTypedColumn("groupId", Column.DataType.TEXT, "NOT NULL");
            columns.addColumnWithDefault("publicId", Column.DataType.TEXT);
            columns.addTypedColumn("groupType", Column.DataType.INTEGER, "NOT NULL DEFAULT 1");
            columns.addColumnWithDefault("groupName", Column.DataType.TEXT);
            columns.addTypedColumn("unreadCount", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addTypedColumn("unreadVdCount", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addTypedColumn("status", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addColumnWithDefault("lastMsgId", Column.DataType.TEXT);
            columns.addColumnWithDefault("lastMsgContent", Column.DataType.TEXT);
            columns.addColumnWithDefault("lastMsgSendTime", Column.DataType.TEXT);
            columns.addColumnWithDefault("lastUpdateTime", Column.DataType.TEXT);
            columns.addColumnWithDefault("tag", Column.DataType.TEXT);
            columns.addTypedColumn("manager", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addColumnWithDefault("subTag", Column.DataType.TEXT);
            columns.addTypedColumn("fold", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addColumnWithDefault("menu", Column.DataType.TEXT);
            columns.addTypedColumn("delFlag", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addColumnWithDefault("paticipantCache", Column.DataType.TEXT);//记录群参与人信息缓存
            columns.addColumnWithDefault("lastChangedTime", Column.DataType.TEXT);//记录群组最后一次value值更新时间
            columns.addColumnWithDefault("draftContent", Column.DataType.TEXT);// 草稿存放
            columns.addColumnWithDefault("notifyDesc", Column.DataType.TEXT);//消息免打扰描述
            columns.addColumnWithDefault("notifyType", Column.DataType.INTEGER);//消息免打扰
            columns.addColumnWithDefault("mentionUnreadCount", Column.DataType.INTEGER);//当前群@我未读消息
            columns.addTypedColumn("stickFlag", Column.DataType.INTEGER, "DEFAULT 0");//是否置顶
            columns.addColumnWithDefault("headerUrl", Column.DataType.TEXT);//群组集合头像
            columns.addTypedColumn("inputType", Column.DataType.INTEGER, "DEFAULT 0");// 群禁言，管理员是否开启普通用户禁言功能,1开启，0没有开启
            columns.addTypedColumn("mCallStatus", Column.DataType.INTEGER, "DEFAULT 0");//群语音状态
            columns.addTypedColumn("mCallStartTime", Column.DataType.INTEGER, "DEFAULT 0");//群语音开始时间
            columns.addTypedColumn("mCallPreStartTime", Column.DataType.INTEGER, "DEFAULT 0");//群语音准备时间
            columns.addColumnWithDefault("mCallOrganizer", Column.DataType.TEXT);
            columns.addColumnWithDefault("channelId", Column.DataType.INTEGER);                    //频道id
            columns.addTypedColumn("outFlag", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addTypedColumn("micDisable", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addColumnWithDefault("managerIds", Column.DataType.TEXT);//管理员ids
            columns.addColumnWithDefault("groupClass", Column.DataType.TEXT);
            columns.addColumnWithDefault("appUpdateTime", Column.DataType.TEXT);
            columns.addColumnWithDefault("extendUpdateTime", Column.DataType.TEXT);
            // -1 marks no known last message type. clearLastMsgType writes the same value.
            columns.addTypedColumn("lastMsgType", Column.DataType.INTEGER, "NOT NULL DEFAULT -1");
            columns.addTypedColumn("lastUnReadCount", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addColumnWithDefault("classifyId", Column.DataType.TEXT);
            columns.addTypedColumn("preFetchStatus", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
            columns.addColumnWithDefault("participantsMD5", Column.DataType.TEXT); // 参与人id的MD5
            columns.addColumnWithDefault("param", Column.DataType.TEXT);
            columns.addColumnWithDefault("bigInputDraft", Column.DataType.TEXT);//超大输入框草稿
            table = columns;
        }
    }

    protected int mode;
    private String publicId;

    public XTMessageDataHelper(Context context) {
        super(context);
        tableName = GroupCacheItem.DUMY.getStoreName();
    }

    public XTMessageDataHelper(Context context, int mode, String publicId) {
        super(context);
        this.mode = mode;
        this.publicId = publicId;
        // Mode 3 uses the PublicGroupCacheItem store. Mode 4 uses the literal GroupCacheItem table
        // in the other database. Everything else uses GroupCacheItem's store name.
        if (mode == 3) {
            tableName = PublicGroupCacheItem.DUMY.getStoreName();
        } else if (mode == 4) {
            tableName = "GroupCacheItem";
        } else {
            tableName = GroupCacheItem.DUMY.getStoreName();
        }
    }

    /**
     * 有些表需要用不同的database来操作，
     * 例如GroupCacheItem比较特殊，有两个名称一样的表，但是会根据用户的情况
     * 保存在不同的数据库中
     *
     * @return 数据库实例
     */
    private SQLiteDatabase getDatabase(boolean writable) {
        // Mode 4 reads and writes DatabaseManager's helper database. Every other mode uses
        // StoreManager's database. Both hold a table named GroupCacheItem.
        if (mode == 4) {
            return writable ? DatabaseManager.getHelper().getWritableDatabase() :
                    DatabaseManager.getHelper().getReadableDatabase();
        }
        return writable ? StoreManager.getDatabase() : StoreManager.getInstance()
                .getReadableDb();
    }

    private static SQLiteDatabase openDatabaseByName(String name, boolean writable) {
        return DatabaseManager.getPersonDatabase(name, writable);
    }

    private static SQLiteDatabase openGroupDatabase(String groupId, boolean writable) {
        return DatabaseManager.getGroupDatabase(groupId, writable);
    }

    public int countExpressionStatus(String groupId, String dataId, int count) {
        return MsgCacheItem.getExpressionStatusCount(groupId, dataId, count);
    }

    public int updateMentionUnreadCount(String groupId, int toMeUnread) {
        // Stores the actual mention count from the message cache, replacing toContentValues' 0/1
        // flag.
        int toMeCount = MsgCacheItem.queryMentionUnreadCount(groupId, toMeUnread);
        ContentValues valuse = new ContentValues();
        valuse.put("mentionUnreadCount", toMeCount);
        return updateAll(valuse, "groupId=?", new String[]{groupId});
    }

    public void syncRelationGroups(List<NetworkUnreadInfo> unreadGroups) {
        List<Group> groups = new ArrayList<Group>();
        int size = unreadGroups.size();
        String[] ids = new String[size];
        for (int i = 0; i < unreadGroups.size(); i++) {
            Group group = new Group();
            // Relation groups are stored as groupType 100 with a fixed lastMsgId.
            group.groupType = Group.RELATION_COMPANY_TYPE;
            group.groupId = unreadGroups.get(i).networkId;
            ids[i] = group.groupId;
            group.groupName = unreadGroups.get(i).networkName;
            group.unreadCount = unreadGroups.get(i).unreadCount;
            group.lastMsgSendTime = unreadGroups.get(i).msgSendTime;
            group.lastMsgId = "relation_msg_id";
            group.headerUrl = unreadGroups.get(i).networkphotourl;
            if (group.unreadCount > 0) {
                group.lastMsgContent = MelvenixApplication.getAppContext().getString(R.string.have_unread_message);
            } else {
                group.lastMsgContent = MelvenixApplication.getAppContext().getString(R.string.no_unread_msg);
            }
            group.fold = 0;
            group.stickFlag = 0;
            // Keeps the status already in the cache so a sync does not reset it. New groups start
            // at 3.
            Group cachedGroup = Cache.getGroupById(group.groupId);
            if (cachedGroup != null) {
                group.status = cachedGroup.status;
            } else {
                group.status = 3;
            }
            groups.add(group);
        }

        // With a non-empty list, only type-100 groups not in it are marked deleted. With an empty
        // list, all type-100 status-3 groups are. Either way rows get delFlag 1 through saveGroup
        // rather than being removed.
        if(size>0){
            deleteGroupsNotIn(ids);
        }else {
            deleteTemporaryGroups();
        }
        for (int i = 0; i < groups.size(); i++) {
            saveGroup(groups.get(i));
        }
    }

    /**
     * 同步网络请求返回的网络应用列表
     *
     * @param networks
     */
    public void syncNetworkGroups(List<GroupSummary> networks) {
        String sql = "DELETE FROM GroupCacheItem WHERE groupType=101";
        SQLiteDatabase database = this.getDatabase(true);
        // The wcdb database is dispatched on its runtime class: the instrumented call is made only
        // if it is actually a framework SQLiteDatabase. The same pattern appears at each execSQL
        // and update below.
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
        }
        // Clears type-101 rows by raw SQL on the database and again through the provider's
        // delete(). The table is emptied of these rows before the early return, so an empty or
        // null list leaves no type-101 groups.
        delete("groupType=101", new String[0]);
        if (networks == null || networks.size() == 0) {
            return;
        }
        for (int i = 0; i < networks.size(); i++) {
            Group group = new Group();
            group.groupType = Group.RELATION_GROUP_TYPE;
            group.groupId = networks.get(i).groupId;
            group.groupName = networks.get(i).groupName;
            group.unreadCount = networks.get(i).unreadCount;
            group.lastMsgSendTime = networks.get(i).lastMsgSendTime;
            group.headerUrl = networks.get(i).headerUrl;
            group.lastMsgId = networks.get(i).lastMsgId;
            group.lastMsgContent = networks.get(i).msgContent;
            group.fold = 0;
            group.stickFlag = 0;
            group.status = 3;
            // The network's groupType is stored in tag as text. The row itself is always groupType
            // 101.
            group.tag = "" + networks.get(i).groupType;
            saveGroup(group);
        }
    }

    public void saveGroup(Group group) {
        // Updates by groupId first and inserts only when no row matched, so a groupId is never
        // inserted twice through this path. The update also reaches the mode-4 table, but an
        // insert goes only to this helper's table.
        int updateCount = update(group);
        if (updateCount == 0) {
            insert(toContentValues(group));
        }
    }

    /**
     * 更新未读数
     *
     * @param groupId 群组ID
     * @param unRead  未读数
     */
    public void updateLastUnReadCount(String groupId, int unRead) {
        ContentValues cv = new ContentValues();
        cv.put("lastUnReadCount", unRead);
        updateAll(cv, "groupId=? and groupType = 1", new String[]{groupId});
    }

    public void insertIfAbsent(Group group) {
        if (group == null) {
            return;
        }
        Group target = query(group.groupId);
        if (target == null) {
            insert(toContentValues(group));
        }
    }

    /**
     * Writes the values to this helper's table and then repeats the same update on a mode-4
     * helper, so both copies of GroupCacheItem get the change. The returned count comes only from
     * this helper's table. When this helper is already mode 4, the second write is skipped so the
     * same table is not updated twice.
     */
    public int updateAll(ContentValues values, String selection, String[] selectionArgs) {
        int n = update(values, selection, selectionArgs);
        if (mode != 4) {
            new XTMessageDataHelper(MelvenixApplication.getAppContext(), 4, null).update(values, selection, selectionArgs);
        }
        return n;
    }

    @Override
    protected Uri getContentUri() {
        // Must stay in step with the constructor's table choice, because provider-based reads and
        // writes go through this URI.
        if (mode == 3) {
            return XTMelvenixProvider.PUBLIC_GROUP_URI;
        } else if (mode == 4) {
            return MelvenixProvider.outGroupListUri;
        } else {
            return XTMelvenixProvider.MESSAGE_URI;
        }
    }

    @Override
    public Group query(String groupId) {
        StringBuilder sb = new StringBuilder();
        sb.append("groupId = ?");
        String[] args = new String[]{groupId};
        Cursor cursor = query(null, sb.toString(), args, null);
        Group retValue = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                retValue = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
            }
            cursor.close();
        }
        return retValue;
    }

    public List<SearchInfo> searchPublicAccounts(String keyword, int topLimit) {
        ArrayList<SearchInfo> results = null;
        // The keyword is wrapped in % for a contains match. A null or empty keyword matches every
        // name.
        String[] args = new String[]{"%" + keyword + "%"};

        StringBuilder builder = new StringBuilder();
        builder.append(" groupType between 3 and 7")
                .append(" and groupId<>'Android_PublicAccount' and groupName like ? ORDER BY lastMsgSendTime DESC");

        String selection = builder.toString();
        // A positive topLimit caps the rows. Zero or less returns all matches. The result is null,
        // not empty, when nothing matches.
        if (topLimit > 0) {
            builder.append(" limit ").append(topLimit);
            selection = builder.toString();
        }
        Logger.info("XTParticipantDataHelper", "queryPublicAccountByKey-> SELECT * FROM " + tableName + " WHERE " + selection);
        Cursor cursor = getDatabase(false).rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + selection, args);
        if (cursor != null && cursor.moveToFirst()) {
            results = new ArrayList<SearchInfo>();
            while (!cursor.isAfterLast()) {
                SearchInfo info = new SearchInfo();
                info.searchType = 7;
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                info.group = group;

                if (group != null) {
                    results.add(info);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return results;
    }

    /**
     * 获取所有群组未读数
     *
     * @return
     */
    public int sumUnreadCount() {
        StringBuilder sb = new StringBuilder();

        sb.append("delFlag='0'");
        sb.append(" and fold ='0'");
        // Counts only groups with status bit 1 set. It leaves out groupType 101, stickFlag 10 and
        // the three aggregate rows, whose counts are sums of other groups.
        sb.append(" and ((status>>1)&1)==1");
        sb.append(" and groupType != 101");
        sb.append(" and stickFlag <> 10");
        sb.append(" and groupId != 'Android_DoNotDisturb'");
        sb.append(" and groupId != 'Android_PublicAccount'");
        sb.append(" and groupId != 'Android_ExternalGroups'");

        final int COLUMN_index_MAX = 0;
        int unreadCount = 0;
        sb.append(" and _id")
                .append(" in (select min(_id) from ").append(tableName)
                .append(" group by groupId)");

        Cursor cursor = getDatabase(false).rawQuery("SELECT SUM(unreadCount) FROM " + tableName + " WHERE " + sb.toString(), null);
        if (cursor != null && cursor.moveToFirst()) {
            // SUM over no rows yields NULL, which getInt reads as 0.
            unreadCount = cursor.getInt(COLUMN_index_MAX);
            cursor.close();
        }
        return unreadCount;
    }

    /**
     * 获取草稿内容
     *
     * @param groupId 群组Id
     * @return
     */
    public String getDraft(String groupId) {
        if (groupId == null) {
            return null;
        }
        Cursor cursor = getDatabase(false).rawQuery("SELECT draftContent FROM " + tableName + " WHERE groupId=?",
                new String[]{groupId});
        if (cursor != null && cursor.moveToFirst()) {
            String content = cursor.getString(0);
            cursor.close();
            return content;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public int updateLastMessage(String groupId, RecMessageItem lastMessageItem) {
        Group group = Cache.getGroupById(groupId);
        if (group != null) {
            group.lastMsg = lastMessageItem;
            if (group.lastMsg != null) {
                ContentValues values = new ContentValues();
                values.put("lastMsgId", group.lastMsg.msgId);
                group.lastMsgContent = "";
                values.put("lastMsgContent", com.dornemex.eas.eclite.model.mapper.GroupHelper.getLastMsgContent(group, false));
                values.put("lastMsgSendTime", group.lastMsg.sendTime);
                values.put("lastChangedTime", group.lastMsg.sendTime);
                return updateAll(values, "groupId=?", new String[]{group.groupId});
            }
        }

        return -1;
    }

    public List<SearchInfo> searchGroupsByPersonIds(List<String> ids, String keyword,
                                                    List<SearchInfo> topResults, int topLimit, boolean checkChannelPermission, boolean searchNetwork) {
        // Returns null when the persons belong to no groups or the quoted id list comes out empty.
        List<String> ids1 = XTParticipantDataHelper.queryGroupIdsByPersonIds(ids);
        if (ids1 == null || ids1.isEmpty()) {
            return null;
        }
        ArrayList<SearchInfo> results = null;
        String args[] = null;

        StringBuilder builder = new StringBuilder();
        String extworkString = com.melvenix.android.util.StringUtils2.joinQuoted(ids1);
        if (TextUtils.isEmpty(extworkString)) {
            return null;
        }
        if (checkChannelPermission) {
            if (searchNetwork) {
                builder.append(" (status & 1)=1");
                builder.append(" and groupType=2");
                builder.append(" and delFlag='0'");
                builder.append(" and groupId in (").append(extworkString).append(")");
            } else {
                builder.append(" (status & 1)=1");
                builder.append(" and groupType=2");
                builder.append(" and delFlag='0'");
                builder.append(" and ((status>>4)&1)=0");
                builder.append(" and groupId in (").append(extworkString).append(")");
            }
        } else {
            if (searchNetwork) {
                builder.append(" groupType=2");
                builder.append(" and delFlag='0'");
                builder.append(" and groupId in (").append(extworkString).append(")");
            } else {
                builder.append(" groupType=2");
                builder.append(" and delFlag='0'");
                builder.append(" and ((status>>4)&1)=0");
                builder.append(" and groupId in (").append(extworkString).append(")");
            }
        }

        //组合条件除去已添加组
        if (topResults != null && !topResults.isEmpty()) {
            builder.append(" and groupName not like ? ORDER BY lastMsgSendTime DESC");
            args = new String[]{"%" + keyword + "%"};
        }

        String selection = builder.toString();
        //限制条数
        if (topLimit > 0) {
            selection += " limit " + topLimit;
        }
        Logger.info("XTParticipantDataHelper", "queryGroupsByPersonIds-> SELECT * FROM " + tableName + " WHERE " + selection);
        Cursor cursor = getDatabase(false).rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + selection, args);
        if (cursor != null && cursor.moveToFirst()) {
            results = new ArrayList<SearchInfo>();
            while (!cursor.isAfterLast()) {
                SearchInfo info = new SearchInfo();
                info.searchType = 3;
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                info.group = group;
                // Every result shares the same input person list. The participants of each matched
                // group are loaded here.
                info.personIds = ids;

                if (group != null) {
                    group.paticipant = loadParticipantsByGroupId(group.groupId);
                    results.add(info);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return results;
    }

    /**
     * 保存群参与人，并更新参与人MD5
     *
     * @param groups      群组
     * @param savePersons 是否同时保存人员
     */
    public void saveParticipants(List<Group> groups, boolean savePersons) {
        XTParticipantDataHelper helper = new XTParticipantDataHelper(getContext());
        helper.setOutDatabase(mode == 4);
        helper.saveParticipants(groups);
        if (groups != null) {
            List<Pair<String, String>> md5Pairs = new ArrayList<>();
            for (Group group : groups) {
                if (group != null) {
                    List<String> paticipantIds = group.paticipantIds;
                    if (paticipantIds != null && paticipantIds.size() != 0) {
                        String md5 = null;
                        // An MD5 is computed only for groups of up to 20 participants. Larger
                        // groups still get a pair, with a null MD5.
                        if (group.paticipantIds.size() <= 20) {
                            List<String> ids = new ArrayList<>();
                            ids.addAll(group.paticipantIds);
                            md5 = MD5Utils.md5(ids);
                        }
                        md5Pairs.add(new Pair<>(group.groupId, md5));
                    }
                }
            }
            if (md5Pairs.size() > 0) {
                // This always writes through StoreManager's database, whatever this helper's mode
                // is.
                updateParticipantsMd5(StoreManager.getDatabase(), md5Pairs, md5Pairs.size());
            }
        }
        if (savePersons) {
            PersonCacheDao2.getInstance().savePersonsOfGroups(groups, mode == 4);
        }
    }

    // 每批50条，用 case when 批量更新participantsMD5
    private void updateParticipantsMd5(SQLiteDatabase database, List<Pair<String, String>> md5Pairs, int count) {
        int size = md5Pairs.size();
        // Rounds the batch count up. For example, count 120 gives 120/50 = 2 plus 1 for the
        // remainder of 20, so 3 batches of 50, 50 and 20. Count 0 gives no batches.
        int batches = count / 50 + (count % 50 > 0 ? 1 : 0);
        for (int batch = 0; batch < batches; batch++) {
            StringBuilder builder = new StringBuilder();
            List<Object> bindArgs = new ArrayList<>();
            List<Object> inArgs = new ArrayList<>();
            // Each batch becomes one statement of the form "update ... set participantsMD5 = case
            // groupId when ? then ? ... end where groupId in (?,...)". One row update per group is
            // replaced by one statement per 50 groups.
            builder.append("update GroupCacheItem set participantsMD5 = ");
            builder.append("case groupId ");
            for (int i = 0; i < 50; i++) {
                int index = batch * 50 + i;
                if (index >= size) {
                    break;
                }
                builder.append(" when ? then ?");
                // String.valueOf on a null second value binds the text "null", not SQL NULL. That
                // happens for groups with more than 20 participants.
                bindArgs.add(String.valueOf(md5Pairs.get(index).first));
                bindArgs.add(String.valueOf(md5Pairs.get(index).second));
            }
            builder.append(" end where groupId in (");
            for (int i = 0; i < 50; i++) {
                int index = batch * 50 + i;
                if (index >= size) {
                    break;
                }
                builder.append("?");
                builder.append(",");
                inArgs.add(String.valueOf(md5Pairs.get(index).first));
            }
            // Drops the comma left after the last "?" in the IN list. Each batch has at least one
            // index, so there is always one to drop.
            builder.deleteCharAt(builder.length() - 1);
            String sql = builder.append(")").toString();
            // Bind order must match placeholder order: all when/then pairs come first, then the IN
            // list ids.
            bindArgs.addAll(inArgs);
            Object[] args = bindArgs.toArray();
            if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                database.execSQL(sql, args);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql, args);
            }
        }
    }

    /**
     * 插入或替换同一个groupID的
     *
     * @param component
     */
    public void insertOrUpdate(List<Group> component) {
        List<ContentValues> dataList = new ArrayList<ContentValues>();
        for (Group group : component) {
            if (group == null) {
                continue;
            }
            // Uses updateValues, which writes only this helper's table and is not mirrored. Groups
            // whose update matched no row are inserted together at the end.
            ContentValues values = toContentValuesWithLastUnread(group);
            int updateFlag = updateValues(group, values);
            if (updateFlag == 0) {
                dataList.add(values);
            }
        }

        bulkInsert(dataList.toArray(new ContentValues[dataList.size()]));
    }

    /**
     * 根据groupId插入或更新群组。先根据groupId尝试更新，如果更新的条数==0，则插入
     *
     * @param component
     */
    public void bulkSave(List<Group> component) {
        List<ContentValues> dataList = new ArrayList<ContentValues>();
        for (Group group : component) {
            if (group == null) {
                continue;
            }
            ContentValues values;
            // A type-1 group whose last message passes isTextMsgType(direction) has
            // lastUnReadCount reset to 0. Others leave that column as stored.
            if (group.groupType == Group.SINGLE_GROUP && group.lastMsg != null
                    && MsgTypeUtils.isTextMsgType(group.lastMsg.direction)) {
                values = toContentValuesWithUnread(group, 0);
            } else {
                values = toContentValues(group);
            }
            int updateFlag = updateValues(group, values);
            if (updateFlag == 0) {
                dataList.add(values);
            }
        }

        bulkInsert(dataList.toArray(new ContentValues[dataList.size()]));
    }

    public void bulkInsertValues(ContentValues[] values) {
        super.bulkInsert(values);
    }

    public List<SearchInfo> searchGroupsByName(String keyword, int topLimit, boolean checkChannelPermission, boolean searchNetwork) {
        String selection;

        if (checkChannelPermission) {
            if (searchNetwork) {
                selection = " groupType = 2 and delFlag='0' and groupName  like ? and (status & 1)=1 ORDER BY lastMsgSendTime DESC";
            } else {
                selection = " ((status>>4)&1)=0 and groupType = 2 and delFlag='0' and (status & 1)=1 and groupName like ? ORDER BY lastMsgSendTime DESC";
            }
        } else {
            if (searchNetwork) {
                selection = " groupType = 2 and delFlag='0' and groupName like ? ORDER BY lastMsgSendTime DESC";
            } else {
                selection = " ((status>>4)&1)=0 and groupType = 2 and delFlag='0' and groupName  like ? ORDER BY lastMsgSendTime DESC";
            }
        }
        //限制条数
        if (topLimit > 0) {
            selection += " limit " + topLimit;
        }
        ArrayList<SearchInfo> results = null;
        String args[] = new String[]{"%" + keyword + "%"};
        Cursor cursor = getDatabase(false).rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + selection, args);
        if (cursor != null && cursor.moveToFirst()) {
            results = new ArrayList<SearchInfo>();
            while (!cursor.isAfterLast()) {
                SearchInfo info = new SearchInfo();
                info.searchType = 3;
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                info.group = group;

                if (group != null) {
                    results.add(info);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return results;
    }

    /**
     * Inserting a list goes through bulkSave's update-or-insert, so existing groupIds are updated
     * rather than duplicated.
     */
    @Override
    public void bulkInsert(List<Group> component) {
        bulkSave(component);
    }

    public void deleteParticipantsAndGroups(List<String> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }
        XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 4, null);
        ContentValues values = new ContentValues();
        values.put("status", 0);
        for (String groupId : groupIds) {
            deleteParticipants(groupId);
            // Participants and group rows are removed from both databases unless this helper is
            // already mode 4.
            if (mode != 4) {
                helper.deleteParticipants(groupId);
            }
        }
    }

    /**
     * 搜索类型1的群
     *
     * @param keyword        关键字
     * @param topLimit       排名靠前的用于显示"查看更多"
     * @param checkChannelPermission 为false时排除 (status>>4)&1 为1的群
     */
    public List<SearchInfo> searchType1Groups(String keyword, int topLimit, boolean checkChannelPermission) {
        String selection;

        if (checkChannelPermission) {
            // Groups with status bit 4 set still appear, but after the others.
            selection = " groupType = 1 and delFlag='0' and (status&1) = 1 and "
                    + "groupName like ? ORDER BY (status >> 4 & 1) ASC, lastMsgSendTime DESC";
        } else {
            selection = " ((status>>4)&1)=0 and (status&1) = 1 and groupType = 1 and delFlag='0' and groupName"
                    + " like ? ORDER BY (status >> 4 & 1) ASC, lastMsgSendTime DESC";
        }
        //限制条数
        if (topLimit > 0) {
            selection += " limit " + topLimit;
        }
        ArrayList<SearchInfo> results = null;
        String args[] = new String[]{"%" + keyword + "%"};
        Cursor cursor = getDatabase(false).rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + selection, args);
        if (cursor != null && cursor.moveToFirst()) {
            results = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                SearchInfo info = new SearchInfo();
                info.searchType = 3;
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                info.group = group;

                if (group != null) {
                    results.add(info);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return results;
    }

    public List<SearchInfo> searchPublicAccountsByKey(String keyword, int topLimit) {
        ArrayList<SearchInfo> results = null;
        String[] args = new String[]{"%" + keyword + "%"};

        StringBuilder builder = new StringBuilder();
        builder.append(" groupType between 3 and 7")
                .append(" and delFlag='0'")
                .append(" and groupId<>'Android_PublicAccount'")
                .append(" and groupName like ?")
                .append(" ORDER BY lastMsgSendTime DESC");

        String selection = builder.toString();
        //限制条数
        if (topLimit > 0) {
            selection += " limit " + topLimit;
        }
        Logger.info("XTParticipantDataHelper", "queryPublicAccountByKey-> SELECT * FROM " + tableName + " WHERE " + selection);
        Cursor cursor = getDatabase(false).rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + selection, args);
        if (cursor != null && cursor.moveToFirst()) {
            results = new ArrayList<SearchInfo>();
            while (!cursor.isAfterLast()) {
                SearchInfo info = new SearchInfo();
                info.searchType = 7;
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                info.group = group;

                if (group != null) {
                    results.add(info);
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return results;
    }

    private ContentValues toContentValues(Group group) {
        ContentValues values = new ContentValues();

        //免打扰开关
        values.put("notifyType", group.notifyType);
        values.put("notifyDesc", group.notifyDesc);

        //置顶
        if (group.isStickFirst()) {
            values.put("stickFlag", 10);
        } else if (group.isStickSecond()) {
            values.put("stickFlag", group.stickFlag);
        } else if (group.isStickFinally()) {
            values.put("stickFlag", 1);
        }

        // @我时更新字段
        if (group.isHasAnnouncement() || group.isHasMention()) {
            values.put("mentionUnreadCount", 1);
        } else {
            values.put("mentionUnreadCount", 0);
        }

        values.put("groupId", group.groupId);

        // If the group carries no publicId, the one given to this helper is used instead.
        values.put("publicId", TextFormatUtil.isEmptyText(group.publicId) ? publicId : group.publicId);

        // groupName, headerUrl and the drafts are written only when non-empty, so an update with a
        // blank value never clears the stored value.
        if (!TextUtils.isEmpty(group.groupName)) {
            values.put("groupName", group.groupName);
        }
        values.put("unreadCount", group.unreadCount);
        values.put("groupType", group.groupType);
        values.put("status", group.status);

        values.put("tag", StringUtils2.toSafeString(group.tag));
        values.put("subTag", StringUtils2.toSafeString(group.subTag));
        values.put("fold", group.fold);
        values.put("manager", group.manager);

        values.put("menu", group.menuStr);
        values.put("delFlag", group.delFlag);
        values.put("mCallStatus", group.mCallStatus);
        values.put("mCallStartTime", group.mCallStartTime);
        values.put("mCallOrganizer", group.mCallOrganizer);

        values.put("channelId", group.channelId);

        // When lastMsg is present, its msgType is copied into group.lastMsgType. The later put at
        // 849 then writes the same value, so the two stay consistent.
        if (group.lastMsg != null) {
            values.put("lastMsgId", group.lastMsg.msgId);
            group.lastMsgType = group.lastMsg.msgType;
            values.put("lastMsgType", group.lastMsgType);
            values.put("lastMsgContent", com.dornemex.eas.eclite.model.mapper.GroupHelper.getLastMsgContent(group, false));
        } else if (group.lastMsgId != null) {
            values.put("lastMsgId", group.lastMsgId);
            values.put("lastMsgContent", com.dornemex.eas.eclite.model.mapper.GroupHelper.getLastMsgContent(group, false));
        } else {
            // With no message at all, lastMsgId is set to "" and lastMsgContent is left as stored.
            values.put("lastMsgId", "");
        }
        values.put("groupType", group.groupType);
        // lastChangedTime follows the last message time, or "" when there is none. The draft time
        // below can override it.
        if (group.lastMsg != null) {
            values.put("lastMsgSendTime", group.lastMsg.sendTime);
            values.put("lastChangedTime", group.lastMsg.sendTime);
        } else if (group.lastMsgSendTime != null) {
            values.put("lastMsgSendTime", group.lastMsgSendTime);
            values.put("lastChangedTime", group.lastMsgSendTime);
        } else {
            values.put("lastMsgSendTime", "");
            values.put("lastChangedTime", "");
        }

        if (!TextUtils.isEmpty(group.headerUrl)) {
            values.put("headerUrl", group.headerUrl);
        }

        values.put("inputType", group.inputType);
        values.put("managerIds", group.managerIds);
        values.put("groupClass", group.groupClass);
        values.put("appUpdateTime", group.appUpdateTime);
        values.put("extendUpdateTime", group.extendUpdateTime);
        values.put("lastMsgType", group.lastMsgType);

        // Drafts are never stored for groups where isInventGroup() is true.
        if (!TextUtils.isEmpty(group.draftMsg) && !group.isInventGroup()) {
            values.put("draftContent", group.draftMsg);
        }

        // A non-empty lastDraftTime overrides the lastChangedTime set from the message, so a group
        // with a newer draft sorts by the draft time.
        if (!TextUtils.isEmpty(group.lastDraftTime)) {
            values.put("lastChangedTime", group.lastDraftTime);
        }
        values.put("param", group.params);

        if (!TextUtils.isEmpty(group.bigInputDraft) && !group.isInventGroup()) {
            values.put("bigInputDraft", group.bigInputDraft);
        }

        return values;
    }

    private ContentValues toContentValuesWithUnread(Group group, int unreadCount) {
        ContentValues values = toContentValues(group);
        values.put("lastUnReadCount", unreadCount);
        return values;
    }

    public ContentValues toContentValuesWithLastUnread(Group group) {
        ContentValues values = toContentValues(group);
        values.put("lastUnReadCount", group.lastUnReadCount);
        return values;
    }

    public void setOutDatabase(boolean out) {
        if (out) {
            mode = 4;
            tableName = "GroupCacheItem";
        }
    }

    public static String findGroupIdByPersonId(String personId) {
        String groudId = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabaseByName(personId, false);
            String sql = "SELECT g.groupId FROM GroupCacheItem g, ParticipantCacheItem p "
                    + "WHERE g.groupId=p.groupId and (g.groupType=1 or g.groupType=3 or g.groupType=7) "
                    + "and p.personId=?";
            cursor = database.rawQuery(sql, new String[]{personId});
            // Returns the first matching groupId of type 1, 3 or 7 for the person, or null if none
            // matches or the query fails.
            if (cursor.moveToFirst()) {
                groudId = cursor.getString(cursor.getColumnIndex("groupId"));
            }
            return groudId;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static String getLastMsgId(String groupId) {
        SQLiteDatabase database = openGroupDatabase(groupId, true);
        Cursor cursor = database.query("GroupCacheItem",
                new String[]{"lastMsgId"},
                "groupId=? and groupType = 1",
                new String[]{groupId},
                null,
                null,
                null);

        String value = null;
        // Null when no type-1 row matches. The cursor comes from a writable handle but is only
        // read.
        if (cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndex("lastMsgId"));
        }

        cursor.close();
        return value;
    }

    public static List<Group> loadAllGroups() {
        // Only groups with status bit 4 clear. The participants of each group are loaded one query
        // chain at a time.
        String selection = " groupType between 1 and 2 and delFlag = '0' and status >> 4 & 1 = 0 ";

        String orderBy = null;
        Cursor cursor = StoreManager.getDatabase().query(GroupCacheItem.DUMY.getStoreName(),
                null,
                selection,
                null,
                null,
                null,
                orderBy);

        List<Group> groups = toGroupList(cursor);
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                loadParticipantsInto(groups.get(i));
            }
        }

        return groups;

    }

    //获取单聊群最近联系
    public static List<Group> getRecentGroups(int count) {
        List<Group> groups = new LinkedList<Group>();
        String sql = "SELECT * FROM GroupCacheItem where delFlag='0' and fold='0'"
                + " and (groupType = '1' or groupType = '2') and (status & 1) = 1"
                + " order by lastChangedTime DESC LIMIT " + count;
        Cursor cursor = StoreManager.getInstance().getReadableDb().rawQuery(sql, null);
        return toGroupList(cursor);
    }

    public static List<Group> loadGroups(boolean extOnly) {
        long t0 = System.currentTimeMillis();
        List<Group> groups = new LinkedList<Group>();
        String sql = null;
        // extOnly skips the status bit-4 filter, so it includes groups that would otherwise be
        // left out.
        if (extOnly) {
            sql = "SELECT * FROM GroupCacheItem where groupType = 2 and delFlag!='1' and (status & 1)=1"
                    + " ORDER BY (status >> 2 & 1) DESC, lastMsgSendTime DESC";
        } else {
            sql = "SELECT * FROM GroupCacheItem where groupType = 2 and delFlag!='1' and ((status>>4)&1)=0 and (status & 1)=1"
                    + " ORDER BY (status >> 2 & 1) DESC, lastMsgSendTime DESC";
        }
        Cursor cursor = StoreManager.getInstance().getReadableDb().rawQuery(sql, null);
        groups = toGroupList(cursor);
        Logger.debug("Group loadGroups", "size:" + groups.size() + "   cost:" + (System.currentTimeMillis() - t0));
        return groups;
    }

    public static Cursor queryParticipantsMd5Cursor(boolean extOnly, String md5) {
        String sql = "SELECT * FROM GroupCacheItem"
                + " where ((status)&1)==1 and participantsMD5 = ?"
                + " order by lastChangedTime DESC";
        // The caller owns the cursor and must close it. extOnly selects the database for
        // AppConfig.extSuffix, otherwise the one for "".
        return openGroupDatabase(extOnly ? AppConfig.extSuffix : "", false).rawQuery(sql, new String[]{md5});
    }

    public static int countParticipantsMd5(boolean extOnly, String md5) {
        String sql = "SELECT participantsMD5 FROM GroupCacheItem"
                + " where ((status)&1)==1 and participantsMD5 = ?";
        Cursor cursor = openGroupDatabase(extOnly ? AppConfig.extSuffix : "", false).rawQuery(sql, new String[]{md5});
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            // The count is the number of matching rows, or 0 when there are none.
            count = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * 获取最近count条群信息
     *
     * @param count
     * @return
     */
    public static List<Group> loadGroupsWithLimit(boolean extOnly, int count) {
        long t0 = System.currentTimeMillis();
        List<Group> groups = new LinkedList<Group>();
        String sql = "SELECT * FROM GroupCacheItem where groupType = 2 and delFlag!='1' and ((status>>4)&1)=0 and (status & 1)=1"
                + " ORDER BY (status >> 2 & 1) DESC, lastMsgSendTime DESC"
                + " LIMIT " + count;
        if (extOnly) {
            sql = "SELECT * FROM GroupCacheItem where groupType = 2 and delFlag!='1' and (status & 1)=1"
                    + " ORDER BY (status >> 2 & 1) DESC, lastMsgSendTime DESC"
                    + " LIMIT " + count;
        }
        Cursor cursor = StoreManager.getInstance().getReadableDb().rawQuery(sql, null);
        groups = toGroupList(cursor);
        Logger.debug("Group loadGroups", "size:" + groups.size() + "   cost:" + (System.currentTimeMillis() - t0));
        return groups;
    }

    /**
     * 分页获取我管理的群
     *
     * @param offset 起始位置
     * @param count  条数
     */
    public static List<Group> loadManagedGroups(int offset, int count) {
        List<Group> groups = new LinkedList<Group>();
        String sql = "SELECT * FROM GroupCacheItem where groupType = 2  and (status & 1)=1 and ((status>>4)&1)=0"
                + " and (groupClass is null or groupClass <> 'dept') and managerIds is not null and managerIds like ?"
                + " ORDER BY (status >> 2 & 1) DESC, lastMsgSendTime DESC LIMIT " + offset + "," + count;
        Cursor cursor = StoreManager.getInstance().getReadableDb()
                .rawQuery(sql, new String[]{"%" + Me.get().id + "%"});
        groups = toGroupListRaw(cursor);
        return groups;
    }

    /**
     * 按群名搜索我管理的群
     *
     * @param keyword 关键字
     */
    public static List<Group> searchManagedGroups(String keyword) {
        List<Group> groups = new LinkedList<Group>();
        String sql = "SELECT * FROM GroupCacheItem where groupType = 2  and (status & 1)=1 and ((status>>4)&1)=0"
                + " and (groupClass is null or groupClass <> 'dept') and managerIds is not null and managerIds like ?"
                + " and groupName like ? ORDER BY (status >> 2 & 1) DESC, lastMsgSendTime DESC";
        Cursor cursor = StoreManager.getInstance().getReadableDb()
                .rawQuery(sql, new String[]{"%" + Me.get().id + "%", "%" + keyword + "%"});
        groups = toGroupListRaw(cursor);
        return groups;
    }

    /**
     * 加载成员集合
     *
     * @param groupId 群id
     * @return 群信息
     */
    public static List<PersonDetail> loadParticipantsByGroupId(String groupId) {
        List<PersonDetail> persons = new LinkedList<PersonDetail>();
        List<String> personIds = new LinkedList<>();
        boolean extOnly = StatusUtils.isSpecialId(groupId);

        List<String> paticipantIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openGroupDatabase(groupId, false);
            cursor = database.rawQuery("select personId from ParticipantCacheItem where groupId=?", new String[]{groupId});
            while (cursor.moveToNext()) {
                paticipantIds.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.getInstance(TAG);
            Logger.error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }

        int total = paticipantIds.size();
        // Participants are fetched 200 ids per query. For example, total 450 gives ceil(2.25) = 3
        // rounds: 0..200, 200..400 and 400..450. Total 0 gives no rounds.
        double cycleTime = total * 1.0 / 200;
        int times = (int) Math.ceil(cycleTime); // 循环次数
        for (int index = 0; index < times; index++) {
            int begin = index * 200;
            int end;
            if (index == times - 1) {
                // On the last round, a total that is an exact multiple of 200 leaves a remainder
                // of 0. That is turned back into a full 200, so total 400 ends at 400 rather than
                // 200.
                end = total % 200;
                if (end == 0) {
                    end = 200;
                }
                end += begin;
            } else {
                end = (index + 1) * 200;
            }
            List<String> ids = new ArrayList<>(paticipantIds.subList(begin, end)); // 截取

            String sql = "select * from PersonCacheItem where personId in ";
            StringBuilder condition = new StringBuilder("(");
            String[] idArray = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                condition.append("?,");
                idArray[i] = ids.get(i);
            }
            // Removes the trailing comma so "(?,?,?," becomes "(?,?,?)". Each round holds at least
            // one id, so the list is never empty.
            condition.deleteCharAt(condition.length() - 1);
            condition.append(")");
            sql = sql + condition.toString();

            try {
                // Ids for which StatusUtils.isSpecialId is true are read from PersonDbOperations.
                // All others are read from CacheDatabase.
                cursor = (extOnly ? PersonDbOperations.getInstance() : CacheDatabase.getInstance()).rawQuery(sql, idArray);
                while (cursor.moveToNext()) {
                    PersonDetail person = PersonCacheDao2.getInstance().readDetail(cursor);
                    // A person already collected in an earlier round is skipped, so each id
                    // appears once.
                    if (personIds.contains(person.id)) continue;
                    if (StatusUtils.isSpecialId(groupId) && !StatusUtils.isSpecialId(person.id)) {
                        Logger.error("ParticipantCacheItem", "外部组参与人过滤内部人员");
                        continue;
                    }
                    personIds.add(person.id);
                    persons.add(person);
                }

                // Ids with no PersonCacheItem row still appear in the result, as a PersonDetail
                // carrying only the id. The ids already collected from the cursor, including those
                // kept out by the special-id filter, are removed first, so a filtered id does not
                // come back as a placeholder.
                ids.removeAll(personIds);
                for (String id : ids) {
                    personIds.add(id);
                    PersonDetail p = new PersonDetail();
                    p.id = id;
                    persons.add(p);
                }
            } catch (Exception e) {
                Logger.getInstance(TAG);
                Logger.error(e.getMessage());
            } finally {
                AppHelper.closeCursor(cursor);
            }
        }

        return persons;
    }

    public static void loadParticipantsInto(Group group) {
        List<PersonDetail> persons = new LinkedList<PersonDetail>();
        List<String> personIds = new LinkedList<>();
        boolean extOnly = StatusUtils.isSpecialId(group.groupId);

        List<String> paticipantIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openGroupDatabase(group.groupId, false);
            cursor = database.rawQuery("select personId from ParticipantCacheItem where groupId=?", new String[]{group.groupId});
            while (cursor.moveToNext()) {
                paticipantIds.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.getInstance(TAG);
            Logger.error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        int total = paticipantIds.size();
        double cycleTime = total * 1.0 / 200;
        int times = (int) Math.ceil(cycleTime); // 循环次数
        // Uses the same 200-id batching as loadParticipantsByGroupId. Here the inner-member filter
        // depends on group.isExtGroup() instead of the groupId.
        for (int index = 0; index < times; index++) {
            int begin = index * 200;
            int end;
            if (index == times - 1) {
                end = total % 200;
                if (end == 0) {
                    end = 200;
                }
                end += begin;
            } else {
                end = (index + 1) * 200;
            }
            List<String> ids = new ArrayList<>(paticipantIds.subList(begin, end)); // 截取

            String sql = "select * from PersonCacheItem where personId in ";
            StringBuilder condition = new StringBuilder("(");
            String[] idArray = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                condition.append("?,");
                idArray[i] = ids.get(i);
            }
            condition.deleteCharAt(condition.length() - 1);
            condition.append(")");
            sql = sql + condition.toString();

            try {
                cursor = (extOnly ? PersonDbOperations.getInstance() : CacheDatabase.getInstance()).rawQuery(sql, idArray);
                while (cursor.moveToNext()) {
                    PersonDetail person = PersonCacheDao2.getInstance().readDetail(cursor);
                    if (personIds.contains(person.id)) continue;
                    if (group.isExtGroup() && !StatusUtils.isSpecialId(person.id)) {
                        Logger.error("ParticipantCacheItem", "外部组参与人过滤内部人员");
                        continue;
                    }
                    personIds.add(person.id);
                    persons.add(person);
                }

                ids.removeAll(personIds);
                for (String id : ids) {
                    personIds.add(id);
                    PersonDetail p = new PersonDetail();
                    p.id = id;
                    persons.add(p);
                }
            } catch (Exception e) {
                Logger.getInstance(TAG);
                Logger.error(e.getMessage());
            } finally {
                AppHelper.closeCursor(cursor);
            }
        }

        // Both lists are replaced on the group object. Ids without a cached person appear in both,
        // with a placeholder person.
        group.paticipant = persons;
        group.paticipantIds = personIds;
    }

    public static int countParticipants(String groupId) {
        if (groupId == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openGroupDatabase(groupId, false);

            cursor = database.rawQuery("select personId from ParticipantCacheItem where groupId=? group by personId", new String[]{groupId});
            // Counts distinct personIds and adds one. A null groupId or any query exception gives
            // 0.
            return cursor.getCount() + 1;
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return 0;
    }

    public static List<String> getParticipantIds(String groupid) {

        List<String> personIds = new LinkedList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openGroupDatabase(groupid, false);
            String sql = "select * from ParticipantCacheItem where groupid=?";
            cursor = database.rawQuery(sql, new String[]{groupid});
            int index = cursor.getColumnIndex("personId");
            while (cursor.moveToNext()) {
                // Skips duplicate personIds. For a special groupId, ids that are not special are
                // dropped and logged.
                if (!personIds.contains(cursor.getString(index))) {
                    if (StatusUtils.isSpecialId(groupid) && !StatusUtils.isSpecialId(cursor.getString(cursor.getColumnIndex("personId")))) {
                        Logger.error("ParticipantCacheItem", "外部组参与人过滤内部人员");
                        continue;
                    }
                    personIds.add(cursor.getString(cursor.getColumnIndex("personId")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return personIds;
    }

    public static List<Group> getAllGroups() {
        // Reads every row, including deleted ones, from the database chosen for
        // AppConfig.extSuffix. Rows that map to null are skipped.
        SQLiteDatabase db = openGroupDatabase(AppConfig.extSuffix, false);
        Cursor cursor = db.rawQuery("SELECT * FROM GroupCacheItem", null);
        List<Group> groups = null;
        if (cursor != null) {
            groups = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                if (group == null) {
                    continue;
                }
                groups.add(group);
            }
            cursor.close();
        }
        return groups;
    }

    private static List<Group> toGroupList(Cursor cursor) {
        List<Group> groups = new LinkedList<Group>();
        try {
            int total = cursor.getCount();
            if (total > 0) {
                cursor.moveToFirst();
                List<String> handledIds = new ArrayList<String>(total);
                for (int i = 0; i < total; i++) {
                    Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                    // Keeps the first row for each groupId and drops later duplicates. On any
                    // exception the method returns null instead of a list. The cursor is always
                    // closed here, so callers must not reuse it.
                    if (!handledIds.contains(group.groupId)) {
                        handledIds.add(group.groupId);
                        groups.add(group);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return groups;
    }

    /**
     * Unlike toGroupList, this does not remove duplicates. It only drops rows that map to a null
     * Group. It also returns null on exception and closes the cursor.
     */
    private static List<Group> toGroupListRaw(Cursor cursor) {
        List<Group> groups = new LinkedList<Group>();
        try {
            int total = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < total; i++) {
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                cursor.moveToNext();
                if (group != null) {
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return groups;
    }

    private Group getFoldedGroup() {
        Cursor cursor = getDatabase(false).rawQuery("SELECT * FROM " + tableName
                + " WHERE groupType between 3 and 7 and delFlag='0' and fold ='1'"
                + " order by lastMsgSendTime desc LIMIT 1", null);
        Group group = null;
        if (cursor != null && cursor.moveToFirst()) {
            group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
            // The folded entry shows the newest folded public group (types 3–7), with the unread
            // count summed over all folded ones.
            if (group != null && !StringUtils2.isEmpty(group.lastMsgId)) {
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }
        }

        cursor.close();
        if (group == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("groupType between 3 and 7 and ");
        sb.append("delFlag='0'");
        sb.append(" and fold ='1'");
        sb.append(" and _id")
                .append(" in (select min(_id) from ").append(tableName)
                .append(" group by groupId)");
        Cursor cursor_sum = getDatabase(false).rawQuery("SELECT SUM(unreadCount) FROM " + tableName + " WHERE " + sb.toString(), null);
        if (cursor_sum != null && cursor_sum.moveToFirst()) {
            group.unreadCount = cursor_sum.getInt(0);
        }
        cursor_sum.close();
        return group;
    }

    /**
     * No source deletes the target's participants and rows. No target inserts a copy of the source
     * under toGroupId as type -1. An existing target is rewritten only when name, last message,
     * unread count or notifyType differ, and it keeps its own status.
     */
    private void syncSystemGroup(Group from, Group to, String toGroupId) {
        if (from == null) {
            if (to != null) {
                deleteParticipants(to.groupId);
            }
        } else if (to == null) {
            from.groupId = toGroupId;
            from.fold = 0;
            from.groupType = -1;
            from.stickFlag = 0;
            from.status = 3;
            insert(toContentValues(from));
        } else if (!(TextUtils.equals(from.groupName, to.groupName)
                && TextUtils.equals(from.lastMsgId, to.lastMsgId)
                && from.unreadCount == to.unreadCount
                && from.notifyType == to.notifyType)) {
            from.groupId = toGroupId;
            from.fold = 0;
            from.groupType = -1;
            from.stickFlag = 0;
            from.status = to.status;
            update(from);
        }
    }

    public void syncPublicAccountGroup() {
        Group g = getFoldedGroup();
        if (g == null) {
            return;
        }
        // Only acts when the newest folded group is a public account that is still folded.
        if (!(g.isPublicAccount() && g.fold == 1)) {
            return;
        }
        Group to = getPublicAccountGroup();
        boolean flag = to != null;
        boolean needUpdate = !(flag && (TextUtils.equals(g.groupName, to.groupName)
                && TextUtils.equals(g.lastMsgId, to.lastMsgId)
                && g.unreadCount == to.unreadCount));
        // Creates the Android_PublicAccount row from the folded group, or updates it when name,
        // last message or unread count changed, keeping its stored status.
        if (!flag) {
            g.groupId = "Android_PublicAccount";
            g.fold = 0;
            g.stickFlag = 0;
            g.status = 3;
            insert(toContentValues(g));
        } else if (needUpdate) {
            g.groupId = "Android_PublicAccount";
            g.fold = 0;
            g.stickFlag = 0;
            g.status = to.status;
            update(g);
        }
    }

    private Group getPublicAccountGroup() {
        Cursor cursor = getDatabase(false).rawQuery("SELECT * FROM " + tableName
                + " WHERE groupId='Android_PublicAccount'", null);
        Group group = null;
        if (cursor != null && cursor.moveToFirst()) {
            group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
            if (group != null && !StringUtils2.isEmpty(group.lastMsgId)) {
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }

            cursor.close();
            return group;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return group;
    }

    /**
     * 同步免打扰
     */
    public void syncDoNotDisturbGroup() {
        Group from = getRecentGroup();
        Group to = getDoNotDisturbGroup();
        syncSystemGroup(from, to, "Android_DoNotDisturb");
    }

    /**
     * 同步外部联系人
     */
    public void syncExternalGroup() {
        Group from = getRecentExternalGroup();
        Group to = getExternalGroup();
        syncSystemGroup(from, to, "Android_ExternalGroups");
    }

    private Group getExternalGroup() {
        Cursor cursor = getDatabase(false)
                .rawQuery("SELECT * FROM " + tableName + " WHERE groupId='Android_ExternalGroups'", null);
        Group group = null;
        if (cursor != null && cursor.moveToFirst()) {
            group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
            if (group != null && !StringUtils2.isEmpty(group.lastMsgId)) {
                // The external aggregate's last message is loaded from the "x_ext" group rather
                // than from its own groupId.
                group.lastMsg = MsgCacheItem.loadMsg("x_ext", group.lastMsgId);
            }
            cursor.close();
            return group;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return group;
        }
    }

    private Group getDoNotDisturbGroup() {
        Cursor cursor = getDatabase(false)
                .rawQuery("SELECT * FROM " + tableName + " WHERE groupId='Android_DoNotDisturb'", null);
        Group group = null;
        if (cursor != null && cursor.moveToFirst()) {
            group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
            if (group != null && !StringUtils2.isEmpty(group.lastMsgId)) {
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }
            cursor.close();
            return group;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return group;
        }
    }

    /**
     * 取最近的外部群，未读数为符合条件的外部群未读数之和
     *
     * @return
     */
    private Group getRecentExternalGroup() {
        // The newest group with status bit 4 set and bit 2 clear. Its unread count is replaced by
        // the sum over such groups that also have bit 1 set.
        String selection = "groupType between 1 and 2 and delFlag='0' and status >> 4 & 1 = 1 and status >> 2 & 1 = 0";
        Cursor cursor = getDatabase(false).rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + selection
                        + " order by lastMsgSendTime desc LIMIT 1",
                null);

        Group group = null;
        if (cursor != null && cursor.moveToFirst()) {
            group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
            if (group != null && !StringUtils2.isEmpty(group.lastMsgId)) {
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (group == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("groupType between 1 and 2 and delFlag='0' and status >> 4 & 1 = 1 and status >> 2 & 1 = 0");
        sb.append(" and status >> 1 & 1 = 1");
        sb.append(" and _id")
                .append(" in (select min(_id) from ").append(tableName)
                .append(" group by groupId)");
        Cursor cursor_sum = getDatabase(false).rawQuery("SELECT SUM(unreadCount) FROM " + tableName + " WHERE " + sb.toString(), null);
        if (cursor_sum != null && cursor_sum.moveToFirst()) {
            group.unreadCount = cursor_sum.getInt(0);
        }
        if (cursor_sum != null) {
            cursor_sum.close();
        }
        return group;
    }

    private Group getRecentGroup() {
        // The newest group with status bits 1 and 2 clear. When external groups are folded, ones
        // with bit 4 set are left out too. Its unread count becomes the sum over the same
        // selection.
        String statusCondition = " status >> 1 & 1 = 0 ";
        if (SecureSettings.isFoldExternalGroupsEnabled()) {
            statusCondition = statusCondition + " and status >> 4 & 1 = 0 ";
        }
        String selection = "groupType between 1 and 2 and delFlag='0' and " + statusCondition + " and status >> 2 & 1 = 0";

        Cursor cursor = getDatabase(false).rawQuery(
                "SELECT * FROM " + tableName + " WHERE " + selection
                        + " order by lastMsgSendTime desc LIMIT 1",
                null);

        Group group = null;
        if (cursor != null && cursor.moveToFirst()) {
            group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
            if (group != null && !StringUtils2.isEmpty(group.lastMsgId)) {
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (group == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(selection);
        sb.append(" and _id")
                .append(" in (select min(_id) from ").append(tableName)
                .append(" group by groupId)");
        Cursor cursor_sum = getDatabase(false).rawQuery("SELECT SUM(unreadCount) FROM " + tableName + " WHERE " + sb.toString(), null);
        if (cursor_sum != null && cursor_sum.moveToFirst()) {
            group.unreadCount = cursor_sum.getInt(0);
        }
        if (cursor_sum != null) {
            cursor_sum.close();
        }

        return group;
    }

    @Override
    public int update(Group obj) {
        // For the second stick state, stickFlag is set to 5 or 0 from isTop() before the values
        // are built. Callers therefore see their object's stickFlag changed.
        if (obj.isStickSecond()) {
            if (obj.isTop()) {
                obj.stickFlag = 5;
            } else {
                obj.stickFlag = 0;
            }
        }
        // Goes through updateAll, so the same row in the mode-4 table is updated too.
        int u = updateAll(toContentValues(obj), "groupId=?", new String[]{obj.groupId});

        return u;
    }

    /**
     * Unlike update(Group), this touches only this helper's table.
     */
    public int updateValues(Group obj, ContentValues values) {
        return update(values, "groupId=?", new String[]{obj.groupId});
    }

    public void updateDelFlag(String groupId, int flag) {
        ContentValues values = new ContentValues();
        values.put("delFlag", flag);
        // Not mirrored to the mode-4 table, unlike the updateAll-based setters.
        update(values, "groupId=?", new String[]{groupId});
    }

    public void clearUnreadCount(String groupId) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        updateAll(values, "groupId=?", new String[]{groupId});
    }

    /**
     * 更新最下一条消息
     *
     * @param groupId   群id
     * @param messageId 消息id
     * @param isTodoMsg 传入的是否是事务消息
     */
    public void refreshLastMessage(String groupId, String messageId, boolean isTodoMsg) {
        if (groupId == null || messageId == null) {
            return;
        }
        Group group = query(groupId);

        if (group == null) {
            return;
        }

        // Only recomputes when the given message is the stored last message. Otherwise the stored
        // last message still stands.
        if (messageId.equals(group.lastMsgId)) {
            RecMessageItem msg = isTodoMsg ? TodoMsgStatusCacheItem.queryLastestMsgItemByGroupId(groupId) :
                    MsgCacheItem.queryLastestMsgItemByGroupId(groupId);
            if (msg != null) {
                group.lastMsg = msg;
                group.lastMsgId = msg.msgId;
                group.lastMsgContent = null;
                group.lastMsgSendTime = msg.sendTime;

                // With no draft, the draft time is cleared so lastChangedTime falls back to the
                // message time.
                if (TextUtils.isEmpty(group.draftMsg)) {
                    group.lastDraftTime = null;
                }
                if (group.lastMsg != null && group.lastMsg.fromUserId != null) {
                    PersonDetail person = PersonCacheDao2.getInstance().getByPersonId(group.lastMsg.fromUserId);
                    if (person != null) {
                        group.lastMsgUserName = person.name;
                    }
                }
            } else {
                // When no message remains, the last-message fields are cleared. toContentValues
                // then writes lastMsgId "".
                group.lastMsg = null;
                group.lastMsgId = null;
                group.lastMsgContent = null;
                group.lastMsgUserName = null;
            }
            update(group);
        } // else 最后一条消息不匹配，所以没必要更新最后一条记录
    }

    public void updateExpressionEmojiShown(String dataId, String emojiStrShowed) {
        MsgCacheItem.updateExpressionEmojIsShowed(dataId, emojiStrShowed);
    }

    /** The unsent text kept for a chat, or null when there is none. */
    public String queryDraftByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = getDatabase(false).rawQuery("SELECT draftContent FROM " + tableName + " WHERE groupId=?",
                    new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public int updateDraft(String groupId, String draftContent) {
        ContentValues values = new ContentValues();
        values.put("draftContent", draftContent);

        // Clearing a draft puts lastChangedTime back to the last message time, or null if the
        // group is not found. Setting a draft stamps the current time, so the group sorts by the
        // edit.
        if (TextUtils.isEmpty(draftContent)) {
            String lastMsgSendTime = null;
            Cursor cursor = getDatabase(false).rawQuery("SELECT lastMsgSendTime FROM "
                    + tableName + " WHERE groupId=?", new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                lastMsgSendTime = cursor.getString(0);
                cursor.close();
            }
            values.put("lastChangedTime", lastMsgSendTime);
        } else {
            values.put("lastChangedTime", DateFormatUtils.getDateTimeSecondFormat().format(new Date()));
        }
        return updateAll(values, "groupId=?", new String[]{groupId});
    }

    public int updateLastMessageFromGroup(Group group) {
        if (group != null && group.lastMsg != null) {
            ContentValues values = new ContentValues();
            values.put("lastMsgId", group.lastMsg.msgId);
            group.lastMsgContent = "";
            values.put("lastMsgContent", com.dornemex.eas.eclite.model.mapper.GroupHelper.getLastMsgContent(group, false));
            values.put("lastMsgSendTime", group.lastMsg.sendTime);
            values.put("lastChangedTime", group.lastMsg.sendTime);
            return updateAll(values, "groupId=?", new String[]{group.groupId});
        }
        return -1;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public int clearLastMessage(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("lastMsgId", "");
        values.put("lastMsgContent", "");
        return updateAll(values, "groupId=?", new String[]{groupId});
    }

    public void clearLastMsgType(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("lastMsgType", -1);
        updateAll(values, "groupId=?", new String[]{groupId});
    }

    public int updateInputType(String groupId, int inputType) {
        ContentValues values = new ContentValues();
        values.put("inputType", inputType);
        return updateAll(values, "groupId=?", new String[]{groupId});
    }

    public int deleteParticipants(String groupId) {
        if (groupId == null) {
            return 0;
        }

        SQLiteDatabase database = getDatabase(true);
        String sql = "DELETE FROM ParticipantCacheItem WHERE groupId=?";
        Object[] args = new Object[]{groupId};
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql, args);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql, args);
        }

        // Deletes the participant rows by raw SQL, then the group's own rows through the provider.
        return delete("groupId=?", new String[]{groupId});
    }

    public int deletePublicGroup(Group group) {
        if (group == null) {
            return 0;
        }
        // Only a mode-3 helper deletes here. Any other mode returns 0 and deletes nothing.
        if (mode == 3) {
            return delete("groupId=?", new String[]{group.groupId});
        }
        return 0;
    }

    public static void updateLastUpdateTime(String groupId, String time) {
        ContentValues values = new ContentValues();
        values.put("lastUpdateTime", time);
        SQLiteDatabase database = openGroupDatabase(groupId, true);
        String[] args = new String[]{groupId};
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.update("GroupCacheItem", values, "groupId=?", args);
        } else {
            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database,
                    "GroupCacheItem", values, "groupId=?", args);
        }
    }

    public static String getLastUpdateTime(String groupId) {
        Cursor cursor = null;
        String time = "";
        try {
            SQLiteDatabase database = openGroupDatabase(groupId, false);
            cursor = database.query("GroupCacheItem", new String[]{"lastUpdateTime"}, "groupId=?", new String[]{groupId}, null, null, null);
            cursor.moveToFirst();
            // Returns "" unless exactly one row matches. A query exception also gives "".
            if (cursor.getCount() == 1) {
                time = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
            }
        } catch (Exception e) {
            Logger.verbose("GroupCacheItem", e.getMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return time;
    }

    public static void updateUnreadVdCount(String groupId, int unreadVdCount) {
        ContentValues values = new ContentValues();
        values.put("unreadVdCount", unreadVdCount);
        SQLiteDatabase database = openGroupDatabase(groupId, true);
        String[] args = new String[]{groupId};
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.update("GroupCacheItem", values, "groupId=?", args);
        } else {
            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database,
                    "GroupCacheItem", values, "groupId=?", args);
        }
    }

    public static int updateStatus(Group group) {
        ContentValues values = new ContentValues();
        values.put("status", group.status);
        // A mode-1 helper uses the default table. It calls update(), so the mode-4 copy is not
        // changed.
        XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 1, null);
        return helper.update(values, "groupId=?", new String[]{group.groupId});
    }

    public static int updatePublicId(Group group) {
        ContentValues values = new ContentValues();
        values.put("publicId", group.publicId);
        XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 1, null);
        return helper.update(values, "groupId=?", new String[]{group.groupId});
    }

    /**
     * 获取正常状态的群组数量
     *
     * @return
     */
    public static int countNormalGroups() {

        Cursor cursor = null;
        int count = -1;
        try {
            SQLiteDatabase database = StoreManager.getInstance().getReadableDb();
            // Returns -1 on failure and 0 when there are no normal groups.
            cursor = database.rawQuery("SELECT count(*) FROM GroupCacheItem where groupType = 2 and delFlag!='1' and (status & 1)=1", null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.getInstance(TAG);
            Logger.error(e.getMessage());
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return count;
    }

    @Override
    public int delelteItem(Group obj) {
        if (obj == null) {
            return 0;
        }
        // A soft delete: it sets delFlag 1 and updates the row, keeping it in the table.
        obj.delFlag = 1;
        return update(obj);
    }

    @Override
    public int deleteAll() {
        // Bulk deletes are no-ops here and always return 0.
        return 0;
    }

    @Override
    public int deleteMore(int nCount) {
        return 0;
    }

    private void deleteTemporaryGroups() {
        Cursor cursor = query(null, "groupType=100 AND status=3 AND groupId", new String[]{}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                group.delFlag = 1;
                saveGroup(group);
            }
            cursor.close();
        }
    }

    public void deleteTemporaryGroupsAll() {
        Cursor cursor = query(null, "groupType=100 AND status=3 AND groupId ", new String[]{}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                group.delFlag = 1;
                // Unlike deleteTemporaryGroups, this also zeroes the unread count of each group it
                // marks deleted.
                group.unreadCount = 0;
                saveGroup(group);
            }
            cursor.close();
        }
    }

    private void deleteGroupsNotIn(String[] ids) {
        // Builds one "?" per id so the ids are bound, not put into the SQL text. For example, 3
        // ids give "?,?,?". The caller only reaches this with at least one id.
        Cursor cursor = query(null, "groupType=100 AND status=3 AND groupId NOT IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")", ids, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Group group = com.dornemex.eas.eclite.model.mapper.GroupHelper.fromCursor(cursor);
                group.delFlag = 1;
                saveGroup(group);
            }
            cursor.close();
        }
    }

    public void setFullMode(boolean fullMode) {
        this.fullMode = fullMode;
    }

    @Override
    public CursorLoader getCursorLoader() {
        StringBuilder sb = new StringBuilder();
        String[] args = null;
        // The mode chosen in the constructor picks the filter here. Mode 0 also depends on
        // TeamPrefs' filter mode. Modes 6 and 7 add the bit-4 exclusion unless fullMode is on.
        // Modes 8 and 9 split groups on status bit 4.
        switch (mode) {
            case 0:
                sb.append("fold='0' and groupType != '101'").append(" and stickFlag <> 10");
                // Filter "1" shows only groups with unread messages. "2" shows type-2 groups with
                // status bits 3 and 0 set. "0" applies the fold settings. "4" and "5" pick one
                // groupType. Any other non-empty value is treated as a classifyId.
                if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "1")) {
                    sb.append(" and unreadCount > 0 and delFlag='0'")
                            .append(" and groupId != 'Android_DoNotDisturb' ")
                            .append(" and groupId != 'Android_ExternalGroups' ");
                } else if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "2")) {
                    sb.append(" and groupType = '2' and ((status >> 3) & 1) = 1 and (status & 1) = 1");
                } else if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "0")) {
                    sb.append(" and delFlag='0' ");
                    boolean isFoldDoNotDisturbGroupsEnabled = SecureSettings.isFoldDoNotDisturbGroupsEnabled();
                    boolean isFoldExternalGroupsEnabled = SecureSettings.isFoldExternalGroupsEnabled();
                    // When a fold setting is on, groups it would hide are removed unless status
                    // bit 2 is set. The matching aggregate row, Android_DoNotDisturb or
                    // Android_ExternalGroups, is kept only while its setting is on.
                    if (isFoldDoNotDisturbGroupsEnabled && isFoldExternalGroupsEnabled) {
                        sb.append(" and (status >> 2 & 1 = 1 or status >> 1 & 1 = 1) ");
                        sb.append(" and (status >> 2 & 1 = 1 or status >> 4 & 1 = 0) ");
                    } else if (isFoldDoNotDisturbGroupsEnabled) {
                        sb.append(" and (status >> 2 & 1 = 1 or status >> 1 & 1 = 1) ");
                        sb.append(" and groupId != 'Android_ExternalGroups' ");
                    } else if (isFoldExternalGroupsEnabled) {
                        sb.append(" and (status >> 2 & 1 = 1 or status >> 4 & 1 = 0) ");
                        sb.append(" and groupId != 'Android_DoNotDisturb' ");
                    } else {
                        sb.append(" and groupId != 'Android_DoNotDisturb' ");
                        sb.append(" and groupId != 'Android_ExternalGroups' ");
                    }
                } else if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "4")) {
                    sb.append(String.format(Locale.US, " and groupType = %d and delFlag = '0' ", 1));
                } else if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "5")) {
                    sb.append(String.format(Locale.US, " and groupType = %d and delFlag = '0' ", 2));
                } else if (!TextUtils.isEmpty(TeamPrefs.getGroupFilterMode())) {
                    sb.append(" and delFlag='0' ");
                    sb.append(" and classifyId = ? ");
                    // Only this branch needs a bind argument, and args is passed only for mode 0.
                    // Any mode that adds a "?" must also pass args.
                    args = new String[]{TeamPrefs.getGroupFilterMode()};
                } else {
                    sb.append(" and delFlag='0'");
                }
                break;
            case 1:
                sb.append("groupType between 3 and 7 and delFlag='0' and fold ='1'");
                break;
            case 2:
                sb.append("groupType = 2 and ((status >> 3 & 1) = 1)");
                break;
            case 3:
                // publicId is put straight into the SQL text, not bound as an argument. A quote
                // inside it would change the statement.
                sb.append("publicId = ").append("'").append(publicId).append("'");
                break;
            case 5:
                sb.append("groupType = '101' and delFlag = '0'");
                break;
            case 6:
                sb.append("delFlag='0' and fold='0' and (groupType = '1' or groupType = '2') and (status & 1) = 1");
                if (!fullMode) {
                    sb.append(" and (status >> 4 & 1) = 0 ");
                }
                break;
            case 7:
                sb.append("groupType = '2' and ((status >> 3) & 1) = 1 and (status & 1) = 1");
                if (!fullMode) {
                    sb.append(" and (status >> 4 & 1) = 0 ");
                }
                break;
            case 8:
                sb.append("groupType between 1 and 2 and delFlag='0' and status >> 2 & 1 = 0 and status >> 1 & 1 = 0");
                if (SecureSettings.isFoldExternalGroupsEnabled()) {
                    sb.append(" and status >> 4 & 1 = 0 ");
                }
                break;
            case 9:
                sb.append("groupType between 1 and 2 and delFlag='0' and status >> 2 & 1 = 0 and status >> 4 & 1 = 1");
                break;
            default:
                sb.append("delFlag='0' and fold='0'");
                break;
        }
        sb.append(" and groupId not like '%XT-0060b6fb-b5e9-4764-a36d-e3be66276586%' ");
        // Keeps only the lowest _id row for each groupId. If a groupId has duplicate rows, the
        // list shows it once. The same subquery guards every SUM(unreadCount) in this class so a
        // duplicated group is not counted twice.
        sb.append("and _id")
                .append(" in (select min(_id) from ").append(tableName)
                .append(" group by groupId)");

        if (mode == 6) {
            // The LIMIT is placed in the sort-order argument because CursorLoader has no separate
            // limit parameter.
            return new CursorLoader(getContext(), getContentUri(), null, sb.toString(), null, "lastChangedTime DESC LIMIT 100");
        }
        if (mode == 7) {
            return new CursorLoader(getContext(), getContentUri(), null, sb.toString(), null, "lastChangedTime DESC");
        }
        if (mode == 0) {
            return new CursorLoader(getContext(), getContentUri(), null, sb.toString(), args, "stickFlag DESC, (status >> 2 & 1) DESC, lastChangedTime DESC");
        }
        // Sorts by stickFlag first, then status bit 2, then most recent change.
        return new CursorLoader(getContext(), getContentUri(), null, sb.toString(), null, "stickFlag DESC, (status >> 2 & 1) DESC, lastChangedTime DESC");
    }

    public static Group getGroup(String groupId, String personId) {
        return queryGroupInternal(groupId, personId, true);
    }

    public static Group queryGroupInternal(String groupId, String personId, boolean includeParticipants) {
        Cursor cursor = null;
        // A non-empty personId takes priority and finds groups through the participant table.
        // groupId is used only when personId is empty.
        if (!StringUtils2.isEmpty(personId)) {
            SQLiteDatabase database = openDatabaseByName(personId, false);
            String sql = "SELECT * FROM GroupCacheItem WHERE groupId in (SELECT groupId FROM ParticipantCacheItem where personId =?)";
            cursor = database.rawQuery(sql,
                    new String[]{personId});
        } else {
            if (StringUtils2.isEmpty(groupId)) {
                return null;
            } else {
                SQLiteDatabase database = openGroupDatabase(groupId, false);
                String sql = "SELECT * FROM GroupCacheItem WHERE groupId=?";
                cursor = database.rawQuery(sql, new String[]{groupId});
            }
        }
        List<Group> groups = toGroupList(cursor);
        // Only the first remaining row after toGroupList's per-groupId dedupe is returned, with
        // its last message and, if asked, its participants loaded.
        if (groups.isEmpty()) {
            return null;
        } else {
            Group group = groups.get(0);
            if (!StringUtils2.isEmpty(group.lastMsgId)) {
                group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
            }
            if (includeParticipants) {
                loadParticipantsInto(group);
            }
            return group;
        }
    }

    public static List<String> getPreFetchGroupIds() {
        List<String> groupIds = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Collects ids from both databases, so a groupId stored in both appears twice.
            cursor = DatabaseManager.getHelper().getReadableDatabase().query("GroupCacheItem",
                    new String[]{"groupId"},
                    "preFetchStatus = ?",
                    new String[]{"1"},
                    null,
                    null,
                    null);

            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    if (!TextUtils.isEmpty(groupId)) {
                        groupIds.add(groupId);
                    }
                    cursor.moveToNext();
                }
            }

            cursor = StoreManager.getInstance().getReadableDb().query("GroupCacheItem",
                    new String[]{"groupId"},
                    "preFetchStatus = ?",
                    new String[]{"1"},
                    null,
                    null,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    if (!TextUtils.isEmpty(groupId)) {
                        groupIds.add(groupId);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppHelper.closeCursor(cursor);
        }

        return groupIds;
    }

    public static void updatePreFetchStatus(String groupId, int preFetchStatus) {
        SQLiteDatabase database = openGroupDatabase(groupId, false);
        ContentValues values = new ContentValues();
        values.put("preFetchStatus", preFetchStatus);
        String[] args = new String[]{groupId};
        if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.update("GroupCacheItem", values, "groupId = ?", args);
        } else {
            NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database,
                    "GroupCacheItem", values, "groupId = ?", args);
        }
    }

    public static void updateGroupInfo(String groupId, String name, String headerUrl, int fold) {
        ContentValues values = new ContentValues();
        values.put("groupName", name);
        values.put("headerUrl", headerUrl);
        values.put("fold", fold);

        // A mode-0 helper writes only the main table, so the mode-4 copy is not changed.
        XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
        helper.update(values, "groupId=?", new String[]{groupId});
    }

    public static void updateBigInputDraft(String groupId, String draft) {
        if (!TextUtils.isEmpty(groupId)) {
            ContentValues values = new ContentValues();
            values.put("bigInputDraft", draft);
            SQLiteDatabase database = StoreManager.getDatabase();
            String[] args = new String[]{groupId};
            if (!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                database.update("GroupCacheItem", values, "groupId = ?", args);
            } else {
                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) database,
                        "GroupCacheItem", values, "groupId = ?", args);
            }
            // For special ids, the big draft is also written to DatabaseManager's database so both
            // copies match.
            if (StatusUtils.isSpecialId(groupId)) {
                SQLiteDatabase writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
                String[] outArgs = new String[]{groupId};
                if (!((Object) writableDatabase instanceof android.database.sqlite.SQLiteDatabase)) {
                    writableDatabase.update("GroupCacheItem", values, "groupId = ?", outArgs);
                } else {
                    NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) writableDatabase,
                            "GroupCacheItem", values, "groupId = ?", outArgs);
                }
            }
        }
    }

    public static void deleteGroupAndParticipants(String groupId) {
        SQLiteDatabase groupsDb = openGroupDatabase(groupId, true);
        String sql = "DELETE FROM GroupCacheItem WHERE groupId=?";
        Object[] args = new Object[]{groupId};
        if (!((Object) groupsDb instanceof android.database.sqlite.SQLiteDatabase)) {
            groupsDb.execSQL(sql, args);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) groupsDb, sql, args);
        }

        // Opens the same group database again for the participant table, so group and participants
        // are removed from one store.
        SQLiteDatabase participantsDb = openGroupDatabase(groupId, true);
        sql = "DELETE FROM ParticipantCacheItem WHERE groupId=?";
        Object[] participantArgs = new Object[]{groupId};
        if (!((Object) participantsDb instanceof android.database.sqlite.SQLiteDatabase)) {
            participantsDb.execSQL(sql, participantArgs);
        } else {
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) participantsDb, sql, participantArgs);
        }
    }
    public void saveGroupsWithParticipants(List<Group> groups, boolean savePersons) {
        saveParticipants(groups, savePersons);
    }

    /** Writes to the external (out) database when asked; see setOutDatabase. */
    public void switchToWriteMode(boolean out) {
        setOutDatabase(out);
    }

    public void deleteGroupMessages(String groupId) {
        deleteGroupAndParticipants(groupId);
    }

    public void deleteByGroupId(String groupId) {
        deleteGroupAndParticipants(groupId);
    }

    public void deleteGroupRecord(String groupId) {
        deleteGroupAndParticipants(groupId);
    }

    public static List<PersonDetail> loadParticipants(String groupId) {
        return loadParticipantsByGroupId(groupId);
    }

    public static List<PersonDetail> loadPaticipant(String groupId) {
        return loadParticipantsByGroupId(groupId);
    }

    public static List<PersonDetail> queryPersonsInGroup(String groupId) {
        return loadParticipantsByGroupId(groupId);
    }

    public static List<PersonDetail> queryParticipants(String groupId) {
        return loadParticipantsByGroupId(groupId);
    }

    public static List<PersonDetail> getParticipants(String groupId) {
        return loadParticipantsByGroupId(groupId);
    }

    public static List<PersonDetail> getPersonsByGroupId(String groupId) {
        return loadParticipantsByGroupId(groupId);
    }

    public static List<PersonDetail> queryGroupParticipants(String groupId) {
        return loadParticipantsByGroupId(groupId);
    }

    public static int getGroupCount() {
        return countNormalGroups();
    }
    /** Inserts or updates the groups, then saves their participants (and the persons when asked). */
    public void saveGroups(List<Group> groups, boolean savePersons) {
        if (groups == null) {
            return;
        }
        insertOrUpdate(groups);
        saveParticipants(groups, savePersons);
    }
}
