/*
 * Turns the outcome of sending a message into a GroupMessageResult that always includes the
 * original message. The error and success paths both build a Response and pass it through
 * toResult. toResult copies either the error details or the server-assigned ids and count.
 */
package im.response;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendResult;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.callback.Listener;
import app.result.GroupMessageResult;

public class SendMessageTask extends SlicedResponseTask<GroupMessageResult> {
    private YunMessage message;

    public SendMessageTask(Request request, YunMessage message,
            Listener<GroupMessageResult> callback) {
        super(request, callback);
        this.message = message;
    }

    private GroupMessageResult toResult(Response<SendResult> response, YunMessage message) {
        GroupMessageResult result = new GroupMessageResult();
        result.setMessage(message);
        // On failure the group id is taken from the local message, because there is no server
        // result to read it from.
        if (!response.isSuccess()) {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMessage(response.getError().getErrorMessage());
            result.setGroupId(message.groupId);
            return result;
        }
        result.setSuccess(true);
        // On success every id comes from the parsed SendResult, the group id included, along with
        // the previous and next ids and the count.
        result.setGroupId(response.getResult().groupId);
        result.setMessageId(response.getResult().msgId);
        result.setPreviousId(response.getResult().previousId);
        result.setNextId(response.getResult().nextId);
        result.setCount(response.getResult().count);
        return result;
    }

    @Override
    public void onError(int errorCode, String desc) {
        Response<SendResult> error = Response.error(new ServerException(errorCode, desc));
        callback.onEvent(toResult(error, message));
    }

    @Override
    public void onSuccess(String body) {
        SendResult sendResult = new SendResult();
        sendResult.parseJson(body);
        Response<SendResult> response = Response.success(sendResult);
        callback.onEvent(toResult(response, message));
    }
}
