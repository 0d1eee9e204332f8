/*
 * Deletes one classification from a group. The constructor fixes the group id and classify id,
 * getPureJSON sends both of them, and getHeaders adds a fixed appkey and an EnvConfig signature.
 * parse builds a GroupClassifyEntity from the reply object. No setter exists, so a new instance is
 * needed for each pair of ids.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除分类
 */
@NBSInstrumented
public class DelGroupClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {

    private String groupId;

    private String classifyId;

    public DelGroupClassifyRequest(Response.Callback2<GroupClassifyEntity> listener, String groupId, String classifyId) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/classify/delGroupClassify"), listener);
        this.groupId = groupId;
        this.classifyId = classifyId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        String signature = EnvConfig.getHeaderSignature2();
        headers.put("signature", signature);
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null id is dropped by org.json, so the key is simply missing from the body.
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("classifyId", classifyId);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected GroupClassifyEntity parse(String data) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
            GroupClassifyEntity groupClassifyEntity = new GroupClassifyEntity(jsonObject);
            return groupClassifyEntity;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
