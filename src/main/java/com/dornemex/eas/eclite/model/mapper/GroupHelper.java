/*
 * Maps a group row from a database cursor into a Group and builds the one-line summary of a
 * group's last message. The summary runs from getGroupContent to getLastMsgContent to
 * wrapLastMsgContent. The last step loads the last message through MsgCacheItem when the group
 * lacks it, adds a sender or group-name prefix, and appends the content or a placeholder for its
 * type. Results are written back onto the Group (lastMsg, lastMsgUserName, lastMsgContent,
 * lastMsgType), so later calls on the same object reuse them.
 */
package com.dornemex.eas.eclite.model.mapper;

import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.utils.ChannelNameTranslator;

public final class GroupHelper {

    /**
     * 过滤特殊名称，仅公众号需要转换
     *
     * @param name  需要过滤的名称
     * @param group 模型
     * @return 修改后的值
     */
    private static String filterSpecialName(String name, Group group) {
        // fromCursor calls this while the group is still being filled, so only publicId, groupId
        // and groupType are set when isPublicAccount runs.
        if (group.isPublicAccount()) {
            return ChannelNameTranslator.translate(name);
        }
        return name;
    }

    /**
     * 用于从游标中提取群组
     */
    public static Group fromCursor(Cursor cursor) {
        Group group = new Group();
        // Any exception while reading a column is swallowed and the partly filled group is
        // returned, so fields after the failing column keep their defaults.
        try {
            group.publicId = cursor.getString(cursor.getColumnIndex("publicId"));
            group.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
            group.groupType = cursor.getInt(cursor.getColumnIndex("groupType"));
            // publicId, groupId and groupType are read before this line because filterSpecialName
            // asks the group whether it is a public account.
            group.groupName = filterSpecialName(cursor.getString(cursor
                    .getColumnIndex("groupName")), group);
            group.status = cursor.getInt(cursor.getColumnIndex("status"));
            group.unreadVdCount = cursor.getInt(cursor
                    .getColumnIndex("unreadVdCount"));
            group.unreadCount = cursor.getInt(cursor
                    .getColumnIndex("unreadCount"));
            group.lastMsgSendTime = cursor.getString(cursor
                    .getColumnIndex("lastMsgSendTime"));
            group.draftMsg = cursor
                    .getString(cursor.getColumnIndex("draftContent"));
            group.lastDraftTime = cursor.getString(cursor
                    .getColumnIndex("lastChangedTime"));
            group.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
            group.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
            group.mentionUnreadCount = cursor.getInt(cursor.getColumnIndex("mentionUnreadCount"));
            group.stickFlag = cursor.getInt(cursor.getColumnIndex("stickFlag"));
            // A row with no draft change time takes the last send time, so lastDraftTime is empty
            // only when both are empty.
            if (TextUtils.isEmpty(group.lastDraftTime)) {
                group.lastDraftTime = group.lastMsgSendTime;
            }
            group.lastMsgId = cursor.getString(cursor.getColumnIndex("lastMsgId"));
            group.lastMsgContent = cursor.getString(cursor.getColumnIndex("lastMsgContent"));
            group.tag = cursor.getString(cursor.getColumnIndex("tag"));
            group.subTag = cursor.getString(cursor.getColumnIndex("subTag"));
            group.fold = cursor.getInt(cursor.getColumnIndex("fold"));
            group.manager = cursor.getInt(cursor.getColumnIndex("manager"));
            group.headerUrl = cursor.getString(cursor.getColumnIndex("headerUrl"));
            group.inputType = cursor.getInt(cursor.getColumnIndex("inputType"));
            group.delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
            group.mCallStatus = cursor.getInt(cursor.getColumnIndex("mCallStatus"));
            group.mCallStartTime = cursor.getLong(cursor.getColumnIndex("mCallStartTime"));
            group.mCallOrganizer = cursor.getString(cursor.getColumnIndex("mCallOrganizer"));
            group.channelId = cursor.getString(cursor.getColumnIndex("channelId"));
            group.managerIds = cursor.getString(cursor.getColumnIndex("managerIds"));
            group.groupClass = cursor.getString(cursor.getColumnIndex("groupClass"));
            // This list is derived from the managerIds value read just above, so both reflect the
            // same row.
            group.managerList = group.getGroupManagerIds(group.managerIds);

            group.appUpdateTime = cursor.getString(cursor.getColumnIndex("appUpdateTime"));
            group.extendUpdateTime = cursor.getString(cursor.getColumnIndex("extendUpdateTime"));

            group.lastMsgType = cursor.getInt(cursor.getColumnIndex("lastMsgType"));
            group.lastUnReadCount = cursor.getInt(cursor.getColumnIndex("lastUnReadCount"));
            group.classifyId = cursor.getString(cursor.getColumnIndex("classifyId"));
            group.preFetchStatus = cursor.getInt(cursor.getColumnIndex("preFetchStatus"));
            group.participantsMD5 = cursor.getString(cursor.getColumnIndex("participantsMD5"));
            group.params = cursor.getString(cursor.getColumnIndex("param"));
            group.bigInputDraft = cursor.getString(cursor.getColumnIndex("bigInputDraft"));
        } catch (Exception e) {
        }
        return group;
    }

