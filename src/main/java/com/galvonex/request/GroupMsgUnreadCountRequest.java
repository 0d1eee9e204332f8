/*
 * Asks for unread counts of the given messages in a group. The constructor stores groupId and the
 * message ids, getPureJSON turns them into a JSON body, and parse hands the reply back as a raw
 * JSONObject.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMsgUnreadCountRequest extends PureJSONRequest<JSONObject> {
    private String groupId;
    private List<String> msgIds;

    public GroupMsgUnreadCountRequest(String groupId, List<String> msgIds, Response.Callback2<JSONObject> callback) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/groupMsgUnreadCount.action"), callback);
        this.groupId = groupId;
        this.msgIds = msgIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("groupId", groupId);
        JSONArray jsonArray = new JSONArray();
        // A null list is sent as an empty array, so the body always has a msgIds key. For example,
        // ids a and b give "msgIds":["a","b"]. A null groupId is left out, because org.json drops
        // null-valued keys.
        if (msgIds != null) {
            for (String id : msgIds) {
                jsonArray.put(id);
            }
        }
        obj.put("msgIds", jsonArray);
        return obj.toString();
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            // Malformed data does not raise ParseException. The stack trace is printed and null
            // reaches the caller.
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
