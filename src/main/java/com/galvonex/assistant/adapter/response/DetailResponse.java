/*
 * Adds the result's button info to the shared label and text, reading it once in the constructor
 * and exposing it as the detail.
 */
package com.galvonex.assistant.adapter.response;

import com.galvonex.assistant.net.model.AssistantResult;

public class DetailResponse extends BaseResponse2 {

    private AssistantResult.ButtonInfo detail;

    public DetailResponse(AssistantResult result) {
        super(result);
        detail = result.getButton();
    }

    public AssistantResult.ButtonInfo getDetail() {
        return detail;
    }
}
