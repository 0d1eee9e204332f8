package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.TodoHelperHolder;
import com.galvonex.todonoticenew.data.TodoNotice;

import org.json.JSONObject;

public class TodoNoticeSelectInfoRequest extends PureJSONRequest<TodoNotice> {
    public TodoNoticeSelectInfoRequest(Response.Callback2<TodoNotice> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/newtodo/mobile/v1/getNewestTodoInfo"), callback2);
    }

    @Override
    public String getPureJSON() {
        // The request body is always the empty object {}.
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected TodoNotice parse(String responseString) throws ParseException {
        TodoHelperHolder.cacheNewestInfo(responseString);
        return TodoNotice.obtain(responseString);
    }
}
