package com.huawei.sharedrive.sdk.android.modelV2.request;

public class TeamSpaceMemberListRequest {
    private String teamId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
