/*
 * Turns an outgoing YunMessage into either a send request or a dedicated send task, and passes it
 * to the MarsServiceProxy singleton. File messages (type 3, or type 14 flagged traceless) use file
 * requests built from the message's local path. Messages with a publicId use the public variants
 * of the requests. Plain messages without a publicId skip the request builders entirely and use
 * one of four send-task classes, chosen from the connection state in config. buildSendRequest
 * holds the same routing for the request-based cases, and sendMessage wraps its result in a
 * SendMessageTask.
 */
package app.im.command;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.request.SendFileRequest;
import com.galvonex.imsdk.request.SendPublicFileRequest;
import com.galvonex.imsdk.request.SendPublicRequest;
import com.galvonex.imsdk.request.SendRequest;
import com.galvonex.networksdk.request.Request;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.MessageSender;
import app.message.task.ConfiguredSendMessageTask;
import app.message.task.DefaultSendMessageTask;
import app.message.task.LanSendMessageTask;
import app.message.task.TestSendMessageTask;
import app.result.GroupMessageResult;
import im.response.SendMessageTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class MessageSendCommand extends AbstractAdapter implements MessageSender {

    public MessageSendCommand(ConnectionBase config) {

        this.config = config;
    }

    private Request buildPublicSendRequest(YunMessage message, String groupId, String publicId) {

        SendPublicRequest request = new SendPublicRequest(getAppKey(), null);
        request.setParams(groupId, publicId, message);

        return request;
    }

    /**
     * Returns null when the message or its localPath is missing, so no file request is built.
     * Otherwise the single path is wrapped in a one-element list.
     */
    private Request buildFileSendRequest(YunMessage message, String groupId, String receiverId) {

        if (message == null || TextUtils.isEmpty(message.localPath)) {
            return null;
        }
        List<String> localFilePaths = new ArrayList<String>();
        localFilePaths.add(message.localPath);
        SendFileRequest request = new SendFileRequest(getAppKey(), null);

        request.setParam(groupId, receiverId, localFilePaths, message);

        return request;
    }

    /**
     * Public counterpart of the file request. The third argument becomes currentUserId, and
     * callers pass message.publicId in that position.
     */
    private Request buildPublicFileSendRequest(YunMessage message, String groupId, String currentUserId) {

        if (message == null || TextUtils.isEmpty(message.localPath)) {
            return null;
        }
        List<String> localFilePaths = new ArrayList<String>();
        localFilePaths.add(message.localPath);
        SendPublicFileRequest request = new SendPublicFileRequest(getAppKey(), null);

        request.setParam(groupId, currentUserId, localFilePaths, message);

        return request;
    }

    /**
     * File-type messages go to a file request and all others to a plain send. Within each group,
     * an empty publicId selects the single-chat form and a set publicId the public form. For
     * example, msgType 3 with publicId "" gives buildFileSendRequest(groupId, userId).
     */
    private Request buildSendRequest(YunMessage message) {

        // 类型 3，或带无痕标记的类型 14，按文件消息发送
        if ((message.msgType == 3) || (message.msgType == 14 && isTracelessMessage(message))) {
            if (TextUtils.isEmpty(message.publicId)) {
                return buildFileSendRequest(message, message.groupId, message.userId);
            } else {
                return buildPublicFileSendRequest(message, message.groupId, message.publicId);
            }

        } else {
            if (TextUtils.isEmpty(message.publicId)) {
                return buildSingleSendRequest(message, message.groupId, message.userId);
            } else {
                return buildPublicSendRequest(message, message.groupId, message.publicId);
            }
        }
    }

    private Request buildSingleSendRequest(YunMessage message, String groupId, String receiverId) {

        SendRequest request = new SendRequest(getAppKey(), null);
        request.setParams(groupId, receiverId, message);
        return request;

    }

    /**
     * A message is traceless only if its param JSON has traceless true and msgType 4, for example
     * {"traceless":true,"msgType":4}. An unparsable param or a missing traceless key throws inside
     * the try, and the method returns false.
     */
    private static boolean isTracelessMessage(YunMessage msg) {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(msg.param);
            boolean isTraceless = obj.getBoolean("traceless");
            return isTraceless && obj.optInt("msgType") == 4;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void sendMessage(YunMessage message, Listener<GroupMessageResult> listener) {

        Request req = null;
        // Same type test as buildSendRequest. Only plain non-public messages take the task branch
        // below.
        if ((message.msgType == 3) || (message.msgType == 14 && isTracelessMessage(message))) {
            if (TextUtils.isEmpty(message.publicId)) {
                req = buildFileSendRequest(message, message.groupId, message.userId);
            } else {
                req = buildPublicFileSendRequest(message, message.groupId, message.publicId);
            }

        } else {
            if (!TextUtils.isEmpty(message.publicId)) {
                req = buildPublicSendRequest(message, message.groupId, message.publicId);
            } else {
                // 普通消息按当前连接状态选择发送任务
                if (this.config != null && this.config.isIdle()) {

                    ConfiguredSendMessageTask task = new ConfiguredSendMessageTask(message.groupId, message.userId, message, listener);
                    MarsServiceProxy.getInstance().send(task);

                } else if (this.config != null && this.config.isConnected()) {

                    TestSendMessageTask task = new TestSendMessageTask(message.groupId, message.userId, message, listener);

                    MarsServiceProxy.getInstance().send(task);

                } else if (this.config != null && this.config.isConnecting()) {

                    DefaultSendMessageTask task = new DefaultSendMessageTask(message.groupId, message.userId, message, listener);
                    MarsServiceProxy.getInstance().send(task);

                } else {
                    LanSendMessageTask task = new LanSendMessageTask(message.groupId, message.userId, message, listener);
                    MarsServiceProxy.getInstance().send(task);
                }
                // Returning here skips the request path below, because the chosen task was built
                // straight from the message.
                return;
            }
        }

        // req is null only for a file message with an empty localPath; in that case nothing is
        // sent and the listener is never called. Otherwise buildSendRequest rebuilds the request
        // by the same routing, and it is wrapped with the message and listener.
        if (req != null) {
            SendMessageTask task = new SendMessageTask(buildSendRequest(message), message, listener);
            MarsServiceProxy.getInstance().send(task);
        }
    }
}
