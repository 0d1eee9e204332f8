package com.galvonex.todonoticenew.search.source.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeDataWrapper;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class TodoSearchRequest extends PureJSONRequest<TodoNoticeDataWrapper> {

    public String keyword;
    public int page;
    public int pageSize = 10;
    public int todoType;
    public int queryTodoType;

    public TodoSearchRequest() {
        super(UrlUtils.getDefaultUrl("gateway/newtodo/mobile/todo/search"), null);
    }

    private LinkedHashMap<String, TodoNoticeData> getTodoNotices(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0)
            return null;
        LinkedHashMap<String, TodoNoticeData> map = new LinkedHashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            TodoNoticeData todoNotice = new TodoNoticeData(jsonArray.optJSONObject(i));
            if (!TextUtils.isEmpty(todoNotice.todosourceid) && !TextUtils.isEmpty(todoNotice.appid)) {
                map.put(todoNotice.todosourceid, todoNotice);
            }
        }
        return map;
    }

    @Override
    public String getPureJSON() {
        JSONObject params = new JSONObject();
        try {
            params.put("keywork", keyword);
            params.put("pagenum", page);
            params.put("pagesize", pageSize);
            params.put("todoType", todoType);
            if (todoType == 2) {
                params.put("queryTodoType", queryTodoType);
            }
        } catch (Exception exception) {
        }
        return NBSJSONObjectInstrumentation.toString(params);
    }

    /**
     * Any JSON error is printed and swallowed, so the caller gets a wrapper with default fields
     * instead of a ParseException.
     */
    @Override
    protected TodoNoticeDataWrapper parse(String s) throws ParseException {
        TodoNoticeDataWrapper dataWrapper = new TodoNoticeDataWrapper();
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(s);
            // A "more" value of 1 means further pages exist; any other value or a missing key
            // gives false.
            dataWrapper.more = object.optInt("more") == 1;
            dataWrapper.dataList = getTodoNotices(object.optJSONArray("list"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataWrapper;
    }
}
