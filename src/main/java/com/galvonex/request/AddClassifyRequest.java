/*
 * Creates a group classification named classifyName and turns the reply into a GroupClassifyEntity
 * for the callback.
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

@NBSInstrumented
public class AddClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {
    /**
     * The field is public, so it can be changed after construction. The body reads it only when
     * getPureJSON runs.
     */
    public String classifyName;

    public AddClassifyRequest(Response.Callback2<GroupClassifyEntity> callback2, String classifyName) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/classify/addClassify"), callback2);
        this.classifyName = classifyName;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds appkey and the EnvConfig signature to the base headers.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("classifyName", classifyName);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected GroupClassifyEntity parse(String result) throws ParseException {
        // A reply that is not a JSON object and an error thrown by the GroupClassifyEntity
        // constructor both end up as a ParseException. The request then fails rather than
        // returning a partial entity.
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(result);
            return new GroupClassifyEntity(object);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
