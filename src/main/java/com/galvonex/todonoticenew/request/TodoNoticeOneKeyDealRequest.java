/*
 * Asks the server to process every to-do item of one tab type in a single call. The request sends
 * only the type, and the empty reply is reduced to success or failure.
 */
package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键处理
 */
public class TodoNoticeOneKeyDealRequest extends PureJSONRequest<Void> {
    public int todoType;
    public TodoNoticeOneKeyDealRequest(int todoType, Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/newtodo/mobile/v1/onekeydealByTodoType"), callback2);
        this.todoType = todoType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("todoType", todoType);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String responseString) throws ParseException {
        // The reply body is ignored, so the callback gets null on success.
        return null;
    }
}
