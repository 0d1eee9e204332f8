package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A direct-message (short mail) thread: its id, subject, members and whether the current user
 * started it. A two-person thread is keyed by the two user ids joined by a comma, smaller first.
 */
public class DirectMessageLion implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Subject the server gives a thread that was never named. */
    public static final String DEFAULT_SUBJECT = "";

    public String id = "";
    public String subject = "";
    public boolean isMyThread;
    public int participantsCount;
    public String latestMessage = "";
    public long updatedAt;
    public int unreadCount;
    public List<User> userMemberList = new ArrayList<User>();

    public DirectMessageLion() {
    }

    public DirectMessageLion(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("empty thread");
        }
        id = json.optString("id", json.optString("threadId", ""));
        subject = json.optString("subject", "");
        isMyThread = json.optBoolean("isMyThread", json.optBoolean("myThread", false));
        latestMessage = json.optString("latestMessage", "");
        updatedAt = json.optLong("updatedAt", 0L);
        unreadCount = json.optInt("unreadCount", 0);
        JSONArray members = json.optJSONArray("participants");
        if (members == null) {
            members = json.optJSONArray("users");
        }
        if (members != null) {
            for (int i = 0; i < members.length(); i++) {
                JSONObject item = members.optJSONObject(i);
                if (item != null) {
                    userMemberList.add(new User(item));
                }
            }
        }
        participantsCount = json.optInt("participantsCount", userMemberList.size());
    }

    /** Whether the thread has more than two members. */
    public boolean isMulti() {
        return Math.max(participantsCount, userMemberList.size()) > 2;
    }

    /** Whether the thread was never given a subject. */
    public boolean isDefaultSub() {
        return isMulti() && (TextUtils.isEmpty(subject) || DEFAULT_SUBJECT.equals(subject));
    }

    /** The title shown for the thread: its subject, or the other members' names. */
    public String getShowTitle() {
        if (isMulti() && !TextUtils.isEmpty(subject)) {
            return subject;
        }
        return getShowTitle(userMemberList);
    }

    /** The names of the members other than the current user, separated by "、". */
    public static String getShowTitle(List<User> users) {
        if (users == null || users.isEmpty()) {
            return "";
        }
        User me = RuntimeConfig.getUser();
        String myId = me == null ? null : me.id;
        StringBuilder builder = new StringBuilder();
        for (User user : users) {
            if (user == null || (myId != null && myId.equals(user.id) && users.size() > 1)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('、');
            }
            builder.append(TextUtils.isEmpty(user.screenName) ? user.name : user.screenName);
        }
        return builder.toString();
    }

    /** A local thread for users not yet known to the server; id is the joined user ids. */
    public static DirectMessageLion createDefaultDirectMessageLion(List<User> users, String id) {
        DirectMessageLion lion = new DirectMessageLion();
        lion.id = id == null ? "" : id;
        lion.isMyThread = true;
        if (users != null) {
            lion.userMemberList.addAll(users);
        }
        lion.participantsCount = lion.userMemberList.size();
        lion.updatedAt = System.currentTimeMillis();
        return lion;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("subject", subject);
            json.put("isMyThread", isMyThread);
            json.put("participantsCount", participantsCount);
            json.put("latestMessage", latestMessage);
            json.put("updatedAt", updatedAt);
            json.put("unreadCount", unreadCount);
            JSONArray members = new JSONArray();
            for (User user : userMemberList) {
                JSONObject item = new JSONObject();
                item.put("id", user.id);
                item.put("name", user.name);
                item.put("screen_name", user.screenName);
                item.put("profile_image_url", user.profileImageUrl);
                members.put(item);
            }
            json.put("participants", members);
        } catch (JSONException ignored) {
            // values are plain strings and numbers
        }
        return json;
    }

    public static DirectMessageLion fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new DirectMessageLion(new JSONObject(text));
        } catch (Exception e) {
            return null;
        }
    }
}
