/*
 * Holds one conversation entry, which can be a chat, a group chat or an account-style feed,
 * together with its server flags, last-message summary and draft, and answers questions about it
 * from those fields. Most permission and display checks read single bits of the status int (bits 0
 * to 13) or of notifyType, and setTop changes status only by a guarded add or subtract of 4.
 * Group-type metadata travels in the params JSON under an "ext" object: insertType2Ext writes it
 * together with the matching fields, and parseGroupTypeData reads it back once per instance,
 * guarded by hasParse. Manager checks and getPublicId look up the current user through Me.get(),
 * and isManager caches the parsed manager array in managerList.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.im.forward.ForwardTarget;
import app.global.ExtensionSuffix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Group implements Serializable, Cloneable, ForwardTarget
{
    private static final long serialVersionUID = 1L;

    /**
     * Values of groupType. Values 3 through 8 form the public-account range tested by
     * isPublicAccount, while FORCE_PUB (9) falls outside it.
     */
    public static final int SINGLE_GROUP = 1;

    public static final int MULTI_GROUP = 2;

    public static final int PUBLIC_GROUP = 3;

    public static final int PUBLIC_MULTI_GROUP = 4;

    public static final int FILE_GROUP = 5;// 文件柜,文件中转站

    public static final int MESSAGE_NOTICE_GROUP = 6;// 个人消息通知

    public static final int NO_INTERACTION_GROUP = 7;// 无交互聊天群

    public static final int TODO_MSG_GROUP_TYPE = 8;// 当前组只针对待办消息和提醒消息

    public static final int FORCE_PUB = 9;// 广播消息

    /**
     * stickFlag levels used for ordering. setStickFlag only ever assigns STICK_LEVEL_SECOND or 0,
     * and only to the invented groups.
     */
    public static final int STICK_LEVEL_FIRST = 10;

    public static final int STICK_LEVEL_SECOND = 5;

    public static final int STICK_LEVEL_FINALLY = 1;

    /**
     * These three ids are the ones isInventGroup recognises, and such groups are treated as
     * second-level stick entries by isStickSecond.
     */
    public static final String INVENTED_GROUP_ID = "Android_PublicAccount";// 我的关注

    public static final String INVENTED_DO_NOT_DISTURB_GROUP_ID = "Android_DoNotDisturb";// 免打扰

    public static final String INVENTED_EXTERNAL_GROUP_ID = "Android_ExternalGroups";// 外部群组

    public static final int MAX_MANAGER_COUNT = 5;// 最大群主个数限制

    public static final String GROUP_CLASS_ENTIRE = "entire";// 全网群组

    public static final String GROUP_CLASS_DEPT = "dept";// 部门群

    public static final String GROUP_CLASS_SALE_KEY = "sale";// 销售群

    public static final String GROUP_CLASS_BUSINESS = "business";// 商务版

    public static final String GROUP_CLASS_LINKSPACE = "space";// 链接空间

    public static final String GROUP_CLASS_CONSUMER = "customer";//通用版本

    public static final String RELATION_GROUP_ID = "Relation_Group";//关联群组会话ID

    public static final String MOBILE_APPROVAL = "XT-e907cd29-a492-4926-9eef-f47c071c2882";//移动审批的固定personId

    public static final String PERSON_ID_MSG_TODO = "XT-10001";//待办消息的发送者ID;

    /**
     * RELATION_COMPANY_TYPE is the groupType value that isRelationGroup tests for.
     */
    public static final int RELATION_COMPANY_TYPE = 100;//企业间
    public static final int RELATION_GROUP_TYPE = 101;//外部群组



    /**
     * Optional side data for a group. Its groupClass is separate from the top-level groupClass
     * field that the is*Group checks read.
     */
    public static class GroupParam implements Serializable{
        public String groupClass;
        public String spaceId; // 用于链接空间内群组
    }

    public String groupId;

    public GroupParam param;

    public String publicId;

    public String groupName;

    public String bigInputDraft;

    public int groupType;

    public String photoId;

    public String updateFlag;

    public String photoUrl;

    public String headerUrl;

    /**
     * JSON text whose optional "ext" object carries groupTypeId, groupTypeName and groupTypeColor.
     * insertType2Ext and parseGroupTypeData keep it in step with those fields.
     */
    public String params;

    public int stickFlag = 0; // 做排序用，和 status 没有关系

    public String groupClass;

    //最后一条消息未读的@数
    public int mentionUnreadCount;

    // 默认折叠，1为展开， 0为折叠
    public int fold = 0;

    public int manager = 0;

    public String lastMsgId;

    public String tag;

    public String subTag;

    // 是否是透传的公众号 true为是 false 不是
    public boolean isFake;

    public String channelId;

    // 是否有解析
    public boolean hasParse;

    public String groupTypeId;

    public String groupTypeName;
    public String classifyId;

    public String groupTypeColor;

    /**
     * Bit set read by the flag methods: bit 0 enabled, 1 push, 2 top, 3 collected, 4 external, 5
     * safe mode, and bits 6 to 13 group permissions. The default 3 is binary 11, so a new Group is
     * enabled with push on and is not on top.
     */
    public int status=3;
    public boolean isSubscribeGroup = false;//当前群聊是否是公众号订阅
    public int unreadCount_ = 0;
    public List<XtMenu> menu = new ArrayList<XtMenu>();

    public String menuStr;

    /**
     * Transient, so Java serialization leaves it null on a deserialized copy.
     */
    public transient RecMessageItem lastMsg;

    public List<PersonDetail> paticipant = new LinkedList<PersonDetail>();

    public List<String> paticipantIds = new LinkedList<String>();
    public String[] paticipantUrls;//参与人头像地址

    public String participantsMD5;

    public int inputType = 0;

    public String extendUpdateTime;

    public String draftMsg;

    public String lastDraftTime;

    public int delFlag = 0; //是否删除群 0正常 1删除

    public String managerIds;
    /**
     * isManager fills this lazily when managerIds is a JSON array and then reuses it. It is not
     * rebuilt while it is non-null.
     */
    public ArrayList<String> managerList;

    //用于返回服务器的群聊类型数据
    public String appUpdateTime;//群聊信息的更新时间
    public String lastUpdateTime; //最后一条消息的更新时间
    public String lastMsgContent; //最后一条消息的内容
    public String lastMsgUserName;//最后一条消息的发送者
    public String lastMsgSendTime;//最后一条消息的发送时间
    public int lastMsgType; //最后一条消息的类型
    public int unreadCount; //未读消息数
    public int unreadVdCount; //未读视频的个数
    public int lastUnReadCount = 0;

    public String personName;//显示在群列表中 对应群组显示的文本(比如单聊:对方用户名、群聊:某某组)

    /**
     * Example: notifyType 3 sets both bits, so isHasMention and isHasAnnouncement both return
     * true.
     */
    public int notifyType;//第0位表示有AT，第1位表示有新公告

    public String notifyDesc;//提醒文本
    public int preFetchStatus;// 消息预取状态

    public String mCallOrganizer;
    public long mCallStartTime;
    public int mCallStatus = 0;

    // 群组ID以 XT- 开头且以 XT-10000 结尾
    public static boolean isFromCLoundGroup(String fromGroupId) {
        // An empty or null id returns false before the string tests. Example: "XT-abc-XT-10000"
        // passes both tests, while "XT-abc" fails the suffix test.
        if (TextFormatUtil.isEmptyText(fromGroupId)) {
            return false;
        }
        return (fromGroupId.startsWith("XT-") && fromGroupId.endsWith("XT-10000"));
    }

    public Group() {

    }

    /**
     * Merges the three type values into the "ext" object of params, keeping any other keys already
     * in params and in ext, then mirrors the values into the fields. Empty params starts from a
     * new object. If parsing or a put throws JSONException, neither params nor the fields change,
     * because they are assigned only after every put succeeds.
     */
    public void insertType2Ext(String typeId, String name,String  color) {
        JSONObject obj = null;
        try {
            if(!TextUtils.isEmpty(params)){
                obj = NBSJSONObjectInstrumentation.init(params);
            }else{
                obj = new JSONObject();
            }
            JSONObject ext = null;
            if (obj.has("ext")) {
                ext = obj.optJSONObject("ext");
            } else {
                ext = new JSONObject();
            }
            ext.put("groupTypeId", typeId);
            ext.put("groupTypeName", name);
            ext.put("groupTypeColor", color);
            obj.put("ext", ext);
            this.groupTypeId = typeId;
            this.groupTypeName = name;
            this.groupTypeColor = color;
            this.params = NBSJSONObjectInstrumentation.toString(obj);
        } catch (JSONException e) {
            // 解析失败时 params 保持不变
        }

    }

    /**
     * Copies the type values out of the "ext" object of params once. hasParse is set both on
     * success and on JSONException, so a malformed params is not parsed again. A missing ext
     * leaves the fields as they are, and a missing key inside ext yields an empty string from
     * optString. Empty params returns without setting hasParse, so a later call can still parse
     * once params is filled.
     */
    public void parseGroupTypeData() {
        if (hasParse || TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(params);

            JSONObject extBean = obj.optJSONObject("ext");
            if (extBean != null) {
                groupTypeId = extBean.optString("groupTypeId");
                groupTypeName = extBean.optString("groupTypeName");
                groupTypeColor = extBean.optString("groupTypeColor");
            }
            hasParse = true;
        } catch (JSONException e) {
            hasParse = true;
        }
    }

    /**
     * Always returns false to ForwardTarget callers, whatever the public isFake field holds.
     */
    @Override
    public boolean isFake() {
        return false;
    }

    /**
     * Each flag method shifts status right by its bit index and masks the result with 1. For
     * example, status 4 (binary 100) is on top but not enabled.
     */
    public boolean isEnable(){
        return (status & 1) == 1;
    }

    public boolean isEnablePush(){
        return (status >> 1 & 1) == 1;
    }

    public boolean isTop(){
        return (status >> 2 & 1) == 1;
    }

    public boolean isCollected(){
        return (status >> 3 & 1) == 1;
    }

    /**
     * Returns true either from bit 4 or when groupId ends with the shared external suffix, so a
     * group can count as external even with the bit clear.
     */
    public boolean isExtGroup(){
        return (status >> 4 & 1) == 1 || !TextUtils.isEmpty(groupId)&& groupId.endsWith( ExtensionSuffix.suffix);
    }

    public boolean isSafeMode(){
        return (status >> 5 & 1) == 1;
    }

    public boolean isOnlyManagerCanAddMember(){
        return (status >> 6 & 1) == 1;
    }
    /**
     * Reads the same bit 6 as isOnlyManagerCanAddMember.
     */
    public boolean isOnylManagerCanAddMember(){
        return (status >> 6 & 1) == 1;
    }

    public boolean isGroupBanned(){
        return (status >> 7 & 1) == 1;
    }

    public boolean isCanAddExt(){
        // Inverted: returns true when bit 8 is clear.
        return (status >> 8 & 1) != 1;
    }

    public boolean isOnlyManagerCanEditGroupName() {
        return (status >> 9 & 1) == 1;
    }

    public boolean isExitGroupNotice(){
        return (status >> 10 & 1) == 1;
    }

    public boolean isOnlyManagerCanAtAll() {
        // Inverted like isCanAddExt: returns true when bit 11 is clear.
        return (status >> 11 & 1) == 0;
    }

    public boolean isAddMemberNeedsManagerApprove(){
        return (status >> 12 & 1) == 1;
    }

    public boolean isNewMemberCanViewHistory() {
        return (status >> 13 & 1) == 1;
    }

    //群面板是否显示群主为自己
    public boolean isGroupManagerIsMe() {
        // Returns false when no managers are recorded. Otherwise it checks the current user's
        // extension id for external groups and the plain user id for all other groups.
        if (TextFormatUtil.isEmptyText(managerIds)) {
            return false;
        }
        if (isExtGroup()) {
            if (isManager(Me.get().getExtId())) {
                return true;
            } else {
                return false;
            }
        } else {
            if (isManager(Me.get().id)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 群公告是否更新
     *
     * @return
     */
    public boolean isHasAnnouncement() {
        return ((notifyType >> 1) & 1) == 1;
    }

    public static boolean isHasAnnouncement(int notifyType) {
        return ((notifyType >> 1) & 1) == 1;
    }

    // 是否有人@我
    public boolean isHasMention() {
        return (notifyType & 1) == 1;
    }

    public boolean isChatNormal() {
        return groupType == SINGLE_GROUP || groupType == MULTI_GROUP;
    }

    public boolean isSingleChat() {
        return groupType == SINGLE_GROUP;
    }

    public boolean isRelationGroup() {
        return groupType == RELATION_COMPANY_TYPE;
    }

    /**
     * Inclusive range 3 to 8, so file, notice, no-interaction and to-do groups count as public
     * accounts. FORCE_PUB (9) and single or multi chats do not.
     */
    public static boolean isPublicAccount(int groupType) {
        return groupType >= PUBLIC_GROUP && groupType <= TODO_MSG_GROUP_TYPE;
    }


    public boolean isPublicAccount() {
        return isPublicAccount(groupType);
    }

    /**
     * 底部是否不可聊天：群不可用，或为待办、文件、无交互群时返回 true
     *
     * @return
     */
    public boolean isUnableChatBottom() {
        return !isEnable() || groupType == Group.TODO_MSG_GROUP_TYPE || groupType == Group.FILE_GROUP
                || groupType == Group.NO_INTERACTION_GROUP;
    }

    /**
     * 是否可以修改群名
     *
     * @return
     */
    public boolean isCanEditGroupName() {
        // Only multi-person groups qualify. For those, either bit 9 is clear or the current user
        // must be a manager.
        return groupType == MULTI_GROUP && (!isOnlyManagerCanEditGroupName() || isGroupManagerIsMe());
    }

    public boolean isGroupClassEmpty() {
        return TextUtils.isEmpty(groupClass);
    }

    public boolean isNetworkGroup() {
        return TextUtils.equals(GROUP_CLASS_ENTIRE, groupClass);
    }

    public boolean isBusinessGroup() {
        return false;
    }


    public boolean isDepartGroup(){
        return TextUtils.equals(GROUP_CLASS_DEPT, groupClass);
    }
    /**
     * 链接群
     * @return
     */
    public boolean isLinkSpaceGroup() {
        return TextUtils.equals(GROUP_CLASS_LINKSPACE, groupClass);
    }

    public boolean isInventGroup() {
        return INVENTED_GROUP_ID.equals(groupId) || INVENTED_DO_NOT_DISTURB_GROUP_ID.equals(groupId) || INVENTED_EXTERNAL_GROUP_ID.equals(groupId);
    }

    public boolean isSaleGroup() {
        // Case-insensitive, unlike the other groupClass checks, so "SALE" also matches.
        return GROUP_CLASS_SALE_KEY.equalsIgnoreCase(groupClass);
    }

    /**
     * Only to-do groups with a non-null groupId stick at the first level.
     */
    public boolean isStickFirst() {
        if (groupId == null) {
            return false;
        }
        if (groupType == TODO_MSG_GROUP_TYPE) {
            return true;
        }
        return false;
    }

    public boolean isStickSecond() {
        if (isInventGroup()) {
            return true;
        }
        return false;
    }

    public boolean isStickFinally() {
        return false;
    }

    /**
     * Only the invented groups get a stickFlag from here. Other groups keep whatever stickFlag
     * they already had.
     */
    private void setStickFlag(boolean isTop) {
        if (isInventGroup()) {
            if (isTop)
                stickFlag = STICK_LEVEL_SECOND;
            else
                stickFlag = 0;
        }
    }

    public void setTop(boolean isTop) {
        // Adding or subtracting 4 flips only bit 2, because each branch first checks that bit's
        // current value, so no carry reaches other bits. Example: status 3 with setTop(true)
        // becomes 7, and a second setTop(true) leaves it at 7.
        if (isTop && !isTop())
        {
            status = status + 4;
            setStickFlag(isTop);
        }
        else if (!isTop && isTop())
        {
            status = status - 4;
            setStickFlag(isTop);
        }
    }

    public void setTop() {
        // Toggles bit 2 unconditionally, so two calls restore the original status.
        if (isTop()) {
            status = status - 4;
            setStickFlag(false);
        } else {
            status = status + 4;
            setStickFlag(true);
        }
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(groupId).append(" groupName:").append(groupName).append(" unreadCount:").append(unreadCount);
        return sb.toString();
    }

    @Override
    public Object clone() {
        Object clone = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same lists, arrays and
            // GroupParam with this instance.
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public ArrayList<String> getGroupManagerIds(String managerId){
        // Parses a manager string in either shape. Text with no "[" is a single id, returned as a
        // one-element list; otherwise it is a JSON array whose elements are stringified, so
        // "[\"a\",\"b\"]" gives [a, b]. Empty input returns null. A parse failure returns the ids
        // read before the error, which may be an empty list. The fields are not touched.
        if (TextFormatUtil.isEmptyText(managerId)){
            return null;
        }
        ArrayList<String> tempManagerList = new ArrayList<String>();
        if (managerId.indexOf("[") < 0){
            tempManagerList.add(managerId);
            return tempManagerList;
        }
        try{
            JSONArray managers = NBSJSONArrayInstrumentation.init(managerId);
            for (int i = 0; i < managers.length(); i++){
                tempManagerList.add(managers.get(i).toString());
            }
            return tempManagerList;
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return tempManagerList;
    }

//    managerIds 目前格式有两种：单聊时为一个String字符串，多聊时为JSONArray ，考虑兼容性这里做一个特殊判断。/考虑到性能问题不能每次循环JsonArray
//    managerList js数组格式下的管理员列表
    public boolean isManager(String userId) {
        if (TextFormatUtil.isEmptyText(userId) || TextFormatUtil.isEmptyText(managerIds))
        {
            return false;
        }
        // A non-array managerIds is tested with String.contains, so the whole text is searched for
        // userId rather than compared id by id.
        if (managerIds.indexOf("[") < 0)
        {
            return managerIds.contains(userId);
        }
        // The array is parsed only while managerList is null. If the text cannot be parsed at all,
        // managerList stays null and the next call tries again. If parsing stops partway, the ids
        // read so far stay cached.
        if (this.managerList == null)
        {
            try
            {
                JSONArray managers = NBSJSONArrayInstrumentation.init(managerIds);
                this.managerList = new ArrayList<String>();
                for (int i = 0; i < managers.length(); i++)
                {
                    this.managerList.add(managers.get(i).toString());
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if (this.managerList != null && this.managerList.contains(userId)){
            return true;

        }
        return false;
    }

    @Override
    public String getPhotoUrl() {
        // Returns headerUrl, not the photoUrl field, as the image for forward targets.
        return headerUrl;
    }

    /**
     * 返回人员ID
     *
     * @return
     */
    public String getPublicId() {
        // Derives the id once and caches it in publicId by removing the current user's id and its
        // separator from groupId. Only the first matching pattern is applied. Example: with user
        // id u1, "XT-u1-p9" becomes "p9" and "p9-XT-u1" becomes "p9". A doubled prefix left behind
        // is collapsed, so "XT-XT-p-u1" yields "XT-XT-p" and then "XT-p". If no pattern matches,
        // publicId stays empty and is recomputed on the next call.
        if (TextFormatUtil.isNullOrEmpty(publicId) && !TextFormatUtil.isNullOrEmpty(groupId)) {
            String meId = Me.get().id;
            if (groupId.contains("XT-" + meId + "-")) {
                publicId = groupId.replace("XT-" + meId + "-", "");
            } else if (groupId.contains("-XT-" + meId)) {
                publicId = groupId.replace("-XT-" + meId, "");
            } else if (groupId.contains("-" + meId)) {
                publicId = groupId.replace("-" + meId, "");
            } else if (groupId.contains(meId + "-")) {
                publicId = groupId.replace(meId + "-", "");
            }
            if (!TextUtils.isEmpty(publicId) && publicId.contains("XT-XT-")) {
                publicId = publicId.replace("XT-XT-", "XT-");
            }
        }
        return publicId;
    }

    @Override
    public String getTargetId() {
        return groupId;
    }
}
