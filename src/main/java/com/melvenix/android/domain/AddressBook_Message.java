package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of an address-book search: the colleagues found.
 */
public class AddressBook_Message {

    public List<AddressBook> addressBook_list = new ArrayList<AddressBook>();

    public AddressBook_Message(JSONObject json) throws WeiboException {
        if (json == null) {
            return;
        }
        JSONArray users = json.optJSONArray("users");
        if (users == null) {
            users = json.optJSONArray("addressbooks");
        }
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject item = users.optJSONObject(i);
            if (item != null) {
                addressBook_list.add(new AddressBook(item));
            }
        }
    }
}
