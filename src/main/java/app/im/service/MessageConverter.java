/*
 * Translates between the IM SDK's entities and results and the app's local models. SDK groups and
 * messages become local Group and RecMessageItem objects, an outgoing SendMessageItem maps to a
 * YunMessage and back, and SDK page, cursor and send results become the response types the callers
 * use. Every mapper is static and holds no state. The list converters call toLocalGroup and
 * toLocalMessage for each item, and toSendResult calls toSendMessageItem.
 */
package app.im.service;

import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.aldemex.event.GroupEvent;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import app.medal.MessagePage;
import app.result.CursorResult;
import app.result.GroupMessageResult;
import app.result.PageResult;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessageConverter {

    /**
     * Copies field by field, but several fields take different names: callStatus becomes
     * mCallStatus, callCreator becomes mCallOrganizer, menu becomes menuStr, param becomes params,
     * participantIds becomes paticipantIds and pinyinFull becomes bigInputDraft. The embedded last
     * message goes through toLocalMessage, so a null lastMsg stays null.
     */
    private static Group toLocalGroup(com.galvonex.imsdk.entity.Group group) {
        if (group == null) {
            return null;
        }
        Group localGroup = new Group();
        localGroup.appUpdateTime = group.appUpdateTime;
        localGroup.extendUpdateTime = group.extendUpdateTime;
        localGroup.fold = group.fold;
        localGroup.groupId = group.groupId;
        localGroup.groupName = group.groupName;
        localGroup.groupType = group.groupType;
        localGroup.headerUrl = group.headerUrl;
        localGroup.lastMsg = toLocalMessage(group.lastMsg);
        localGroup.lastMsgId = group.lastMsgId;
        localGroup.lastMsgSendTime = group.lastMsgSendTime;
        localGroup.mCallStatus = group.callStatus;
        localGroup.managerIds = group.managerIds;
        localGroup.paticipantIds = group.participantIds;
        localGroup.status = group.status;
        localGroup.unreadCount = group.unreadCount;
        localGroup.updateFlag = group.updateFlag;
        localGroup.manager = group.manager;
        localGroup.notifyDesc = group.notifyDesc;
        localGroup.notifyType = group.notifyType;
        localGroup.mCallStartTime = group.callStartTime;
        localGroup.mCallOrganizer = group.callCreator;
        localGroup.channelId = group.channelId;
        localGroup.groupClass = group.groupClass;
        localGroup.menuStr = group.menu;
        localGroup.params = group.param;
        localGroup.bigInputDraft = group.pinyinFull;
        return localGroup;
    }

    /**
     * Copies the SDK message fields, renaming param to paramJson, and returns whatever
     * ChatMsgHelper.transMsg produces from the item. groupId is not copied here;
     * toMessageListResponse sets it from the cursor afterwards.
     */
    private static RecMessageItem toLocalMessage(YunMessage yunMessage) {
        if (yunMessage == null) {
            return null;
        }
        RecMessageItem item = new RecMessageItem();
        item.msgId = yunMessage.msgId;
        item.clientMsgId = yunMessage.clientMsgId;
        item.fromUserId = yunMessage.fromUserId;
        item.nickname = yunMessage.nickname;
        item.sendTime = yunMessage.sendTime;
        item.content = yunMessage.content;
        item.msgLen = yunMessage.msgLen;
        item.msgType = yunMessage.msgType;
        item.status = yunMessage.status;
        item.direction = yunMessage.direction;
        item.sourceMsgId = yunMessage.sourceMsgId;
        item.fromClientId = yunMessage.fromClientId;
        item.paramJson = yunMessage.param;
        return ChatMsgHelper.transMsg(item);
    }

    /**
     * Builds an outgoing SDK message with direction fixed at 0 and toUserId mapped to userId.
     * toSendMessageItem copies these same fields back, except direction.
     */
    public static YunMessage toYunMessage(SendMessageItem sendMessageItem) {
        if (sendMessageItem == null) {
            return null;
        }
        YunMessage message = new YunMessage();
        message.content = sendMessageItem.content;
        message.direction = 0;
        message.msgId = sendMessageItem.msgId;
        message.msgLen = sendMessageItem.msgLen;
        message.msgType = sendMessageItem.msgType;
        message.param = sendMessageItem.param;
        message.sendTime = sendMessageItem.sendTime;
        message.important = sendMessageItem.important;
        message.groupId = sendMessageItem.groupId;
        message.userId = sendMessageItem.toUserId;
        message.publicId = sendMessageItem.publicId;
        message.traceless = sendMessageItem.traceless;
        message.localPath = sendMessageItem.localPath;
        message.filePath = sendMessageItem.filePath;
        return message;
    }

    /**
     * result must be non-null. The echoed message is attached in both branches. A failure carries
     * only the error text, the error code and the groupId, and returns before the message id and
     * paging fields are set.
     */
    public static com.dornemex.eas.eclite.message.SendMessageResponse toSendResult(GroupMessageResult result) {
        com.dornemex.eas.eclite.message.SendMessageResponse response = new com.dornemex.eas.eclite.message.SendMessageResponse();
        response.setSendMessageItem(toSendMessageItem(result.getMessage()));
        if (!result.isSuccess()) {
            response.success = false;
            response.setError(result.getErrorMessage());
            response.setErrorCode(result.getErrorCode());
            response.setGroupId(result.getGroupId());
            return response;
        }
        response.success = true;
        response.setGroupId(result.getGroupId());
        response.setMsgId(result.getMessageId());
        response.setPreviousId(result.getPreviousId());
        response.setNextId(result.getNextId());
        response.setCount(result.getCount());
        return response;
    }

    /**
     * Returns null for a null page result. A failed result gives success set to false, with the
     * error details and no group list.
     */
    protected static GroupListResponse toGroupListResponse(boolean isFirst, PageResult<com.galvonex.imsdk.entity.Group> pageResult) {
        if (pageResult == null) {
            return null;
        }
        GroupListResponse groupListResponse = new GroupListResponse(isFirst);
        if (!pageResult.isSuccess()) {
            groupListResponse.success = false;
            groupListResponse.setErrorCode(pageResult.getErrorCode());
            groupListResponse.setError(pageResult.getErrorMessage());
            return groupListResponse;
        }
        List<Group> localGroups = new ArrayList<>();
        // Null groups are skipped. getData is iterated without a null check, so a successful page
        // has to supply a list.
        for (com.galvonex.imsdk.entity.Group group : pageResult.getData()) {
            Group localGroup = toLocalGroup(group);
            if (localGroup == null) {
                continue;
            }
            //文件分享群上单独发消息
            if (localGroup.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                Logger.info("file_share_group", "compatibleUtils_file");
                GroupEvent groupEvent = new GroupEvent();
                groupEvent.setGroup(localGroup);
                BusProvider.post(groupEvent);
            }
            localGroups.add(localGroup);
        }
        groupListResponse.success = true;
        groupListResponse.setGroups(localGroups);
        // Several page fields are reused under other names: total goes to count, offset goes to
        // unreadTotal, and pageToken goes to updateTime.
        groupListResponse.setMore(pageResult.isHasMore());
        groupListResponse.setCount(pageResult.getTotal());
        groupListResponse.setUnreadTotal(pageResult.getOffset());
        groupListResponse.setUpdateTime(pageResult.getPageToken());
        return groupListResponse;
    }

    /**
     * result must be non-null. A failure becomes Response.error wrapping a ServerException built
     * from the result's error code and message.
     */
    protected static Response<MessagePage> toMessageListResponse(CursorResult<YunMessage> result, boolean preFetch) {
        MessagePage page = new MessagePage();
        if (!result.isSuccess()) {
            return Response.error(new ServerException(result.getErrorCode(), result.getErrorMessage()));
        }
        // The page's groupId comes from nextCursor, and every message below is stamped with the
        // same value.
        page.groupId = result.nextCursor;
        page.count = result.count;
        page.hasMore = result.hasMore;
        page.requestMsgId = result.lastMsgId;
        // Starts true and is cleared by the first message whose msgType is not 9. For example,
        // types 9, 9 leave it true, while types 9, 2 set it false. An empty page also leaves it
        // true.
        page.isAllEventMsg = true;
        for (YunMessage yunMessage : result.getData()) {
            RecMessageItem localMessage = toLocalMessage(yunMessage);
            localMessage.groupId = result.nextCursor;
            if (preFetch) {
                localMessage.preFetchFlag = 1;
            }
            // msgs receives only messages whose type is not 9, while messageList receives every
            // message in page order.
            if (localMessage.msgType != 9) {
                page.isAllEventMsg = false;
                page.msgs.add(localMessage);
            }
            page.messageList.add(localMessage);
        }
        return Response.success(page);
    }

    /**
     * Reverses toYunMessage for the same fields, mapping userId back to toUserId. direction is not
     * carried over.
     */
    public static SendMessageItem toSendMessageItem(YunMessage yunMessage) {
        if (yunMessage == null) {
            return null;
        }
        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.content = yunMessage.content;
        sendMessageItem.msgId = yunMessage.msgId;
        sendMessageItem.msgType = yunMessage.msgType;
        sendMessageItem.msgLen = yunMessage.msgLen;
        sendMessageItem.param = yunMessage.param;
        sendMessageItem.sendTime = yunMessage.sendTime;
        sendMessageItem.important = yunMessage.important;
        sendMessageItem.groupId = yunMessage.groupId;
        sendMessageItem.toUserId = yunMessage.userId;
        sendMessageItem.publicId = yunMessage.publicId;
        sendMessageItem.traceless = yunMessage.traceless;
        sendMessageItem.localPath = yunMessage.localPath;
        sendMessageItem.filePath = yunMessage.filePath;
        return sendMessageItem;
    }
}
