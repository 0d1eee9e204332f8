/*
 * Carries only the label and text that the base class takes from a result.
 */
package com.galvonex.assistant.adapter.response;

import com.galvonex.assistant.net.model.AssistantResult;

public class PlainResponse extends BaseResponse2 {

    public PlainResponse(AssistantResult result) {
        super(result);
    }
}
