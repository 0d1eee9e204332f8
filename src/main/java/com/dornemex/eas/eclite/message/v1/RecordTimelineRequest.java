/*
 * Builds the timeline request for one group of a public account. Callers set groupId, publicId and
 * lastUpdateTime, which go out as form fields.
 */
package com.dornemex.eas.eclite.message.v1;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.NameValue.PairBuilder;

public class RecordTimelineRequest extends BaseRequest {
    private String groupId;
    private String publicId;

    private String lastUpdateTime;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/public/recordTimeline.action");
    }

    @Override
    public NameValue[] getFormParams() {
        // Any field left unset is passed to the builder as null. useMS is always sent as true.
        PairBuilder builder = NameValue.of("groupId", groupId);
        builder.add("publicId",publicId);
        builder.add("lastUpdateTime",lastUpdateTime);
        builder.addBoolean("useMS",true);
        return builder.build();
    }
}
