package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A person an exclusive red packet is meant for: their weibo user id, name and avatar.
 */
public class ExclusiveRedPacketPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    public String wbUseId;
    public String name;
    public String avatarUrl;

    public ExclusiveRedPacketPerson() {
    }

    public ExclusiveRedPacketPerson(String wbUseId, String name, String avatarUrl) {
        this.wbUseId = wbUseId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
