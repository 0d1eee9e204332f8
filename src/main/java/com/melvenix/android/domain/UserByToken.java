package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONObject;

import java.io.Serializable;

/** The colleague whose invitation link (token) the user opened: who invites, into which company. */
public class UserByToken implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId = "";
    public String username = "";
    public String photoPath = "";
    public String companyName = "";
    public String networkId = "";
    public String eid = "";

    public UserByToken() {
    }

    public UserByToken(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("empty inviter");
        }
        JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        userId = data.optString("userId", data.optString("id", ""));
        username = data.optString("username", data.optString("name", ""));
        photoPath = data.optString("photoPath", data.optString("photoUrl", ""));
        companyName = data.optString("companyName", data.optString("networkName", ""));
        networkId = data.optString("networkId", "");
        eid = data.optString("eid", "");
    }
}
