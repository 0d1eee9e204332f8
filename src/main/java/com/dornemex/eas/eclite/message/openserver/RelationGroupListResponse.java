package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.v1.PublicGroupListResponse;
import com.dornemex.eas.eclite.model.Group;

import java.util.List;

import org.json.JSONObject;

/**
 * The related-company groups; decoded as PublicGroupListResponse, the groups also in groups.
 */
public class RelationGroupListResponse extends PublicGroupListResponse {

    public List<Group> groups;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        super.decodeBody(json);
        groups = getGroups();
    }
}
