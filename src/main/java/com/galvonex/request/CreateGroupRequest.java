/*
 * Creates a group conversation from a name, a list of member ids, an optional existing group id
 * and an optional group class, then copies the server's answer into local storage. setParams fills
 * the fields that getPureJSON serializes. parse builds a Group, takes its members from whichever
 * of participant, participantIds or the requested userIds is present, and saves the group and its
 * participant ids locally. It then starts a group-list fetch through ImManager, and any failure
 * along that chain, storage included, reaches the caller as a ParseException.
 */
package com.galvonex.request;

import android.content.Context;
import android.text.TextUtils;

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
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.im.service.ImManager;
import app.store.AppConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CreateGroupRequest extends PureJSONRequest<CreateGroupRequest.CreateGroupResult> {
    private String groupName = "";
    /**
     * Starts empty, and setParams replaces it with the caller's list by reference. That same list
     * is what getPureJSON may change and what parse walks when the reply has no member data.
     */
    private List<String> userIds = new LinkedList<String>();
    private String groupId;
    private String param;
    /**
     * Is public, so callers can set it directly as well as through setParams.
     */
    public boolean isCreateExtGroup = false;
    private String groupClass;

    public CreateGroupRequest(Response.Callback2<CreateGroupResult> listener) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/createGroup.action"), listener);
    }

    /**
     * Wraps the Group that parse builds; group stays null until parse assigns it.
     */
    public class CreateGroupResult {
        public Group group;

        public CreateGroupResult() {
            new LinkedList<>();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // The swap writes into userIds itself, so the list handed to setParams changes too. A
        // later getPureJSON call then looks up the id that was already replaced, and parse's
        // fallback branch sees the external id. The swap happens only when the lookup returns a
        // non-empty value.
        if (isCreateExtGroup && userIds != null && !userIds.isEmpty()) {
            // 外部群时将第一个用户ID替换为外部ID
            String personExtId = PersonDetailHelper.getPersonExtIdById(userIds.get(0));
            if (!TextUtils.isEmpty(personExtId)) {
                userIds.set(0, personExtId);
            }
        }
        // The userIds key is left out completely when the list is null or empty.
        if (userIds != null && userIds.size() > 0) {
            JSONArray userIdArray = new JSONArray(userIds);
            map.put("userIds", userIdArray);
        }
        map.put("groupName", groupName);
        if (!TextUtils.isEmpty(groupId))
            map.put("groupId", groupId);
        // groupClass is sent nested, as param: {"groupClass": value}, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(groupClass)) {
            JSONObject object = new JSONObject();
            object.put("groupClass", groupClass);
            map.put("param", object);
        }

        JSONObject jsonObject = new JSONObject(map);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * Replaces all five fields at once; the list is kept by reference, not copied.
     */
    public void setParams(String groupId, String groupName, List<String> userIds, boolean isCreateExtGroup, String groupClass) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.userIds = userIds;
        this.isCreateExtGroup = isCreateExtGroup;

        this.groupClass = groupClass;
    }

    @Override
    protected CreateGroupResult parse(String data) throws ParseException {
        try {
            CreateGroupResult result = new CreateGroupResult();
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
            result.group = new Group();
            result.group.groupId = jsonObject.optString("groupId");
            result.group.groupType = jsonObject.optInt("groupType");
            result.group.groupName = jsonObject.optString("groupName");
            // A missing status defaults to 3. A status that is present goes through optInt, so a
            // non-numeric value becomes 0.
            if (jsonObject.has("status"))
                result.group.status = jsonObject.optInt("status");
            else
                result.group.status = 3;

            // Full participant objects take priority over participantIds, which take priority over
            // the ids this request sent. Every branch skips the current user's id. For example,
            // participantIds ["a","me","b"] with Me id "me" gives paticipantIds ["a","b"].
            if (jsonObject.has("participant") && !jsonObject.isNull("participant")) {
                JSONArray participantArray = jsonObject.getJSONArray("participant");
                for (int i = 0; i < participantArray.length(); i++) {
                    JSONObject item = participantArray.getJSONObject(i);
                    PersonDetail detail = PersonDetailHelper.json2PersonDetail(item);
                    if (!Me.get().id.equals(detail.id)) {
                        result.group.paticipant.add(detail);
                        result.group.paticipantIds.add(detail.id);
                    }
                }
            } else if (jsonObject.has("participantIds") && !jsonObject.isNull("participantIds")) {
                JSONArray participantIdsArray = jsonObject.getJSONArray("participantIds");
                for (int j = 0; j < participantIdsArray.length(); j++) {
                    // Plain string entries are taken as the id; for object entries the id is the
                    // object's JSON text.
                    Object item = participantIdsArray.opt(j);
                    if (item != null && item != JSONObject.NULL) {
                        // A non-object entry becomes its toString value, so a numeric 42 turns
                        // into "42".
                        String id = !(item instanceof JSONObject) ? item.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) item);
                        if (!Me.get().id.equals(id)) {
                            // Only external groups get PersonDetail entries, which are looked up
                            // from the cache. Other groups keep only ids here, and their
                            // paticipant list stays empty.
                            if (result.group.isExtGroup()) {
                                // 外部群从缓存获取人员信息
                                PersonDetail detail = Cache.getPersonByAltId(id);
                                result.group.paticipant.add(detail);
                            }
                            result.group.paticipantIds.add(id);
                        }
                    }
                }
            } else {
                //如果返回的数据时空，则构造数据
                for (String userId : userIds) {
                    if (Me.get().id.equals(userId)) continue;
                    if (result.group.isExtGroup()) {
                        // 外部群从缓存获取人员信息
                        PersonDetail detail = Cache.getPersonByAltId(userId);
                        result.group.paticipant.add(detail);
                    }
                    result.group.paticipantIds.add(userId);
                }
            }

            result.group.lastMsg = null;
            Context context = AppHelper.getContext();
            XTMessageDataHelper xtMessageDataHelper = new XTMessageDataHelper(context);
            // The write mode is chosen from whether the group is external, and it has to be set
            // before saveGroup runs.
            xtMessageDataHelper.switchToWriteMode(result.group.isExtGroup());
            xtMessageDataHelper.saveGroup(result.group);

            ParticipantCacheItem.updateGroupParticipantByIds(result.group.groupId, result.group.paticipantIds);
            // Only external groups have their people written to PersonCacheDao2; reset is always
            // true inside this branch.
            if (result.group.isExtGroup()) {
                boolean reset = result.group.isExtGroup();
                PersonCacheDao2.getInstance().batchReplace(result.group.paticipant, true, reset);
            }

            // 触发拉去群列表
            String last_time = Cache.getGroupLastFetchTime(AppConfig.getInstance().getCust3gNo());
            ImManager.getInstance().fetchGroups(false, last_time);// 获取群信息
            Logger.info("CreateGroupRequest", "手動拉取一次grouplist");

            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