    public static String getGroupContent(Group group, boolean forSearch) {
        String subTitle;
        // Relation groups show their stored lastMsgContent as it is, which may be null. Other
        // types go through getLastMsgContent and may trigger a message load.
        if (Group.RELATION_COMPANY_TYPE == group.groupType || Group.RELATION_GROUP_TYPE == group.groupType) {
            subTitle = group.lastMsgContent;
        } else {
            subTitle = getLastMsgContent(group, forSearch);
        }
        return subTitle;
    }

    public static String getLastMsgContent(Group group, boolean forSearch) {
        // Returns empty text when there is no group and the stored content when it is non-empty.
        // Otherwise it builds the text through wrapLastMsgContent.
        if (group == null) {
            return "";
        }
        if (!TextUtils.isEmpty(group.lastMsgContent)) {
            return group.lastMsgContent;
        }
        return wrapLastMsgContent(group, forSearch);

    }

    private static void getLastMsgUserName(Group group) {
        // The last message is loaded lazily from MsgCacheItem by group id and message id, and kept
        // on the group.
        if (group.lastMsg == null) {
            group.lastMsg = MsgCacheItem.loadMsg(group.groupId,
                    group.lastMsgId);
        }
        if (group.lastMsg != null) {
            PersonDetail paticipant = null;
            // A nickname on the message wins. Without one, the sender is looked up by fromUserId
            // in PersonCacheDao2, and if that finds nobody, lastMsgUserName stays unchanged.
            if (!TextUtils.isEmpty(group.lastMsg.nickname)) {
                group.lastMsgUserName = group.lastMsg.nickname;
            } else if (group.lastMsg.fromUserId != null) {
                paticipant = PersonCacheDao2.getInstance().getByPersonId(
                        group.lastMsg.fromUserId);
            }
            if (paticipant != null) {
                group.lastMsgUserName = paticipant.name;

            }
        }
    }

    public static PersonDetail getSinglePerson(Group group) {
        PersonDetail detail = null;
        // Only SINGLE_GROUP groups are searched; every other type returns null.
        if (group.groupType == Group.SINGLE_GROUP) {
            // Participant ids are fetched from XTMessageDataHelper when the group has none, and
            // are kept on the group for later calls.
            if (null == group.paticipantIds || group.paticipantIds.isEmpty()) {
                group.paticipantIds = XTMessageDataHelper
                        .getParticipantIds(group.groupId);
            }
            if (group.paticipantIds == null
                    || (group.paticipantIds.isEmpty()))
                ;
            else {
                // Returns the person for the first id that is not the current user. The result is
                // null if the list is empty, if every id is the current user, or if the lookup
                // finds nothing.
                for (String personId : group.paticipantIds) {
                    if (Me.get().isCurrentMe(personId))
                        ;
                    else {
                        detail = PersonCacheDao2.getInstance().getByPersonId(
                                personId);
                        break;
                    }
                }
            }
        }
        return detail;
    }

