/*
 * Creates a one-to-one conversation from a group name and user ids, then turns the server's reply
 * into a Group and saves it locally. It follows the same member-resolution rules as group
 * creation, but it has no external-id swap, no group-class parameter and no follow-up group-list
 * fetch. Either setParam overload can be used before sending. parse keeps the Group it builds in a
 * field as well as returning it.
 */
package com.galvonex.request;

import android.content.Context;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建单聊
 */
@NBSInstrumented
public class CreateSingleGroupRequest extends PureJSONRequest<Group> {
    private String groupName;
    /**
     * setParam(name) alone leaves this list empty. The payload then has no userIds, and parse's
     * fallback loop runs zero times.
     */
    private List<String> userIds = new LinkedList<String>();
    /**
     * Only parse writes this field, and each call overwrites it.
     */
    private Group group;

    public CreateSingleGroupRequest(Response.Callback2<Group> listener) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/createSingleGroup.action"), listener);
    }

    /**
     * Returns 0 for a missing or JSON-null key. A present value that cannot be read as an int
     * throws, and parse turns that into a ParseException.
     */
    public int getInt(JSONObject jo, String key) throws Exception {
        if (jo.has(key) && !jo.isNull(key))
            return jo.getInt(key);
        return 0;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupName", groupName);
        // userIds is left out when the list is null or empty.
        if (userIds != null && userIds.size() > 0) {
            JSONArray userIdArray = new JSONArray(userIds);
            json.put("userIds", userIdArray);
        }
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setParam(String groupName, List<String> userIds) {
        this.groupName = groupName;
        this.userIds = userIds;
    }

    @Override
    protected Group parse(String data) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
            group = new Group();
            group.groupId = jsonObject.optString("groupId");
            group.groupType = jsonObject.optInt("groupType");
            group.groupName = jsonObject.optString("groupName");
            // Because the key has to exist to get here, {"status":null} gives 0 through getInt,
            // while a missing key gives 3.
            if (jsonObject.has("status"))
                group.status = getInt(jsonObject, "status");
            else
                group.status = 3;

            // Member sources are tried in this order: participant objects, then participantIds,
            // then the requested userIds. Every branch drops the current user's id.
            if (jsonObject.has("participant") && !jsonObject.isNull("participant")) {
                JSONArray participantArray = jsonObject.getJSONArray("participant");
                for (int i = 0; i < participantArray.length(); i++) {
                    JSONObject item = participantArray.getJSONObject(i);
                    PersonDetail detail = PersonDetailHelper.json2PersonDetail(item);
                    if (!Me.get().id.equals(detail.id)) {
                        group.paticipant.add(detail);
                        group.paticipantIds.add(detail.id);
                    }
                }
            } else if (jsonObject.has("participantIds") && !jsonObject.isNull("participantIds")) {
                JSONArray participantIdsArray = jsonObject.getJSONArray("participantIds");
                for (int j = 0; j < participantIdsArray.length(); j++) {
                    // Plain string ids are used as they are; object entries are stored as their
                    // JSON text.
                    Object item = participantIdsArray.opt(j);
                    if (item != null && item != JSONObject.NULL) {
                        // Non-object entries use toString, so 42 becomes "42"; object entries are
                        // stored as their JSON text.
                        String id = !(item instanceof JSONObject) ? item.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) item);
                        if (!Me.get().id.equals(id)) {
                            // Only external groups get cached PersonDetail entries; other groups
                            // record ids alone.
                            if (group.isExtGroup()) {
                                // 外部群从缓存获取人员信息
                                PersonDetail detail = Cache.getPersonByAltId(id);
                                group.paticipant.add(detail);
                            }
                            group.paticipantIds.add(id);
                        }
                    }
                }
            } else {
                //如果返回的数据时空，则构造数据
                for (String userId : userIds) {
                    if (Me.get().id.equals(userId)) continue;
                    if (group.isExtGroup()) {
                        // 外部群从缓存获取人员信息
                        PersonDetail detail = Cache.getPersonByAltId(userId);
                        group.paticipant.add(detail);
                    }
                    group.paticipantIds.add(userId);
                }
            }

            group.lastMsg = null;
            Context context = AppHelper.getContext();
            XTMessageDataHelper xtMessageDataHelper = new XTMessageDataHelper(context);
            // The write mode has to be chosen from whether the group is external before the group
            // is saved.
            xtMessageDataHelper.switchToWriteMode(group.isExtGroup());
            xtMessageDataHelper.saveGroup(group);

            ParticipantCacheItem.updateGroupParticipantByIds(group.groupId, group.paticipantIds);
            // Only external groups push their people into PersonCacheDao2, and the last flag is
            // always true in this branch.
            if (group.isExtGroup()) {
                PersonCacheDao2.getInstance().batchReplace(group.paticipant, true, group.isExtGroup());
            }
            return group;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setParam(String groupName) {
        this.groupName = groupName;
    }
}
