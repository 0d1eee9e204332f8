/*
 * Decodes the group list response in one of two ways. decode parses the raw bytes with Gson
 * through the inner GroupListDeserializer, which creates a separate instance, and then copies
 * every field back into this one. decodeBody instead walks an org.json body and builds each Group
 * by hand, appending it to groups. The Gson path clamps a negative unreadTotal to zero and, as a
 * side effect, deletes the listed "updatePerson" ids from the person cache. decodeBody clamps each
 * group's unreadCount.
 */
package com.dornemex.eas.eclite.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.model.json.JsonUtils2;
import com.dornemex.eas.eclite.model.json.RecMessageItemDeserializer;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GroupListResponse extends Response {
    private int count;
    private String updateTime;
    private int unreadTotal;
    private boolean more = false;
    private List<Group> groups = new LinkedList<Group>();

    /**
     * Inner, non-static class, so each instance is tied to an outer response; decode creates one
     * for every parse.
     */
    public class GroupListDeserializer implements JsonDeserializer<GroupListResponse> {
        @Override
        public GroupListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            GroupListResponse gl = new GroupListResponse();
            JsonObject jobject = json.getAsJsonObject();

            // "success" and "errorCode" must be present: Gson's get returns null for a missing
            // key, and the conversion call then fails.
            gl.success = jobject.get("success").getAsBoolean();
            if (jobject.has("error") && !jobject.get("error").isJsonNull()) {
                gl.error = jobject.get("error").getAsString();
            }
            gl.errorCode = jobject.get("errorCode").getAsInt();
            // A failed reply without error text gets a localized fallback message, so callers can
            // always show something.
            if (!gl.success && gl.error == null) {
                gl.error = AppUtils.getString2(R.string.ext_265);
            }

            // "data" is optional, but when present its count, updateTime, unreadTotal, more and
            // list keys are all read without presence checks.
            JsonElement dataObj = jobject.get("data");
            if (dataObj != null && !dataObj.isJsonNull()) {
                JsonObject data = dataObj.getAsJsonObject();
                gl.count = data.get("count").getAsInt();
                gl.updateTime = data.get("updateTime").getAsString();
                gl.unreadTotal = data.get("unreadTotal").getAsInt();
                // A negative total is clamped: -3 becomes 0.
                if (gl.unreadTotal < 0) {
                    gl.unreadTotal = 0;
                }
                gl.more = data.get("more").getAsBoolean();
                // groups is always a fresh list here, so a null "list" still yields an empty list,
                // not null.
                gl.groups = new LinkedList<Group>();
                if (!data.get("list").isJsonNull()) {
                    JsonArray list = data.get("list").getAsJsonArray();
                    if (!list.isJsonNull()) {
                        for (int i = 0; i < list.size(); i++) {
                            JsonElement actual = list.get(i);
                            // Each element goes back through the context, which uses the
                            // GroupDeserializer registered in decode.
                            Group g = (Group) context.deserialize(actual, Group.class);
                            gl.groups.add(g);
                        }
                    }
                }
                // The ids under "updatePerson" must be string elements; they are removed from the
                // person cache in batches while parsing.
                if (JsonUtils2.isValueNotNull(data, "updatePerson")) {
                    JsonArray persons = data.getAsJsonArray("updatePerson");
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < persons.size(); i++) {
                        ids.add(persons.get(i).getAsString());
                    }
                    PersonCacheDao2.getInstance().deleteInBatches(ids);
                }
            }
            return gl;
        }
    }

    /**
     * The no-argument constructor is what the deserializer uses to create the temporary instance.
     */
    public GroupListResponse() {

    }

    @Override
    public void decode(byte[] data) throws Exception {

        // The base class's exception state is checked before any parsing, and the stored error
        // text is appended to a localized prefix.
        if (isException()) {
            throw new MessageException(AppUtils.getString2(R.string.search_response_msg_error) + error);
        }


        // The whole decoded body is logged before parsing.
        String utf8 = new String(data, "UTF-8");
        Logger.info("HttpRemoter", "返回消息(" + GroupListResponse.class.getSimpleName() + "):" + utf8);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The top-level adapter returns a new object instead of filling this one, which is why the
        // fields are copied over afterwards.
        gsonBuilder.registerTypeAdapter(GroupListResponse.class, new GroupListDeserializer());
        gsonBuilder.registerTypeAdapter(Group.class, new GroupDeserializer());
        gsonBuilder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializer());
        Gson gson = gsonBuilder.create();
        GroupListResponse response = (GroupListResponse) NBSGsonInstrumentation.fromJson(gson, utf8, GroupListResponse.class);
        this.count = response.count;
        this.updateTime = response.updateTime;
        this.unreadTotal = response.unreadTotal;
        this.more = response.more;
        this.groups = response.groups;

        // The error fields are copied too, so success, error and errorCode from the JSON replace
        // whatever this instance held.
        this.error = response.error;
        this.errorCode = response.errorCode;
        this.success = response.success;
    }

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // getJSONObject and getJSONArray throw when "data" or "list" is missing, so this path
        // requires both keys.
        JSONObject data = body.getJSONObject("data");
        count = getInt(data, "count");
        updateTime = getString(data, "updateTime");
        // more defaults to false and unreadTotal to 0 when absent.
        more = data.optBoolean("more", false);
        unreadTotal = data.optInt("unreadTotal", 0);

        JSONArray array = data.getJSONArray("list");
        // Groups are appended to the existing list, so decoding twice into one instance
        // accumulates entries.
        for (int i = 0; i < array.length(); i++) {
            JSONObject groupInfo = array.getJSONObject(i);
            Logger.info("groupInfo",NBSJSONObjectInstrumentation.toString(groupInfo));
            Group group = new Group();
            group.groupId = getString(groupInfo, "groupId");
            group.groupType = getInt(groupInfo, "groupType");
            group.groupName = getString(groupInfo, "groupName");
            group.unreadCount = getInt(groupInfo, "unreadCount");
            group.headerUrl  = groupInfo.optString("headerUrl");

            if (group.unreadCount < 0) {
                group.unreadCount = 0;
            }

            // "param" is optional; its nested "param" string, notifyDesc and notifyType use opt
            // defaults when absent.
            JSONObject param = groupInfo.optJSONObject("param");
            if (param != null) {
                group.params = param.optString("param");
                group.notifyDesc = param.optString("notifyDesc");
                group.notifyType = param.optInt("notifyType");
            }
            group.status = getInt(groupInfo, "status");
            group.lastMsgId = getString(groupInfo, "lastMsgId");
            group.lastMsgSendTime = getString(groupInfo, "lastMsgSendTime");
            group.tag = getString(groupInfo, "tag");
            group.subTag = getString(groupInfo, "subTag");
            group.menuStr = getString(groupInfo, "menu");

            if (groupInfo.has("fold")) {
                // A boolean fold is stored as 1 or 0, and an absent key leaves the Group default.
                group.fold = getBoolean(groupInfo, "fold") ? 1 : 0;
            }
            group.manager = groupInfo.optInt("manager", 0);

            // This runs after lastMsgId and lastMsgSendTime are read, so a non-null lastMsg
            // overrides both with the parsed message's id and send time.
            if (groupInfo.has("lastMsg")) {
                if (!groupInfo.isNull("lastMsg")) {
                    RecMessageItem recMessageItem = RecMessageItem.parse(groupInfo.getJSONObject("lastMsg"));
                    group.lastMsg = recMessageItem;
                    group.lastMsgId = recMessageItem.msgId;
                    group.lastMsgSendTime = recMessageItem.sendTime;
                }
            }
            group.groupClass = groupInfo.optString("groupClass");
            // The two update times are assigned only when present and non-null, so Group's
            // defaults survive otherwise.
            if (groupInfo.has("appUpdateTime") && !groupInfo.isNull("appUpdateTime")) {
                group.appUpdateTime = getString(groupInfo, "appUpdateTime");
            }
            if (groupInfo.has("extendUpdateTime") && !groupInfo.isNull("extendUpdateTime")) {
                group.extendUpdateTime = getString(groupInfo, "extendUpdateTime");
            }
            // Participant ids are appended to the group's existing list in array order.
            if(groupInfo.has("participantIds") && !groupInfo.isNull("participantIds")){
                JSONArray array2 = groupInfo.getJSONArray("participantIds");
                for (int i2=0;i2<array2.length();i2++){
                    group.paticipantIds.add(array2.getString(i2));
                }
            }
            group.managerIds = getString(groupInfo,"managerIds");
            groups.add(group);

        }
    }

    public List<Group> getGroups() {
        return groups;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean getMore() {
        return more;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean initialized = false;

    /**
     * Records the flag and leaves every other field at its declared default.
     */
    public GroupListResponse(boolean init) {
        this.initialized = init;
    }
}
