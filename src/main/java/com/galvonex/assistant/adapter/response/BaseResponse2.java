/*
 * Wraps an AssistantResult for display, copying its title into label and its result id into text
 * once at construction; the subclasses below add further fields.
 */
package com.galvonex.assistant.adapter.response;

import com.galvonex.assistant.net.model.AssistantResult;

public class BaseResponse2 {

    private String text;
    private String label;

    public BaseResponse2(AssistantResult result) {
        label = result.getTitle();
        text = result.getResultId();
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }
}
