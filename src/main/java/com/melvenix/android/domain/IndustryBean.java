package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a server dictionary such as the industry list, an industry's types, or the
 * company size scale: its id, code and display name.
 */
public class IndustryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String code;
    public String name;

    public IndustryBean() {
    }

    public IndustryBean(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id", "");
        code = json.optString("code", "");
        name = json.optString("name", json.optString("value", ""));
    }

    /** Reads every object of the array; null gives an empty list. */
    public static List<IndustryBean> getIndustryBeanList(JSONArray array) {
        List<IndustryBean> list = new ArrayList<IndustryBean>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(new IndustryBean(obj));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return name;
    }
}
