package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.message.v1.PublicGroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The groups of one public account, decoded as PublicGroupListResponse does; a group without a
 * publicId gets the one this response was made for.
 */
public class GroupListResponse extends Response {

    private String publicId;
    private List<Group> groups = new ArrayList<Group>();
    private String updateTime;

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        PublicGroupListResponse page = new PublicGroupListResponse();
        page.decode(json.toString().getBytes("UTF-8"));
        groups = page.getGroups();
        updateTime = page.getUpdateTime();
        for (Group g : groups) {
            if (g.publicId == null || g.publicId.length() == 0) {
                g.publicId = publicId;
            }
        }
    }

    public List<Group> getGroups() {
        return groups;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
