package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.util.List;

public class UserListResponseV2 {
    private List<UserInfoV2> users;

    public List<UserInfoV2> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfoV2> users) {
        this.users = users;
    }
}