    private static String wrapLastMsgContent(Group group, boolean forSearch) {
        if (group.lastMsg == null) {
            group.lastMsg = MsgCacheItem.loadMsg(group.groupId,
                    group.lastMsgId);
        }
        boolean isUserNameBlank = TextUtils.isEmpty(group.lastMsgUserName);

        // A non-empty sender name, or a message that could not be loaded, returns the stored
        // content unchanged. Building only proceeds with a loaded message and a blank name.
        if (!TextUtils.isEmpty(group.lastMsgUserName)) {
            return group.lastMsgContent;
        }
        if ((group.lastMsg != null) && (isUserNameBlank)) {
        } else {
            return group.lastMsgContent;
        }

        // The type of the loaded message replaces the lastMsgType read from the cursor.
        group.lastMsgType = group.lastMsg.msgType;
        // 群聊需加发送人信息
        SpannableStringBuilder spanStr = new SpannableStringBuilder();

        // Search results are prefixed with the group name, which is also recorded as the sender
        // name. MULTI_GROUP chats are prefixed with the sender instead, and other types get no
        // prefix.
        if (forSearch) {
            spanStr.append(group.groupName + ": ");
            group.lastMsgUserName = group.groupName;
        } else if (group.groupType == Group.MULTI_GROUP) {
            // Types 0 and 9 get no prefix. Direction 1 uses the ext_227 string as both prefix and
            // name, with no ": " separator.
            if ((group.lastMsg.msgType == 0) || (group.lastMsg.msgType == 9))
                ;
            else if (group.lastMsg.direction == 1) {
                spanStr.append(AppUtils.getString2(R.string.ext_227));
                group.lastMsgUserName = AppUtils.getString2(R.string.ext_227);
            } else {
                // The sender name is resolved through getLastMsgUserName; when it stays blank, the
                // prefix is left out.
                if (TextUtils.isEmpty(group.lastMsgUserName)) {
                    getLastMsgUserName(group);
                }

                if (TextFormatUtil.isBlank(group.lastMsgUserName))
                    ;
                else {
                    spanStr.append(group.lastMsgUserName + ": ");
                }
            }
        }

        // With empty content, the text comes from the message type. Type 2 adds nothing; type 3
        // adds the voice placeholder, plus any recognized text when voice transfer is on; type 4
        // adds the image placeholder. Types 8 and 10 add the image or file placeholder depending
        // on isImg, type 15 adds FILE_SEC_NORMAL_CONTENT, and other types leave just the prefix.
        // Example: a MULTI_GROUP chat with type 4, direction 0 and nickname "Ann" gives "Ann: "
        // followed by IMAGE_NORMAL_CONTENT.
        if (TextUtils.isEmpty(group.lastMsg.content)) {
            switch (group.lastMsg.msgType) {
                case 2:
                    spanStr.append("");
                    break;
                case 3:
                    spanStr.append(SendMessageItem.VOICE_NORMAL_CONTENT);
                    if (group.lastMsg.msgType == 3 && TeamPrefs.isVoiceTransferEnabled()) {
                        // 录音转换功能开启时
                        VoiceMsgEntity voiceMsg = new VoiceMsgEntity(group.lastMsg);
                        if (!TextUtils.isEmpty(voiceMsg.recognizedText)) {
                            spanStr.append(voiceMsg.recognizedText);
                        }
                    }
                    break;
                case 4:
                    spanStr.append(SendMessageItem.IMAGE_NORMAL_CONTENT);
                    break;

                case 8:
                case 10:
                    if (group.lastMsg.isImg()) {
                        spanStr.append(SendMessageItem.IMAGE_NORMAL_CONTENT);
                    } else {
                        spanStr.append(SendMessageItem.FILE_NORMAL_CONTENT);
                    }
                    break;
                case 15:
                    spanStr.append(SendMessageItem.FILE_SEC_NORMAL_CONTENT);
                    break;
                default:
                    break;
            }
        } else if (group.lastMsg != null && group.lastMsg.msgType == 3 && TeamPrefs.isVoiceTransferEnabled()) {
            // 录音转换功能开启，且有语音识别结果文本，则拼接识别文本结果到群Cell文本显示上
            spanStr.append(group.lastMsg.content);

            // When voice transfer is enabled, a voice message that has content gets its recognized
            // text appended straight after that content, with no separator.
            VoiceMsgEntity voiceMsg = new VoiceMsgEntity(group.lastMsg);
            if (!TextUtils.isEmpty(voiceMsg.recognizedText)) {
                spanStr.append(voiceMsg.recognizedText);
            }
        } else {
            spanStr.append(group.lastMsg.content);
        }

        // The text is stored on the group, so getLastMsgContent returns it directly next time if
        // it is non-empty.
        group.lastMsgContent = spanStr.toString();

        return group.lastMsgContent;
    }
}
