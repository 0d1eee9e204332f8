/*
 * Posts a single action for one to-do item. Each field is a 0/1 flag, and together they say
 * whether the item is marked read, dealt with, deleted or moved to later. The flags start at 0, so
 * callers set only the ones they need before submitting. The response body is ignored.
 */
package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

public class TodoNoticeActionRequest extends PureJSONRequest<Void> {
    public String todosourceid;
    public int read = 0;
    public int deal = 0;
    public int delete = 0;
    public int later = 0;

    public TodoNoticeActionRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/newtodo/mobile/action.json"), callback2);
    }

    @Override
    public String getPureJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("todosourceid", todosourceid);
            JSONObject action = new JSONObject();
            action.put("read", read);
            action.put("deal", deal);
            action.put("delete", delete);
            action.put("later", later);
            jsonObject.put("actiontype", action);
        } catch (Exception ignored) {
        }
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String responseString) throws ParseException {
        // A success carries no data, so callers only learn whether the call succeeded.
        return null;
    }
}
