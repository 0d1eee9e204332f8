/*
 * Builds message-fetch requests for a group and sends them as tasks through the MarsServiceProxy
 * singleton, with results going to the given listener. loadMessages chooses between a normal
 * message-list request and a public-account request based on loadType. loadHistory prefetches a
 * batch whose size depends on whether a msgId is given, and checkMessageExists sends a read-list
 * check. The two loading methods also store the caller's msgId under "param_msg_id" in the task's
 * params.
 */
package app.im.command;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.request.MsgListRequest;
import com.galvonex.imsdk.request.MsgPublicListRequest;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.MessageSource;
import app.mars.task.BaseMarsTask;
import app.result.CursorResult;
import im.response.GroupSyncMessageTask;
import im.response.MessageResponseTask;
import im.response.ReadMessageTask;

public class MessageListCommand extends AbstractAdapter implements MessageSource {

    public MessageListCommand(ConnectionBase config) {

        this.config = config;
    }

    /**
     * Fills in a normal message-list request. When order is true, groupId goes in the first slot
     * of setParams; when false, it goes in the second. pos and msgId follow. A count of 0 leaves
     * the count unset.
     */
    private MsgListRequest buildMsgListRequest(boolean order, String appKey, String groupId,
                                               String pos, String msgId, int count) {

        MsgListRequest request = new MsgListRequest(appKey, null);
        if (order) {
            request.setParams(groupId, null, pos, msgId);
        } else {
            request.setParams(null, groupId, pos, msgId);
        }
        if (count != 0) {
            request.setCount(count);
        }
        return request;
    }

    @Override
    public void loadMessages(String groupId, String userId, int loadType,
                             final String msgId, String scid, int count,
                             Listener<CursorResult<YunMessage>> listener) {

        PureJSONRequest request = null;
        // 1、2 为普通消息列表，3 为公众号消息列表，其余类型不建请求
        if (loadType == 1) {
            // Types 1 and 2 differ only in the order flag. The caller's msgId becomes the pos
            // argument, and scid becomes the request's msgId.
            request = buildMsgListRequest(true, getAppKey(), groupId, msgId, scid, count);

        } else if (loadType == 2) {
            request = buildMsgListRequest(false, getAppKey(), groupId, msgId, scid, count);

        } else if (loadType == 3) {
            MsgPublicListRequest req = new MsgPublicListRequest(getAppKey(), null);
            // Public-account list: both groupId and userId are sent, and count follows the same
            // rule where 0 means unset.
            req.setParams(groupId, userId, msgId, scid);
            if (count != 0) {
                req.setCount(count);
            }
            request = req;
        }
        // The task is built with whatever request the branch above produced. msgId is stored
        // beside the request in the task params.
        BaseMarsTask task = new MessageResponseTask(request, listener);
        task.params.putString("param_msg_id", msgId);
        MarsServiceProxy.getInstance().send(task);
    }

    @Override
    public void loadHistory(String groupId, String msgId, Listener<CursorResult<YunMessage>> listener) {
        PreFetchMsgRequest request = new PreFetchMsgRequest(getAppKey(), null);
        int count;
        // With no anchor message, 20 messages are prefetched; with one, 100 are prefetched. For
        // example, msgId null or "" gives count 20, while any non-empty id gives 100.
        if (TextUtils.isEmpty(msgId)) {
            count = 20;
        } else {
            count = 100;
        }
        request.setParams(groupId, msgId, count);
        BaseMarsTask task = new GroupSyncMessageTask(groupId, request, listener);
        task.params.putString("param_msg_id", msgId);
        MarsServiceProxy.getInstance().send(task);
    }

    @Override
    public void checkMessageExists(String groupId, String userId, String msgId, Listener<Boolean> listener) {
        // All three ids must be non-empty. Otherwise nothing is sent and the listener is never
        // called.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(msgId)) {

            ReadMsgListRequest request = new ReadMsgListRequest(getAppKey(), null);
            request.setParam(groupId,userId,msgId);
            ReadMessageTask task = new ReadMessageTask(request, listener);
            MarsServiceProxy.getInstance().send(task);
        }
    }
}
