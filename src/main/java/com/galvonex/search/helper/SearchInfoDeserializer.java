/*
 * Gson deserializers that build SearchInfo and SearchMsgInfo from search replies, one field at a
 * time. A key is read only when JsonUtils2 reports it present and not null, so absent keys leave
 * the defaults of the new object. Nested groups, messages and message entries go back through the
 * context, so adapters registered on the same Gson build them. For messages of type 8 or 15, the
 * sender's contact is looked up in Cache and attached.
 */
package com.galvonex.search.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.JsonUtils2;
import com.galvonex.search.entity.SearchMsgInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchInfoDeserializer implements JsonDeserializer<SearchInfo> {

    @Override
    public SearchInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SearchInfo info = new SearchInfo();
        JsonObject obj = json.getAsJsonObject();
        if (JsonUtils2.isValueNotNull(obj, "group")) {
            // context.deserialize uses the adapter registered for Group on the calling Gson, or
            // Gson's default handling when none is registered.
            info.group = context.deserialize(obj.get("group"), Group.class);
        }
        if (JsonUtils2.isValueNotNull(obj, "message")) {
            info.message = context.deserialize(obj.get("message"), RecMessageItem.class);
            if (info.message != null) {
                if (info.message.msgType == 8
                        || info.message.msgType == 15) {//这两类消息按发送人补充联系人信息
                    // The person field stays unset when Cache has no entry for the sender's id.
                    PersonDetail person = Cache.getPersonByAltId(info.message.fromUserId);
                    if (person != null)
                        info.person = person;
                }
            }
        }
        if (JsonUtils2.isValueNotNull(obj, "highlight")) {
            info.highlight = new ArrayList<>();
            // Each highlight element is read with getAsString, so the array must hold primitive
            // values; a nested object or array makes getAsString throw.
            JsonArray jsonArray = obj.get("highlight").getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                info.highlight.add(jsonArray.get(i).getAsString());
            }
        }

        if (JsonUtils2.isValueNotNull(obj, "messageNumFound")) {
            // getAsInt and getAsBoolean throw if the value cannot be read as that type, and the
            // exception ends the whole deserialization.
            info.messageNumFound = obj.get("messageNumFound").getAsInt();
        }
        if (JsonUtils2.isValueNotNull(obj, "hasMore")) {
            info.hasMore = obj.get("hasMore").getAsBoolean();
        }
        if (JsonUtils2.isValueNotNull(obj, "messageList")) {
            JsonArray array = obj.get("messageList").getAsJsonArray();
            if (!array.isJsonNull()) {
                info.messageList = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // Entries that deserialize to null are dropped, so messageList can be shorter
                    // than the JSON array.
                    SearchMsgInfo msgInfo = context.deserialize(array.get(i), SearchMsgInfo.class);
                    if (msgInfo != null) {
                        info.messageList.add(msgInfo);
                    }
                }
            }
        }

        return info;
    }

    /**
     * Reads a single message hit by the same rules as the outer class for message and highlight.
     * It has no group, counts or nested message list.
     */
    public static class SearchMsgInfoDeserializer implements JsonDeserializer<SearchMsgInfo> {

        @Override
        public SearchMsgInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            SearchMsgInfo info = new SearchMsgInfo();
            JsonObject obj = json.getAsJsonObject();
            if (JsonUtils2.isValueNotNull(obj, "message")) {
                RecMessageItem item = context.deserialize(obj.get("message"), RecMessageItem.class);
                info.message = item;
                if (info.message != null) {
                    if (info.message.msgType == 8
                            || info.message.msgType == 15) {//这两类消息按发送人补充联系人信息
                        PersonDetail person = Cache.getPersonByAltId(info.message.fromUserId);
                        if (person != null)
                            info.person = person;
                    }
                }
            }
            if (JsonUtils2.isValueNotNull(obj, "highlight")) {
                info.highlight = new ArrayList<>();
                JsonArray jsonArray = obj.get("highlight").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    info.highlight.add(jsonArray.get(i).getAsString());
                }
            }
            return info;
        }
    }
}
