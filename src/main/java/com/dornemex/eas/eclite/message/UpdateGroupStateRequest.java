/*
 * Sends a group id as the only form pair to the updateState path.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * update group state request
 *
 *
 */
public class UpdateGroupStateRequest extends BaseRequest {

    /**
     * Defaults to an empty string, so if setGroupId is never called the id is sent empty rather
     * than null.
     */
    private String groupId = "";

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/updateState.action");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("groupId", groupId);
        return builder.build();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
