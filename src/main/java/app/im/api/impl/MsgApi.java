/*
 * Builds SDK message requests and enqueues them as tasks on IMServiceProxy, with results going to
 * the caller's listener. loadMessages picks a list request by load mode, loadHistory uses a
 * prefetch request, and checkMessageExists sends a ReadMsgListRequest for one user, group and
 * message and expects a Boolean back. Each request is created with getAppKey(), and the base
 * message id also travels in the task's extras under "param_msg_id".
 */
package app.im.api.impl;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MsgListRequest;
import com.galvonex.imsdk.request.MsgPublicListRequest;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.MessageSource;
import app.result.CursorResult;
import app.task.BooleanTask;
import app.task.MessageTask;
import app.task.ResponseTask;
import app.task.SyncMessageTask;

public class MsgApi extends AbstractAdapter implements MessageSource {

    public MsgApi(ConnectionBase connectionBase) {
        this.config = connectionBase;
    }

    /**
     * Puts oid in the first id slot when loading before baseMsgId and in the second when loading
     * after, leaving the other null. A count of 0 leaves the count unset.
     */
    private MsgListRequest buildMsgListRequest(boolean isBefore, String appId,
                                               String oid, String baseMsgId, String type,
                                               int count) {
        MsgListRequest request = new MsgListRequest(appId, null);
        if (isBefore) {
            request.setParams(oid, null, baseMsgId, type);
        } else {
            request.setParams(null, oid, baseMsgId, type);
        }
        // 可以不设置
        if (count != 0) {
            request.setCount(count);
        }

        return request;
    }

    @Override
    public void loadMessages(String groupId, String openGroupId,
                             int loadMode, String type, String baseMsgId,
                             int count,
                             Listener<CursorResult<YunMessage>> listener) {
        PureJSONRequest request = null;

        // Mode 1 loads before baseMsgId, mode 2 after it, and mode 3 uses the public-account
        // request. For example, loadMode 1 passes isBefore as true, so groupId goes in the first
        // slot.
        final int LOAD_MODE_AFTER = 2;
        final int LOAD_MODE_BEFORE = 1;
        final int LOAD_MODE_PUBLIC = 3;
        if (loadMode == LOAD_MODE_AFTER || loadMode == LOAD_MODE_BEFORE) {
            request = buildMsgListRequest(loadMode
                            == LOAD_MODE_BEFORE,
                    getAppKey(), groupId, baseMsgId, type, count);
        } else if (loadMode == LOAD_MODE_PUBLIC) {
            // 如果是获取公众号消息，则选用这种请求
            MsgPublicListRequest publicRequest = new MsgPublicListRequest(getAppKey(), null);
            // Public requests carry both groupId and openGroupId, and here too a count of 0 leaves
            // the count unset.
            publicRequest.setParams(groupId, openGroupId, baseMsgId, type);
            if (count != 0) {
                publicRequest.setCount(count);
            }
            request = publicRequest;
        }

        // 以Task的方式去请求数据
        final MessageTask task = new MessageTask(request);

        // 通过extras传递baseMsgId
        task.extras.putString("param_msg_id", baseMsgId);
        // 设置页面需要实现Listener的回调
        task.setCallback(listener);
        IMServiceProxy.enqueue(task);
    }

    @Override
    public void loadHistory(String id, String msgId, final Listener<CursorResult<YunMessage>> listener) {
        PreFetchMsgRequest request = new PreFetchMsgRequest(getAppKey(), null);
        // With no msgId, 20 messages are prefetched; with one, 100. For example, msgId null gives
        // 20.
        request.setParams(id, msgId, TextUtils.isEmpty(msgId) ? 20 : 100);
        // 以Task的方式去请求数据
        final SyncMessageTask task = new SyncMessageTask(request, id);

        // 通过extras传递msgId
        task.extras.putString("param_msg_id", msgId);
        // 设置页面需要实现Listener的回调
        task.setCallback(listener);
        IMServiceProxy.enqueue(task);
    }

    @Override
    public void checkMessageExists(String userId, String gid, String msgId, final Listener<Boolean> listener) {
        // Returns without enqueuing and without calling the listener if any of the three ids is
        // null or empty.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(gid) || TextUtils.isEmpty(msgId)) return;
        ReadMsgListRequest request = new ReadMsgListRequest(getAppKey(), null);
        request.setParam(userId, gid, msgId);

        // The task is typed as ResponseTask<Boolean>, so the listener receives a Boolean.
        final ResponseTask<Boolean> task = new BooleanTask(request);
        task.setCallback(listener);
        IMServiceProxy.enqueue(task);
    }
}
