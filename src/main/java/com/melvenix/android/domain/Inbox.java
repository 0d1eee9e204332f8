package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of the community inbox. */
public class Inbox implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<InboxMessage> items = new ArrayList<InboxMessage>();
    private int total;

    public Inbox(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("empty inbox");
        }
        JSONArray array = json.optJSONArray("items");
        if (array == null) {
            array = json.optJSONArray("data");
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new InboxMessage(item));
                }
            }
        }
        total = json.optInt("total", items.size());
    }

    public List<InboxMessage> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
