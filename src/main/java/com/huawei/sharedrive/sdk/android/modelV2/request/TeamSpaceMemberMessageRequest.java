package com.huawei.sharedrive.sdk.android.modelV2.request;

public class TeamSpaceMemberMessageRequest {
    private String id;
    private String teamId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
