package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.TodoStatus;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 待办消息的状态表
 */
public class TodoStatusListResponse extends Response {

    public TodoStatus statuses;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        statuses = TodoStatus.getTodoStatusList(json.optJSONObject("data"));
    }
}
