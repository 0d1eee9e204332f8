package com.huawei.sharedrive.sdk.android.modelV2.request;

public class UpdataTeamSpaceRequest {
    private String description;
    private String name;
    private String teamId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
