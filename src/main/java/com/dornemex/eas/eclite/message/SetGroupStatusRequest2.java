/*
 * Sends one status change for a group: the caller sets groupId, key and an integer value, which go
 * out as three form pairs to the setGroupStatus path.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class SetGroupStatusRequest2 extends BaseRequest {

    public String groupId;
    public String key;
    public int value;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/setGroupStatus");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("groupId", groupId);
        builder.add("key", key);
        builder.addInt("value", value);
        return builder.build();
    }
}
