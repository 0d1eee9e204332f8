/*
 * Syncs one group's messages at high priority and marks its extras as a sync for the given group.
 * Each page is reported as in MessageTask. When a page was fetched after a known message id and
 * more messages remain, the task moves the prefetch request past the last message and enqueues
 * itself again.
 */
package app.task;

import android.text.TextUtils;

import app.util3.IoUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageList;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.List;

import app.group.impl.MessageAdapter;

public class SyncMessageTask extends MessageTask {

    public SyncMessageTask(Request request, String groupId) {
        super(request);

        priority = PriorityTask.PRIORITY_HIGH;
        this.extras.putBoolean("is_sync", true);
        this.extras.putString("group_id",groupId);
    }

    @Override
    public void onSuccess(String s) {
        String afterId = null;
        if (this.extras != null) {
            afterId = extras.getString("param_msg_id");
        }
        MessageList list = new MessageList();
        list.parseJson(s, afterId);
        Response<MessageList> response = Response.success(list);
        // The page is reported before the next fetch is queued.
        callback.onEvent(MessageAdapter.toMessageResult(response));

        // more messages remain: continue after the last received one
        if (!TextUtils.isEmpty(afterId) && list.more) {
            List<YunMessage> messages = list.list;
            if (messages != null && messages.size() > 0) {
                YunMessage message = messages.get(messages.size() - 1);
                this.extras.putString("param_msg_id", message.msgId);

                // Only the first continuation lowers the priority, from 100 to 99. Later pages
                // stay at 99, so they compare below a fresh sync at 100.
                if (this.priority == PriorityTask.PRIORITY_HIGH) {
                    this.priority--;
                }

                // Only a PreFetchMsgRequest can be moved on. For other requests the extras are
                // updated but nothing is enqueued.
                if (this.request instanceof PreFetchMsgRequest) {
                    ((PreFetchMsgRequest) this.request).setMsgId(message.msgId);
                    this.extras.putByteArray("request_byte", IoUtils.serialize(this.request));
                    IMServiceProxy.enqueue(this);
                }
            }
        }
    }
}
