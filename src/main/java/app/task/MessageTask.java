/*
 * Fetches a page of messages and converts it through MessageAdapter into a CursorResult for the
 * callback. Failures go through the same adapter as an error response.
 */
package app.task;

import app.group.impl.MessageAdapter;
import app.result.CursorResult;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageList;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class MessageTask extends ResponseTask<CursorResult<YunMessage>> {

    public MessageTask(Request request) {
        super(request);
        priority = PriorityTask.PRIORITY_NORMAL;
    }

    @Override
    public void onFailure(int error, String errMsg) {
        Response<MessageList> response = Response.<MessageList>error(new ServerException(error, errMsg));
        callback.onEvent(MessageAdapter.toMessageResult(response));
    }

    @Override
    public void onSuccess(String s) {
        String afterId = null;
        // The optional message id stored in extras under param_msg_id is passed to the parser as
        // the id to read after. Without it, afterId stays null.
        if (extras!=null){
            afterId = extras.getString("param_msg_id");
        }
        MessageList list = new MessageList();
        list.parseJson(s,afterId);
        Response<MessageList> response = Response.success(list);
        callback.onEvent(MessageAdapter.toMessageResult(response));
    }
}
