/*
 * Builds a Group from one JSON object for Gson, reading each known key only when it is present,
 * filling in defaults for some and clamping a negative unread count to zero. Keys inside the
 * nested "param" object are read after the top-level ones, so they win where both carry the same
 * value. The nested "lastMsg" is handed back to the Gson context, which uses the
 * YunMessageDeserializer registered by GroupList.parseFrom.
 */
package com.galvonex.imsdk.request.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.entity.YunMessage;

import app.util3.IoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupDeserializer implements JsonDeserializer<Group> {

    @Override
    public Group deserialize(JsonElement json, java.lang.reflect.Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {

        Group group = new Group();
        // The element must be a JSON object; Gson throws if it is not.
        JsonObject object = json.getAsJsonObject();
        if (IoUtils.hasJsonKey(object, "groupId"))
            group.groupId = object.get("groupId").getAsString();
        if (IoUtils.hasJsonKey(object, "groupType"))
            group.groupType = object.get("groupType").getAsInt();

        // A missing or JSON-null groupName becomes an empty string rather than null.
        if (object.has("groupName") && !object.get("groupName").isJsonNull())
            group.groupName = object.get("groupName").getAsString();
        else
            group.groupName = "";

        if (object.has("mCallStatus") && !object.get("mCallStatus").isJsonNull())
            group.callStatus = object.get("mCallStatus").getAsInt();
        if (IoUtils.hasJsonKey(object, "unreadCount")) {
            group.unreadCount = object.get("unreadCount").getAsInt();
        }
        if (IoUtils.hasJsonKey(object, "headerUrl"))
            group.headerUrl = object.get("headerUrl").getAsString();

        // A negative unread count from the server is stored as 0, for example -3 becomes 0.
        if (group.unreadCount < 0)
            group.unreadCount = 0;

        if (object.has("param") && !object.get("param").isJsonNull()) {
            // param must be a JSON object when present and non-null; Gson throws if it holds
            // another type.
            JsonObject param = object.get("param").getAsJsonObject();
            if (param != null) {
                if (param.has("notifyDesc") && !param.get("notifyDesc").isJsonNull())
                    group.notifyDesc = param.get("notifyDesc").getAsString();
                if (param.has("notifyType") && !param.get("notifyType").isJsonNull())
                    group.notifyType = param.get("notifyType").getAsInt();
                if (param.has("mCallStatus") && !param.get("mCallStatus").isJsonNull())
                    group.callStatus = param.get("mCallStatus").getAsInt();
                if (param.has("mCallStartTime") && !param.get("mCallStartTime").isJsonNull())
                    group.callStartTime = param.get("mCallStartTime").getAsLong();
                if (param.has("mCallCreator") && !param.get("mCallCreator").isJsonNull())
                    group.callCreator = param.get("mCallCreator").getAsString();
                if (param.has("channelId") && !param.get("channelId").isJsonNull())
                    group.channelId = param.get("channelId").getAsString();
                if (param.has("groupClass") && !param.get("groupClass").isJsonNull())
                    group.groupClass = param.get("groupClass").getAsString();
                // The whole param object is kept as raw JSON text alongside the fields picked out
                // of it.
                group.param = param.toString();
            }
        }
        if (IoUtils.hasJsonKey(object, "status"))
            group.status = object.get("status").getAsInt();
        if (object.has("lastMsgId") && !object.get("lastMsgId").isJsonNull())
            group.lastMsgId = object.get("lastMsgId").getAsString();
        if (object.has("lastMsgSendTime") && !object.get("lastMsgSendTime").isJsonNull())
            group.lastMsgSendTime = object.get("lastMsgSendTime").getAsString();
        if (object.has("menu") && !object.get("menu").isJsonNull())
            group.menu = object.get("menu").toString();
        if (IoUtils.hasJsonKey(object, "fold")) {
            // The boolean is stored as an int: true gives 1, false gives 0.
            group.fold = object.get("fold").getAsBoolean() ? 1 : 0;
        }

        // A "manager" key that is absent or JSON null gives 0.
        if (object.has("manager") && !object.get("manager").isJsonNull()) {
            group.manager = object.get("manager").getAsInt();
        } else {
            group.manager = 0;
        }

        // When lastMsg parses to a message, its msgId and sendTime replace any top-level lastMsgId
        // and lastMsgSendTime; if it gives null, the top-level values stay.
        if (object.has("lastMsg")) {
            YunMessage yunMessage = context.deserialize(object.get("lastMsg"), YunMessage.class);
            group.lastMsg = yunMessage;
            if (yunMessage != null) {
                group.lastMsgId = yunMessage.msgId;
                group.lastMsgSendTime = yunMessage.sendTime;
            }
        }

        if (object.has("participantIds") && !object.get("participantIds").isJsonNull()) {
            JsonArray participantIds = object.get("participantIds").getAsJsonArray();
            for (int i = 0; i < participantIds.size(); i++) {
                group.participantIds.add(participantIds.get(i).getAsString());
            }
        }

        // An empty participant list is turned into null here; the next check then gives a fresh
        // empty list only when the key is missing, so a missing key ends as an empty list while a
        // key holding an empty array can end as null.
        if (group.participantIds != null && group.participantIds.size() == 0)
            group.participantIds = null;

        if (!object.has("participantIds"))
            group.participantIds = new ArrayList<String>();

        if (object.has("managerIds") && !object.get("managerIds").isJsonNull()) {
            // managerIds is kept as the raw JSON array text.
            group.managerIds = object.get("managerIds").toString();
        }

        if (IoUtils.hasJsonKey(object, "updateFlag")) {
            group.updateFlag = object.get("updateFlag").getAsString();
        }

        if (object.has("appUpdateTime") && !object.get("appUpdateTime").isJsonNull()) {
            group.appUpdateTime = object.get("appUpdateTime").getAsString();
        }

        if (object.has("extendUpdateTime") && !object.get("extendUpdateTime").isJsonNull()) {
            group.extendUpdateTime = object.get("extendUpdateTime").getAsString();
        }

        return group;
    }
}
