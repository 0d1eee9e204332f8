/*
 * Builds LoginContact records and serializes lists of them into a JSON array with one object per
 * contact.
 */
package com.galvonex.utils;

import com.galvonex.account.login.LoginContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginContactUtils {

    /**
     * Every contact made here gets permission "W".
     */
    public static LoginContact createContact(String name, String value, String type) {
        LoginContact itemMobile = new LoginContact();
        itemMobile.name = name;
        itemMobile.value = value;
        itemMobile.value = value;
        itemMobile.type = type;
        itemMobile.permission = "W";
        return itemMobile;
    }

    /**
     * Returns null, not an empty array, for a null or empty list, and skips null entries. With
     * org.json a null field value removes its key, so such fields are absent from the object, and
     * a contact whose put throws is left out of the array.
     */
    public static JSONArray toJsonArray(List<LoginContact> contacts) {
        if (contacts == null || contacts.size() <= 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < contacts.size(); i++) {
            LoginContact contact = contacts.get(i);
            if (contact != null) {
                JSONObject item = new JSONObject();
                try {
                    item.put("name", contact.name);
                    item.put("value", contact.value);
                    item.put("permission", contact.permission);
                    item.put("publicid", contact.publicid);
                    item.put("type", contact.type);
                    item.put("uri", contact.uri);
                    array.put(item);
                } catch (Exception e) {
                }
            }
        }
        return array;
    }
}
