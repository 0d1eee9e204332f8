/*
 * Converts a message-list response or a server error into a cursor result and hands it to the
 * listener once per response. The optional param_msg_id from the task params is passed to
 * MessageList.parseJson together with the body. The group sync task extends this class, reusing
 * the conversion and adding paging.
 */
package im.response;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageList;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.callback.Listener;
import app.group.impl.MessageAdapter;
import app.result.CursorResult;

public class MessageResponseTask extends SlicedResponseTask<CursorResult<YunMessage>> {
    public MessageResponseTask(Request request, Listener<CursorResult<YunMessage>> callback) {
        super(request, callback);
    }

    @Override
    public void onError(int errorCode, String desc) {
        // Errors are wrapped as a ServerException response so MessageAdapter builds the same
        // result type as on success.
        Response error = Response.error(new ServerException(errorCode, desc));
        CursorResult<YunMessage> result = MessageAdapter.toMessageResult(error);
        callback.onEvent(result);
    }

    @Override
    public void onSuccess(String body) {
        SyncLog.info("MessageResponse", "\n" + body);
        String msgId = null;
        if (params != null) {
            msgId = params.getString("param_msg_id");
        }
        MessageList messageList = new MessageList();
        messageList.parseJson(body, msgId);
        Response<MessageList> response = Response.success(messageList);
        CursorResult<YunMessage> result = MessageAdapter.toMessageResult(response);
        callback.onEvent(result);
    }
}
