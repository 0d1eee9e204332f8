package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A colleague of the address book: name, department, job title, avatar, mobile and office
 * numbers, and the latest status when the server sends it.
 */
public class AddressBook implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userid;
    public String name;
    public String department;
    public String jobTitle;
    public String ProfileImageURL;
    public String[] mobile_arry;
    public String[] phone_array;
    public Status status;

    public AddressBook() {
    }

    public AddressBook(JSONObject json) throws WeiboException {
        userid = json.optString("id", json.optString("userid"));
        name = json.optString("name");
        department = json.optString("department");
        jobTitle = json.optString("jobTitle");
        ProfileImageURL = json.has("profile_image_url") ? json.optString("profile_image_url") : null;
        mobile_arry = strings(json.optJSONArray("mobile"));
        phone_array = strings(json.optJSONArray("phone"));
        JSONObject statusJson = json.optJSONObject("status");
        if (statusJson != null) {
            status = new Status(statusJson);
        }
    }

    private static String[] strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /** The colleagues of a JSON array. */
    public static List<AddressBook> constructStatuses(String json) throws WeiboException {
        List<AddressBook> list = new ArrayList<AddressBook>();
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new AddressBook(item));
                }
            }
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage() + ":" + json, e);
        }
        return list;
    }
}
