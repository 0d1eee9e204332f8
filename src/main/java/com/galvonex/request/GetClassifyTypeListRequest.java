/*
 * Fetches every group classification. No parameters are needed, so the request body is an empty
 * JSON object. parse maps each element of the reply's "list" array to a GroupClassifyEntity
 * carrying id, name, count, order and a recommend flag. Parse errors are printed instead of
 * thrown, so the callback always gets a ClassifyTypeResult.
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
public class GetClassifyTypeListRequest extends PureJSONRequest<GetClassifyTypeListRequest.ClassifyTypeResult> {

    public GetClassifyTypeListRequest(Response.Callback2<ClassifyTypeResult> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/classify/listClassify"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Sends "{}"; the endpoint reads no fields.
        JSONObject jsonObj = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(jsonObj);
    }

    @Override
    protected ClassifyTypeResult parse(String json) throws ParseException {
        // The list is created before the try, so the result is never null, even when parsing
        // fails.
        ClassifyTypeResult list = new ClassifyTypeResult();
        list.classifies = new ArrayList<>();
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
            // A missing or non-array "list" key throws JSONException here, leaving classifies
            // empty.
            JSONArray groupArray = jsonObj.getJSONArray("list");
            for (int i = 0; i < groupArray.length(); i++) {
                GroupClassifyEntity groupClassify = new GroupClassifyEntity();
                // The opt calls fill gaps with defaults: "" for id and name, 0 for count and
                // order, false for recommend.
                groupClassify.id = groupArray.optJSONObject(i).optString("classifyId");
                groupClassify.name = groupArray.optJSONObject(i).optString("classifyName");
                groupClassify.count = groupArray.optJSONObject(i).optInt("count");
                groupClassify.order = groupArray.optJSONObject(i).optInt("order");
                groupClassify.recommend = groupArray.optJSONObject(i).optBoolean("recommend");
                list.classifies.add(groupClassify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public class ClassifyTypeResult {
        public List<GroupClassifyEntity> classifies;
    }
}
