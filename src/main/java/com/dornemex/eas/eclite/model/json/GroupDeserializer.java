/*
 * Gson deserializer that builds a Group from a conversation object. Top-level scalars are copied
 * only when present and not JSON null. The param sub-object supplies notify, call, channel and
 * class fields and is kept whole as text in params. lastMsg is handed back to the context, so
 * whichever adapter the Gson instance has for RecMessageItem parses it. Steps run in an order that
 * lets later sources win: param's mCallStatus overrides the top-level one, and lastMsg's id and
 * send time override lastMsgId and lastMsgSendTime.
 */
package com.dornemex.eas.eclite.model.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupDeserializer implements JsonDeserializer<Group> {

    /**
     * Returns the element under key cast to T, or null when object or key is null, the key is
     * absent or its value is JSON null. The cast is unchecked, so a wrong T only fails where the
     * caller uses the result.
     */
    public static <T> T getValue(JsonObject object, String key) {
        T t = null;
        if (key != null && object != null && !object.isJsonNull() && object.has(key)) {
            JsonElement element = object.get(key);
            if (element != null && !element.isJsonNull()) {
                t = (T) element;
            }
        }
        return t;
    }

    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Group group = new Group();
        JsonObject jo = json.getAsJsonObject();

        if (JsonUtils2.isValueNotNull(jo, "groupId"))
            group.groupId = jo.get("groupId").getAsString();
        if (JsonUtils2.isValueNotNull(jo, "groupType"))
            group.groupType = jo.get("groupType").getAsInt();
        // A missing or null groupName becomes an empty string rather than null.
        if (jo.has("groupName") && !jo.get("groupName").isJsonNull())
            group.groupName = jo.get("groupName").getAsString();
        else
            group.groupName = "";
        if (jo.has("mCallStatus") && !jo.get("mCallStatus").isJsonNull())
            group.mCallStatus = jo.get("mCallStatus").getAsInt();
        if (JsonUtils2.isValueNotNull(jo, "unreadCount"))
            group.unreadCount = jo.get("unreadCount").getAsInt();
        if (JsonUtils2.isValueNotNull(jo, "headerUrl"))
            group.headerUrl = jo.get("headerUrl").getAsString();
        // Negative unread counts are clamped, e.g. -3 becomes 0.
        if (group.unreadCount < 0) {
            group.unreadCount = 0;
        }
        if (jo.has("param") && !jo.get("param").isJsonNull()) {
            JsonObject jParam = jo.get("param").getAsJsonObject();
            if (jParam != null) {
                // These two keys are skipped when absent or JSON null.
                if (jParam.has("notifyDesc") && !jParam.get("notifyDesc").isJsonNull())
                    group.notifyDesc = jParam.get("notifyDesc").getAsString();
                if (jParam.has("notifyType") && !jParam.get("notifyType").isJsonNull())
                    group.notifyType = jParam.get("notifyType").getAsInt();
                if (jParam.has("mCallStatus") && !jParam.get("mCallStatus").isJsonNull())
                    group.mCallStatus = jParam.get("mCallStatus").getAsInt();
                if (jParam.has("mCallStartTime") && !jParam.get("mCallStartTime").isJsonNull())
                    group.mCallStartTime = jParam.get("mCallStartTime").getAsLong();
                // The JSON key mCallCreator feeds the mCallOrganizer field.
                if (jParam.has("mCallCreator") && !jParam.get("mCallCreator").isJsonNull())
                    group.mCallOrganizer = jParam.get("mCallCreator").getAsString();
                if (jParam.has("channelId") && !jParam.get("channelId").isJsonNull())
                    group.channelId = jParam.get("channelId").getAsString();
                if (jParam.has("groupClass") && !jParam.get("groupClass").isJsonNull())
                    group.groupClass = jParam.get("groupClass").getAsString();
                // The whole param object is kept as its JSON text, including keys not mapped
                // above.
                group.params = jParam.toString();
            }
        }

        if (JsonUtils2.isValueNotNull(jo, "status"))
            group.status = jo.get("status").getAsInt();

        if (jo.has("lastMsgId") && !jo.get("lastMsgId").isJsonNull())
            group.lastMsgId = jo.get("lastMsgId").getAsString();
        if (jo.has("lastMsgSendTime") && !jo.get("lastMsgSendTime").isJsonNull())
            group.lastMsgSendTime = jo.get("lastMsgSendTime").getAsString();

        // menu, like managerIds below, is stored as raw JSON text, not parsed.
        if (jo.has("menu") && !jo.get("menu").isJsonNull())
            group.menuStr = jo.get("menu").toString();
        // A JSON boolean fold is stored as 1 for true and 0 for false.
        if (JsonUtils2.isValueNotNull(jo, "fold"))
            group.fold = jo.get("fold").getAsBoolean() ? 1 : 0;

        // A manager key that is absent or JSON null gives 0.
        if (jo.has("manager") && !jo.get("manager").isJsonNull()) {
            group.manager = jo.get("manager").getAsInt();
        } else {
            group.manager = 0;
        }

        // Only presence is checked here; the null check on the result guards the id and time copy.
        if (jo.has("lastMsg")) {
            group.lastMsg = context.deserialize(jo.get("lastMsg"), RecMessageItem.class);
            if (group.lastMsg != null) {
                group.lastMsgId = group.lastMsg.msgId;
                group.lastMsgSendTime = group.lastMsg.sendTime;
            }
        }

        if (jo.has("participantIds") && !jo.get("participantIds").isJsonNull()) {
            JsonArray participantIdsJson = jo.get("participantIds").getAsJsonArray();
            for (int i = 0; i < participantIdsJson.size(); i++) {
                group.paticipantIds.add(participantIdsJson.get(i).getAsString());
            }
        }
        // An empty participant list turns into null, then the next step puts an empty list back
        // only when the key was absent, so a missing key gives an empty list and a present key
        // yielding no ids gives null.
        if (group.paticipantIds != null && group.paticipantIds.size() == 0) {
            group.paticipantIds = null;
        }
        if (!jo.has("participantIds"))
            group.paticipantIds = new ArrayList<String>();

        if (jo.has("managerIds") && !jo.get("managerIds").isJsonNull()) {
            group.managerIds = jo.get("managerIds").toString();
        }
        if (JsonUtils2.isValueNotNull(jo, "updateFlag"))
            group.updateFlag = jo.get("updateFlag").getAsString();
        if (jo.has("appUpdateTime") && !jo.get("appUpdateTime").isJsonNull())
            group.appUpdateTime = jo.get("appUpdateTime").getAsString();
        if (jo.has("extendUpdateTime") && !jo.get("extendUpdateTime").isJsonNull()) {
            group.extendUpdateTime = jo.get("extendUpdateTime").getAsString();
        }

        return group;
    }
}
