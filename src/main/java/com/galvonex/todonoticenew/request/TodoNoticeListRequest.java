/*
 * Fetches one page of to-do notices for a tab and an optional app, paged by a source id and a
 * direction. It returns a wrapper holding a "more" flag and a map from source id to notice that
 * keeps the server's order.
 */
package com.galvonex.todonoticenew.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeDataWrapper;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoNoticeListRequest extends PureJSONRequest<TodoNoticeDataWrapper> {
    public String appId;
    public String todoSourceId;
    public int direction = 0;
    public int pageSize = 10;
    public int todoType = 0;
    public int queryTodoType;

    public TodoNoticeListRequest(Response.Callback2<TodoNoticeDataWrapper> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/newtodo/mobile/v1/listByTodoType"), callback2);
    }

    private LinkedHashMap<String, TodoNoticeData> getTodoNotices(JSONArray list) {
        LinkedHashMap<String, TodoNoticeData> todoNoticeMap = null;
        if (list != null && list.length() > 0) {
            todoNoticeMap = new LinkedHashMap<>();
            for (int i = 0; i < list.length(); i++) {
                TodoNoticeData todoNotice = new TodoNoticeData(list.optJSONObject(i));
                if (!TextUtils.isEmpty(todoNotice.todosourceid)
                        && !TextUtils.isEmpty(todoNotice.appid)) {
                    todoNoticeMap.put(todoNotice.todosourceid, todoNotice);
                }
            }
        }
        return todoNoticeMap;
    }

    @Override
    public String getPureJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty or null appId leaves the key out, which requests every app.
            if (!TextUtils.isEmpty(appId)) {
                jsonObject.put("appId", appId);
            }
            jsonObject.put("todoSourceId", todoSourceId);
            jsonObject.put("direction", direction);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("todoType", todoType);
            if (todoType == 2) {
                jsonObject.put("queryTodoType", queryTodoType);
            }
        } catch (Exception ignored) {
        }
        return jsonObject.toString();
    }

    @Override
    protected TodoNoticeDataWrapper parse(String responseString) throws ParseException {
        TodoNoticeDataWrapper dataWrapper = new TodoNoticeDataWrapper();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // "more" counts as true only when it equals 1. A missing value reads as 0 and so as
            // false.
            dataWrapper.more = jsonObject.optInt("more") == 1;
            dataWrapper.dataList = getTodoNotices(jsonObject.optJSONArray("list"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataWrapper;
    }
}
