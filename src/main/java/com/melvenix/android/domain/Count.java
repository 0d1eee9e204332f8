package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The unread counts of the current user: pending invitations, and the notices of each community
 * (network) keyed by its sub-domain name.
 */
public class Count implements Serializable {

    private static final long serialVersionUID = 1L;

    private int invite_count;
    /** New followers not yet seen. */
    private long followers;
    private Map<String, Object> communityNotices = new HashMap<String, Object>();

    public int getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(int inviteCount) {
        this.invite_count = inviteCount;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }

    public Map<String, Object> getCommunityNotices() {
        return communityNotices;
    }

    public void setCommunityNotices(Map<String, Object> communityNotices) {
        this.communityNotices = communityNotices;
    }
}
