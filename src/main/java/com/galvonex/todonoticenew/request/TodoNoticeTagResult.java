package com.galvonex.todonoticenew.request;

import com.galvonex.todonoticenew.category.TodoCategory;

import java.util.List;

import org.json.JSONObject;

public class TodoNoticeTagResult {

    private List<TodoCategory> categories;

    /**
     * A null result leaves categories null, so callers must handle null as well as an empty list.
     */
    public TodoNoticeTagResult(JSONObject result) {
        if (result != null) {
            categories = TodoCategory.parseList(result.optJSONArray("data"));
        }
    }

    public List<TodoCategory> getCategories() {
        return categories;
    }
}
