/*
 * Turns a YunMessage into one of four send requests and enqueues a MessageSendTask that carries
 * both the request and the message. buildSendRequest picks a file request for msgType 3, or for 14
 * when the param JSON marks the message traceless, and a plain request otherwise. Each branch then
 * splits on publicId: without one the request goes to the group and user, and with one it goes to
 * the group and public id. Every request is created with getAppKey() and receives the message
 * itself.
 */
package app.im.api.impl;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendFileRequest;
import com.galvonex.imsdk.request.SendPublicFileRequest;
import com.galvonex.imsdk.request.SendPublicRequest;
import com.galvonex.imsdk.request.SendRequest;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.networksdk.request.Request;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.MessageSender;
import app.result.GroupMessageResult;
import app.task.MessageSendTask;
import app.task.ResponseTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class SendApi extends AbstractAdapter implements MessageSender {

    public SendApi(ConnectionBase connectionBase) {
        this.config = connectionBase;
    }

    @Override
    public void sendMessage(YunMessage message, final Listener<GroupMessageResult> listener) {
        // buildSendRequest runs before the task is built and reads msg.msgType directly, so a null
        // message throws here.
        final ResponseTask<GroupMessageResult> task = new MessageSendTask(buildSendRequest(message), message);
        task.setCallback(listener);
        IMServiceProxy.enqueue(task);
    }

    private Request buildPublicSendRequest(YunMessage msg, String realGroupId, String openGroupId) {
        SendPublicRequest request = new SendPublicRequest(getAppKey(), null);
        request.setParams(realGroupId, openGroupId, msg);
        return request;
    }

    /**
     * Sends the one local file as a single-element path list. Returns null when msg is null or its
     * localPath is null or empty.
     */
    private Request buildFileSendRequest(YunMessage msg, String realGroupId, String userId) {
        if (msg != null && !TextUtils.isEmpty(msg.localPath)) {
            List<String> paths = new ArrayList<String>();
            paths.add(msg.localPath);
            SendFileRequest request = new SendFileRequest(getAppKey(), null);
            request.setParam(realGroupId, userId, paths, msg);
            return request;
        }
        return null;
    }

    /**
     * Same as the private file request, but the second id is the open group id instead of userId.
     */
    private Request buildPublicFileSendRequest(YunMessage msg, String realGroupId, String openGroupId) {
        if (msg != null && !TextUtils.isEmpty(msg.localPath)) {
            List<String> paths = new ArrayList<String>();
            paths.add(msg.localPath);
            SendPublicFileRequest request = new SendPublicFileRequest(getAppKey(), null);
            request.setParam(realGroupId, openGroupId, paths, msg);
            return request;
        }
        return null;
    }

    private Request buildSendRequest(YunMessage msg) {
        // 文件消息及符合条件的无痕消息走文件发送请求；带publicId的走公众号接口
        final Request request;

        // For example, msgType 14 with param {"traceless":true,"msgType":4} takes the file branch;
        // msgType 14 without that flag falls to the plain branch.
        if (msg.msgType == 3 || (msg.msgType == 14 && isTraceless(msg))) {
            // A null or empty publicId means the plain group request with userId; otherwise
            // publicId is passed as the open group id.
            if (TextUtils.isEmpty(msg.publicId)) {
                request = buildFileSendRequest(msg, msg.groupId, msg.userId);
            } else {
                request = buildPublicFileSendRequest(msg, msg.groupId, msg.publicId);
            }
        } else {
            if (TextUtils.isEmpty(msg.publicId)) {
                request = buildPrivateSendRequest(msg, msg.groupId, msg.userId);
            } else {
                request = buildPublicSendRequest(msg, msg.groupId, msg.publicId);
            }
        }
        return request;
    }

    private Request buildPrivateSendRequest(YunMessage msg, String realGroupId, String userId) {
        SendRequest request = new SendRequest(getAppKey(), null);
        request.setParams(realGroupId, userId, msg);
        return request;
    }

    // param中traceless为true且msgType为4时返回true
    private static boolean isTraceless(YunMessage message) {
        try {
            final JSONObject jobj = NBSJSONObjectInstrumentation.init(message.param);
            // getBoolean throws when "traceless" is absent or not a boolean, and the catch turns
            // that into false. optInt gives 0 when "msgType" is missing, which also yields false.
            final boolean traceless = jobj.getBoolean("traceless");
            if (!traceless) return false;

            return jobj.optInt("msgType") == 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
