/*
 * Syncs a group's messages by reusing the parent's parsing and reporting, then paging on. After
 * each page, if the params hold a param_msg_id cursor and the server says there are more, it moves
 * the cursor to the last received message and resends itself. The group id, the is_sync flag and
 * the cursor all live in the task params, so they carry across resends.
 */
package im.response;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.request.MessageList;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.callback.Listener;
import app.group.impl.MessageAdapter;
import app.task.PriorityTask;
import app.result.CursorResult;
import app.util3.IoUtils;

import java.util.List;

public class GroupSyncMessageTask extends MessageResponseTask {
    public GroupSyncMessageTask(String groupId, Request request,
            Listener<CursorResult<YunMessage>> callback) {
        super(request, callback);
        this.priority = largeCount;
        params.putBoolean("is_sync", true);
        params.putString("group_id", groupId);
    }

    @Override
    public void onSuccess(String body) {
        String msgId = null;
        if (params != null) {
            msgId = params.getString("param_msg_id");
        }
        MessageList messageList = new MessageList();
        messageList.parseJson(body, msgId);
        Response<MessageList> response = Response.success(messageList);
        CursorResult<YunMessage> result = MessageAdapter.toMessageResult(response);
        callback.onEvent(result);
        // 在有更多消息时，继续获取
        if (!TextUtils.isEmpty(msgId)) {
            if (!messageList.more) {
                return;
            }
            List<YunMessage> list = messageList.list;
            if (list != null && list.size() > 0) {
                YunMessage message = messageList.list.get(messageList.list.size() - 1);
                params.putString("param_msg_id", message.msgId);
                // Priority drops by one only when it equals PRIORITY_HIGH, so in that case the
                // resent pages carry one below PRIORITY_HIGH.
                if (this.priority == PriorityTask.PRIORITY_HIGH) {
                    priority = priority - 1;
                }
                if (request instanceof PreFetchMsgRequest) {
                    ((PreFetchMsgRequest) request).setMsgId(message.msgId);
                    // The request is serialized again into request_byte after its msg id changes.
                    // Only PreFetchMsgRequest requests are continued.
                    params.putByteArray("request_byte", IoUtils.serialize(request));
                    MarsServiceProxy.getInstance().send(GroupSyncMessageTask.this);
                }
            }
        }
    }
}
