package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TodoNoticeTagRequest extends PureJSONRequest<TodoNoticeTagResult> {

    private int todoType;
    private int queryTodoType;

    public TodoNoticeTagRequest(Response.Callback2<TodoNoticeTagResult> callback) {
        // The endpoint path is resolved against the default base URL from UrlUtils.
        super(UrlUtils.getDefaultUrl("openapi/client/v1/newtodo/mobile/v1/todoapplist"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("todoType", todoType);
        // queryTodoType is only sent for todo type 2
        if (todoType == 2) {
            jsonObject.put("queryTodoType", queryTodoType);
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected TodoNoticeTagResult parse(String result) throws ParseException {
        try {
            // A malformed body is rethrown as ParseException, the only failure type parse
            // declares.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            return new TodoNoticeTagResult(jsonObject);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
