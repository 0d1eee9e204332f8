/*
 * Represents a user profile read from a JSON object, with string fields defaulting to empty and
 * counts to 0. The JSON constructor delegates to init, constructUser maps a list of such objects,
 * and a second constructor fills the fields from an AppConfig and the login state instead of JSON.
 * equals and hashCode both rest on id alone, so users with the same id match in sets and maps even
 * when their other fields differ.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.UserPrefs;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

import app.store.AppConfig;

public class User implements Serializable, IProguardKeeper {
    private static final long serialVersionUID = -6345893237975349030L;

    public User() {
    }

    public User(JSONObject obj) {
        // Every instance field initializer, including xtOpenId and the counts declared further
        // down, runs before this body, so those defaults are in place before init overwrites them.
        init(obj);
    }

    /**
     * Each public string starts empty and init replaces it through optString, so these fields hold
     * non-null strings after JSON parsing.
     */
    public String id = "";
    public String name = "";
    public String screenName = "";
    public String userName = "";
    public String location = "";
    public String description = "";
    public String profileImageUrl = "";
    public String userDomain = "";// 用户所在团队
    public String job_title = "";// 用户工作卡片职称
    public String department = "";// 用户所在部门
    public String companyName = "";// 用户所在公司
    public String email = "";// 用户email
    private boolean publicUser;
    /** An organisation (team) account, shown with the blue V in the company network. */
    private boolean teamUser;
    private String defaultNetworkType;

    public String networkId;

    /**
     * Does nothing for null. Otherwise missing string keys become empty strings and missing flags
     * or counts become false or 0. Several keys differ from the field names: screen_name,
     * user_name, profile_image_url, domain for userDomain and companyId for networkId.
     */
    private void init(JSONObject obj) {
        if (obj != null) {
            try {
                id = obj.optString("id");
                name = obj.optString("name");
                screenName = obj.optString("screen_name");
                userName = obj.optString("user_name");
                profileImageUrl = obj.optString("profile_image_url");

                defaultNetworkType = obj.optString("defaultNetworkType");
                networkId = obj.optString("companyId");
                userDomain = obj.optString("domain");
                job_title = obj.optString("job_title");
                department = obj.optString("department");
                companyName = obj.optString("companyName");
                publicUser = obj.optBoolean("publicUser");
                teamUser = obj.optBoolean("teamUser");
                email = obj.optString("email");
                xtOpenId = obj.optString("xtOpenId");
                friendsCount = obj.optInt("friends_count");
                followersCount = obj.optInt("followers_count");
                statusesCount = obj.optInt("statuses_count");
                topicCount = obj.optInt("topic_count");
                favouritesCount = obj.optInt("favourites_count");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two users are equal when their ids are equal, whatever their other fields hold.
        if (obj == null)
            return false;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof User)) {
            return false;
        }
        User u = (User) obj;
        if (u.id.equals(id)) {
            return true;
        } else {
            return false;
        }
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDefaultNetworkType() {
        return defaultNetworkType;
    }

    public String getDepartment() {
        return department;
    }

    public String getId() {
        return id;
    }

    public boolean getPublicUser() {
        return publicUser;
    }

    public boolean getTeamUser() {
        return teamUser;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use only id.
        return id.hashCode();
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDefaultNetworkType(String defaultNetworkType) {
        this.defaultNetworkType = defaultNetworkType;
    }

    public void setPublicUser(boolean publicUser) {
        this.publicUser = publicUser;
    }

    /**
     * 由 app 填充用户信息，团队取当前登录域，email 取本地绑定邮箱
     */
    public User(AppConfig app) {
        // A null app leaves every field at its default.
        if (app == null) {
            return;
        }
        screenName = app.getDeviceName();
        companyName = app.getAppId();
        userDomain = LoginSession.getPendingDomain();
        // networkId has no initializer, so it is null at this point and always takes the pending
        // domain.
        if (networkId == null) {
            networkId = userDomain;
        }
        id = app.baseUrl;
        profileImageUrl = app.getDeviceModel();
        email = UserPrefs.getBindEmail();
        department = app.gatewayUrl;
        // Users built from an AppConfig always get the network type COMPANY.
        defaultNetworkType = "COMPANY";
    }
    /** The users of a JSON array, or of the "users" array of a JSON object. */
    public static java.util.List<User> constructUser(String json) throws com.melvenix.android.exception.WeiboException {
        java.util.List<User> users = new java.util.ArrayList<User>();
        try {
            // A null json is treated as empty text, which the JSONObject constructor rejects with
            // a JSONException.
            String text = json == null ? "" : json.trim();
            // Text starting with "[" is parsed as the array itself. Any other text must be an
            // object whose "users" array is used, and a missing "users" key gives an empty list.
            org.json.JSONArray array = text.startsWith("[") ? new org.json.JSONArray(text)
                    : new JSONObject(text).optJSONArray("users");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Elements that are not JSON objects are skipped, so the result can be shorter
                    // than the array.
                    if (item != null) {
                        users.add(new User(item));
                    }
                }
            }
        } catch (org.json.JSONException e) {
            // Parse failures are rethrown as WeiboException with the parser message followed by a
            // colon and the raw input.
            throw new com.melvenix.android.exception.WeiboException(e.getMessage() + ":" + json, e);
        }
        return users;
    }
    /** The id of the user in the messaging (XT) side, and the counts of the profile. */
    private String xtOpenId = "";
    private int friendsCount;
    private int followersCount;
    private int statusesCount;
    private int topicCount;
    private int favouritesCount;

    public String getXtOpenId() {
        return xtOpenId;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getStatusesCount() {
        return statusesCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getFavouritesCount() {
        return favouritesCount;
    }
}
