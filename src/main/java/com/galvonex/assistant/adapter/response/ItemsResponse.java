/*
 * Adds the result's list of items to the shared label and text, holding whatever list getList
 * returns when the constructor runs.
 */
package com.galvonex.assistant.adapter.response;

import com.galvonex.assistant.net.model.AssistantResult;

import java.util.List;

public class ItemsResponse extends BaseResponse2 {

    private List<AssistantResult.ListItem> items;

    public ItemsResponse(AssistantResult result) {
        super(result);
        items = result.getList();
    }

    public List<AssistantResult.ListItem> getItems() {
        return items;
    }
}
