package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sign-in scope of the network: the groups chosen ("groups"), the ones not chosen
 * ("unGroups"), and the server's error message when it refused.
 */
public class Attendance implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Group> groups = new ArrayList<Group>();
    private final ArrayList<Group> unGroups = new ArrayList<Group>();
    private String errorMessage;

    public Attendance(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("no attendance data");
        }
        errorMessage = json.optString("error", json.optString("errorMessage"));
        read(json.optJSONArray("groups"), groups);
        read(json.optJSONArray("unGroups"), unGroups);
    }

    private static void read(JSONArray array, ArrayList<Group> into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                into.add(new Group(item));
            }
        }
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }

    public ArrayList<Group> getUnGroups() {
        return unGroups;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
