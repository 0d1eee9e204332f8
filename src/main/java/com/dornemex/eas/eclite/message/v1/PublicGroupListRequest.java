/*
 * Builds a paged request for the group list of one public account. Callers set publicId,
 * lastUpdateTime and offset before it is sent. getCount exposes the fixed page size so callers can
 * work out the next offset.
 */
package com.dornemex.eas.eclite.message.v1;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.NameValue.PairBuilder;

public class PublicGroupListRequest extends BaseRequest {
    private int offset = 0;
    /**
     * Page size has no setter, so every page asks for up to 200 groups. For example, the second
     * page uses offset 200.
     */
    private int count = 200;
    private String publicId;
    private String lastUpdateTime;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/public/groupList.action");
    }

    @Override
    public NameValue[] getFormParams() {
        // Fields go out in this order: publicId, lastUpdateTime, offset, count, then useMS, which
        // is always true.
        PairBuilder pb = NameValue.of("publicId", publicId);
        pb.add("lastUpdateTime", lastUpdateTime);
        pb.addInt("offset", offset);
        pb.addInt("count", count);
        pb.addBoolean("useMS", true);
        return pb.build();
    }

    public int getCount(){
        return count;
    }
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

}
