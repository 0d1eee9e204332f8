/*
 * Describes the request that lists public accounts. It uses a fixed path and sends no form fields.
 */
package com.dornemex.eas.eclite.message.v1;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class PublicAccountListRequest extends BaseRequest {
    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/pubacct/publicAccountList.action");
    }


    @Override
    public NameValue[] getFormParams() {
        // Uses the shared empty array, so no parameters are sent.
        return NameValue.EMPTY_ARRAY;
    }
}
