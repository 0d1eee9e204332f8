/*
 * Loads a page of messages for a group, private or public chat and reports it through the
 * listener. loadMessages picks a request builder by chat type; each builder fills in its ids, page
 * markers and count, and then fetchMessages blocks on the network call, parses the list and turns
 * it into a CursorResult. fetchMessages is synchronized on the adapter, so fetches through one
 * instance run one at a time, and the listener is called on the caller's thread.
 */
package app.group.impl;

import android.util.Log;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageList;
import com.galvonex.imsdk.request.MsgListRequest;
import com.galvonex.imsdk.request.MsgPublicListRequest;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.group.AbstractAdapter;
import app.group.MessageSource;
import app.result.CursorResult;

public class MessageAdapter extends AbstractAdapter implements MessageSource {
    public MessageAdapter(ConnectionBase config) {
        this.config = config;
    }

    /**
     * Group requests put the id in the first setParams slot and leave the second null; private
     * requests do the reverse.
     */
    private CursorResult<YunMessage> getMessagesByGroup(String groupId, String page, String sourcePage, int count) {
        MsgListRequest request = new MsgListRequest(getAppKey(), null);
        request.setParams(groupId, null, page, sourcePage);
        request.setCount(count);
        Log.e("ChatAdapterWrapper", " getMessagesByGroupId " + groupId + " " + page + " " + sourcePage + " " + count);
        return fetchMessages(request, page);
    }

    /**
     * Public requests fill both id slots, with the group id first and the public id second.
     */
    private CursorResult<YunMessage> getPublicMessages(String groupId, String pubId, String page, String sourcePage, int count) {
        MsgPublicListRequest request = new MsgPublicListRequest(getAppKey(), null);
        request.setParams(groupId, pubId, page, sourcePage);
        request.setCount(count);
        return fetchMessages(request, page);
    }

    private CursorResult<YunMessage> getPrivateMessages(String contactId, String page, String sourcePage, int count) {
        MsgListRequest request = new MsgListRequest(getAppKey(), null);
        request.setParams(null, contactId, page, sourcePage);
        request.setCount(count);
        return fetchMessages(request, page);
    }

    /**
     * The raw body is parsed, with page passed along, before success is checked. On failure the
     * parsed list is discarded, and the error is rewrapped as a ServerException with the same code
     * and message.
     */
    private synchronized CursorResult<YunMessage> fetchMessages(PureJSONRequest<String> request, String page) {
        Response<String> rawResponse = NetworkManager.getInstance().performRequest(request);
        MessageList msgList = new MessageList();
        msgList.parseJson(rawResponse.getResult(), page);
        Response<MessageList> response;
        if (rawResponse.isSuccess()) {
            response = Response.success(msgList);
        } else {
            response = Response.error(new ServerException(rawResponse.getError().getErrorCode(), rawResponse.getError().getErrorMessage()));
        }
        return toMessageResult(response);
    }

    /**
     * nextCursor takes the list's groupId and lastMsgId takes its sourceId; count, more and list
     * map directly. A failure carries only the error code and message.
     */
    public static CursorResult<YunMessage> toMessageResult(Response<MessageList> response) {
        CursorResult<YunMessage> result = new CursorResult<>();
        if (response.isSuccess()) {
            result.setSuccess(true);
            result.setCount(response.getResult().count);
            result.setHasMore(response.getResult().more);
            result.setNextCursor(response.getResult().groupId);
            result.setLastMsgId(response.getResult().sourceId);
            result.setData(response.getResult().list);
        } else {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMessage(response.getError().getErrorMessage());
        }
        return result;
    }

    @Override
    public void loadMessages(String groupId, String pubId, int chatType, String page, String sourcePage, int count, Listener<CursorResult<YunMessage>> listener) {
        CursorResult<YunMessage> response;
        // 1 selects group messages, 2 selects private messages with groupId used as the contact
        // id, and 3 selects public messages. Any other value, such as 0, falls back to group
        // messages.
        switch (chatType) {
            case 1:
                response = getMessagesByGroup(groupId, page, sourcePage, count);
                break;
            case 2:
                response = getPrivateMessages(groupId, page, sourcePage, count);
                break;
            case 3:
                response = getPublicMessages(groupId, pubId, page, sourcePage, count);
                break;
            default:
                response = getMessagesByGroup(groupId, page, sourcePage, count);
                break;
        }
        listener.onEvent(response);
    }

    @Override
    public void loadHistory(String groupId, String pubId, Listener<CursorResult<YunMessage>> listener) {
    }

    @Override
    public void checkMessageExists(String key, String messageId, String startId, Listener<Boolean> listener) {
    }
}
