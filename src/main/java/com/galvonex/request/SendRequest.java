/*
 * Posts a chat message as form parameters to a URL the caller supplies, and reads back the
 * server's ids, send time and unread count. setParams must run before the request is built,
 * because getParams reads every field from the stored SendMessageItem. parse fills a SendResult
 * and, when some recipients have not yet read the message, records that count in
 * MsgUnreadCacheItem.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送数据请求
 */
@NBSInstrumented
public class SendRequest extends Request<SendRequest.SendResult> {

    /**
     * Null until setParams is called, and getParams fails on it before then.
     */
    private SendMessageItem message;

    public SendRequest(String url, Response.Callback2<SendResult> callback) {
        super(METHOD.POST, url, callback);
    }

    public SendMessageItem getMessage() {
        return message;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Numeric fields are converted to strings because the parameter map holds only strings.
        map.put("content", message.content);
        map.put("groupId", message.groupId);
        map.put("msgLen", String.valueOf(message.msgLen));
        map.put("msgType", String.valueOf(message.msgType));
        map.put("toUserId", message.toUserId);
        map.put("param", message.param);

        String clientMsgId = message.msgId;
        // A message without a client id gets a random UUID, so clientMsgId is never null in the
        // request.
        if (clientMsgId == null) {
            clientMsgId = UUID.randomUUID().toString();
        }
        map.put("clientMsgId", clientMsgId);
        map.put("useMS", String.valueOf(true));

        return map;
    }

    public void setParams(SendMessageItem message) {
        // Stores the item returned by SendMessageItem.buildSendMessageItemParam, not the argument
        // itself.
        this.message = SendMessageItem.buildSendMessageItemParam(message);
    }

    @Override
    protected SendResult parse(String data) throws ParseException {
        SendRequest.SendResult result = new SendRequest.SendResult();
        try {
            JSONObject jObj = NBSJSONObjectInstrumentation.init(data);
            result.groupId = jObj.optString("groupId");
            result.msgId = jObj.optString("msgId");
            result.sendTime = jObj.optString("sendTime");
            result.clientMsgId = jObj.optString("clientMsgId");
            // optString and optInt return "" and 0 for absent keys, so a sparse reply still yields
            // a result.
            result.unreadUserCount = jObj.optInt("unreadUserCount");

            // Only positive counts are cached, so a reply with 0 or no unreadUserCount leaves the
            // cache untouched.
            if (result.unreadUserCount > 0) {
                MsgUnreadCacheItem.insertOrUpdate(result.groupId, result.msgId, result.unreadUserCount);
            }

            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Holds the parsed reply, and only groupId is public.
     */
    public class SendResult {
        public String groupId;
        private String msgId;
        private String sendTime;
        private String clientMsgId;
        private int unreadUserCount;

    }
}
