/*
 * Sends one message asynchronously by choosing among four request types: a file upload or a plain
 * send, each in a regular or a public form. dispatchSend makes the choice from the message type
 * and publicId, each sender builds its request, and executeSend runs it through
 * NetworkManager.performRx with results observed on RxJava's io scheduler. sendMessage wraps that
 * raw string response: it parses a SendResult on success, rewraps errors as ServerException and
 * hands the listener a GroupMessageResult that carries the original message. sendMessage returns
 * before the listener runs.
 */
package app.group.impl;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendFileRequest;
import com.galvonex.imsdk.request.SendPublicFileRequest;
import com.galvonex.imsdk.request.SendPublicRequest;
import com.galvonex.imsdk.request.SendRequest;
import com.galvonex.imsdk.request.SendResult;
import com.galvonex.networksdk.exception.FileNotFoundException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.MessageSender;
import app.result.GroupMessageResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Apart from the inherited config, the class keeps no state; the routing and sending helpers are
 * static and take the key as a parameter.
 */
@NBSInstrumented
public class MessageSenderImpl extends AbstractAdapter implements MessageSender {
    public MessageSenderImpl(ConnectionBase config) {
        this.config = config;
    }

    /**
     * Returns true only when param parses as JSON with "traceless" true and msgType 4. Any
     * exception, such as a missing "traceless" key (org.json getBoolean throws) or bad JSON, gives
     * false. A missing msgType reads as 0.
     */
    private static boolean isTracelessRecall(YunMessage message) {
        boolean tracelessRecall = false;
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(message.param);
            if (!json.getBoolean("traceless")) {
                return false;
            }
            if (json.optInt("msgType") == 4) {
                tracelessRecall = true;
            }
            return tracelessRecall;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The listener runs on an io-scheduler thread, not on the caller's thread. A null listener
     * just drops the response.
     */
    private static void executeSend(Request<String> request, final Listener<Response<String>> listener) {
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.functions.Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> response) throws Exception {
                if (listener != null) {
                    listener.onEvent(response);
                }
            }
        });
    }

    private static void sendFile(YunMessage message, String groupId, String userId, String key, Listener<Response<String>> listener) {
        // When there is no message or no local path, no request is sent and the listener alone
        // receives a FileNotFoundException error.
        if (message == null || TextUtils.isEmpty(message.localPath)) {
            if (listener != null) {
                listener.onEvent(Response.error(new FileNotFoundException()));
                return;
            }
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(message.localPath);
        SendFileRequest formRequest = new SendFileRequest(key, null);
        formRequest.setParam(groupId, userId, paths, message);
        executeSend(formRequest, listener);
    }

    private static void sendMessageRequest(YunMessage msg, String groupId, String userId, String key, Listener<Response<String>> listener) {
        SendRequest sendRequest = new SendRequest(key, null);
        sendRequest.setParams(groupId, userId, msg);
        executeSend(sendRequest, listener);
    }

    public static void dispatchSend(YunMessage data, String key, Listener<Response<String>> callback) {
        // Type 3, and type 14 when isTracelessRecall holds, go out as file uploads; everything
        // else is a plain send. Short-circuiting means the JSON is parsed only for type 14. For
        // example, type 14 with param {"traceless":true,"msgType":4} and an empty publicId goes to
        // sendFile.
        if (data.msgType == 3 || (data.msgType == 14 && isTracelessRecall(data))) {
            if (TextUtils.isEmpty(data.publicId)) {
                sendFile(data, data.groupId, data.userId, key, callback);
            } else {
                // The public variant passes publicId where the regular one passes userId.
                sendPublicFile(data, data.groupId, data.publicId, key, callback);
            }
        } else if (TextUtils.isEmpty(data.publicId)) {
            sendMessageRequest(data, data.groupId, data.userId, key, callback);
        } else {
            sendPublicMessage(data, data.groupId, data.publicId, key, callback);
        }
    }

    private static void sendPublicFile(YunMessage message, String groupId, String publicId, String key, Listener<Response<String>> listener) {
        // Same guard as sendFile: no upload without a local path.
        if (message == null || TextUtils.isEmpty(message.localPath)) {
            if (listener != null) {
                listener.onEvent(Response.error(new FileNotFoundException()));
                return;
            }
            return;
        }
        SendPublicFileRequest publicRequest = new SendPublicFileRequest(key, null);
        List<String> paths = new ArrayList<>();
        paths.add(message.localPath);
        publicRequest.setParam(groupId, publicId, paths, message);
        executeSend(publicRequest, listener);
    }

    private static void sendPublicMessage(YunMessage msg, String contactId, String publicId, String key, Listener<Response<String>> listener) {
        // The contactId parameter receives the message's groupId from dispatchSend.
        SendPublicRequest publicMsgRequest = new SendPublicRequest(key, null);
        publicMsgRequest.setParams(contactId, publicId, msg);
        executeSend(publicMsgRequest, listener);
    }

    /**
     * The result fields come from the send result's members of the same names. On
     * failure the message's group id is still kept when it is present.
     */
    private GroupMessageResult buildSendResult(Response<SendResult> response, YunMessage msg) {
        GroupMessageResult result = new GroupMessageResult();
        // The original message is attached on success and failure alike.
        result.setMessage(msg);
        if (response.isSuccess()) {
            result.setSuccess(true);
            result.setGroupId(response.getResult().groupId);
            result.setMessageId(response.getResult().msgId);
            result.setPreviousId(response.getResult().previousId);
            result.setNextId(response.getResult().nextId);
            result.setCount(response.getResult().count);
        } else {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMessage(response.getError().getErrorMessage());
            if (!(msg == null || TextUtils.isEmpty(msg.groupId))) {
                result.setGroupId(msg.groupId);
            }
        }
        return result;
    }

    @Override
    public void sendMessage(final YunMessage message, final Listener<GroupMessageResult> listener) {
        // The callback below runs on the io thread once the request completes.
        dispatchSend(message, getAppKey(), new Listener<Response<String>>() {
            @Override
            public void onEvent(Response<String> rawResponse) {
                SendResult result = new SendResult();
                Response<SendResult> response;
                if (rawResponse.isSuccess()) {
                    result.parseJson(rawResponse.getResult());
                    response = Response.success(result);
                } else {
                    // The server's error code and message are kept, and only the exception type
                    // changes.
                    response = Response.error(new ServerException(rawResponse.getError().getErrorCode(), rawResponse.getError().getErrorMessage()));
                }
                // With a null listener, no GroupMessageResult is built at all.
                if (listener != null) {
                    listener.onEvent(MessageSenderImpl.this.buildSendResult(response, message));
                }
            }
        });
    }
}
