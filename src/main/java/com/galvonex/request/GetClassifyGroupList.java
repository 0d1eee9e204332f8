/*
 * Lists the groups filed under one classification. setParam supplies the classification id and an
 * update time before sending. getPureJSON always sends classifyId and adds updateTime only when it
 * is nonzero. parse reads the reply's "list" array and returns a ClassifyGroupResult holding two
 * parallel lists: GroupClassifyEntity objects tagged with the requested classifyId, and their bare
 * group ids.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetClassifyGroupList extends PureJSONRequest<GetClassifyGroupList.ClassifyGroupResult> {

    private String classifyId;

    /**
     * Zero means unset; getPureJSON then leaves the field out of the body.
     */
    private long updateTime;

    public GetClassifyGroupList(Response.Callback2<ClassifyGroupResult> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/classify/listGroupByClassify"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("classifyId", classifyId);
        if (updateTime != 0) {
            jsonObj.put("updateTime", updateTime);
        }
        return NBSJSONObjectInstrumentation.toString(jsonObj);
    }

    public void setParam(String classId, long updateTime) {
        this.classifyId = classId;
        this.updateTime = updateTime;
    }

    @Override
    protected ClassifyGroupResult parse(String json) throws ParseException {
        // Both lists and classifyId are set before parsing, so the result is never null, even when
        // parsing fails.
        ClassifyGroupResult list = new ClassifyGroupResult();
        list.classifies = new ArrayList<>();
        list.classifyId = classifyId;
        list.groupIds = new ArrayList<>();
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
            // If "list" is absent, getJSONArray throws a JSONException, which the catch below
            // handles.
            JSONArray groupArray = jsonObj.getJSONArray("list");
            for (int i = 0; i < groupArray.length(); i++) {
                GroupClassifyEntity groupClassifies = new GroupClassifyEntity();
                groupClassifies.id = classifyId;
                groupClassifies.groupId = groupArray.optJSONObject(i).optString("groupId");
                // groupIds and classifies are appended in step, so index i in one matches index i
                // in the other.
                list.groupIds.add(groupClassifies.groupId);
                list.classifies.add(groupClassifies);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public class ClassifyGroupResult {
        public List<GroupClassifyEntity> classifies;
        public String classifyId;
        public List<String> groupIds;
    }
}
