/*
 * Sends one group message and reports a GroupMessageResult built from the server's SendResult, or
 * from the error on failure; the local message is always attached. The task runs at low priority,
 * below list and sync tasks.
 */
package app.task;

import app.result.GroupMessageResult;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendResult;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class MessageSendTask extends ResponseTask<GroupMessageResult>{

    private YunMessage message;

    public MessageSendTask(Request request, YunMessage message) {
        super(request);
        this.message = message;
        priority = PriorityTask.PRIORITY_LOW;
    }


    /**
     * On failure the group id comes from the local message, since there is no server result. On
     * success every field comes from the server result, mapped into the reused GroupMessageResult
     * fields.
     */
    private GroupMessageResult buildResult(Response<SendResult> response, YunMessage message) {
        GroupMessageResult result = new GroupMessageResult();
        result.setMessage(message);
        if (!response.isSuccess()) {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMessage(response.getError().getErrorMessage());
            result.setGroupId(message.groupId);
            return result;
        }
        result.setSuccess(true);
        result.setGroupId(response.getResult().groupId);
        result.setMessageId(response.getResult().clientMsgId);
        result.setPreviousId(response.getResult().msgId);
        result.setNextId(response.getResult().sendTime);
        result.setCount(response.getResult().unreadUserCount);
        return result;
    }

    @Override
    public void onFailure(int error, String errMsg) {
        // Failures, including local ones from ResponseTask, are wrapped in a ServerException so
        // that both paths share buildResult.
        Response<SendResult> response = Response.<SendResult>error(new ServerException(error, errMsg));
        callback.onEvent(buildResult(response,message));
    }

    @Override
    public void onSuccess(String s) {
        SendResult result =  new SendResult();
        result.parseJson(s);
        callback.onEvent(buildResult(Response.success(result),message));
    }


}
