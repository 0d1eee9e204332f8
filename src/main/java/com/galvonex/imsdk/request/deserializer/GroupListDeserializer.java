/*
 * Gson deserializer that turns a page response into a GroupList: it reads count, updateTime,
 * unreadTotal and more, clamps a negative unread total to zero, builds each entry of "list"
 * through the context (and so through the registered GroupDeserializer) and collects the
 * updatePerson strings. The group list is always replaced with the newly built list.
 */
package com.galvonex.imsdk.request.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.request.GroupList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupListDeserializer implements JsonDeserializer<GroupList> {

	/**
	 * Returns true only when both arguments are non-null and the key is present with a value that
	 * is not JSON null.
	 */
	private boolean hasValue(JsonObject json, String key){
		if (key == null || json == null || json.isJsonNull()) {
			return false;
		}
		if (json.has(key) && !json.get(key).isJsonNull()) {
			return true;
		}
		return false;
	}

    @Override
    public GroupList deserialize(JsonElement json, Type typeOfT,
                                 JsonDeserializationContext context) throws JsonParseException {

        GroupList groupList = new GroupList();

        final JsonObject json0 = json.getAsJsonObject();

        if (json0.isJsonNull())
        {
            return groupList;
        }

        final JsonObject json1 = json0.getAsJsonObject();

        if (json1.get("count") != null) {
            groupList.setCount(json1.get("count").getAsInt());
        }
        if (json1.get("updateTime") != null) {
            groupList.setUpdateTime(json1.get("updateTime").getAsString());
        }
        if (json1.get("unreadTotal") != null) {
            groupList.setUnreadTotal(json1.get("unreadTotal").getAsInt());
        }
        // A negative unreadTotal is stored as 0, for example -1 becomes 0.
        if (groupList.getUnreadTotal() < 0) {
            groupList.setUnreadTotal(0);
        }
        if (json1.get("more") != null) {
            groupList.setMore(json1.get("more").getAsBoolean());
        }
        final List<Group> groups0 = new LinkedList<Group>();

        // Expects a "list" key in the object; when its value is JSON null the page ends with an
        // empty group list.
        if (!json1.get("list").isJsonNull())
        {
            final JsonArray jas = json1.get("list").getAsJsonArray();

            if (!jas.isJsonNull()) {

                for (int i = 0; i < jas.size(); i++) {
                    // Each array element is built by whatever deserializer the Gson instance has
                    // registered for Group.
                    final Group groups1 = context.deserialize(jas.get(i), Group.class);
                    groups0.add(groups1);
                }
            }
        }

		// When updatePerson is missing or JSON null, the field stays null rather than an empty
		// list.
		if (hasValue(json1, "updatePerson")) {
			JsonArray jss = json1.getAsJsonArray("updatePerson");
			List<String> persons = new ArrayList<String>();
			for (int i = 0; i < jss.size(); i++) {
				persons.add(jss.get(i).getAsString());
			}
			groupList.setUpdatePerson(persons);
		}

		// Set last, so the page always ends with the list built here, empty if "list" held
		// nothing.
		groupList.setList(groups0);

        return groupList;
    }
}
