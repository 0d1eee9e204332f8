/*
 * Moves one or more groups into a group classification and wraps the JSON object reply in a
 * GroupClassifyEntity. The ids come either from the three-argument constructor, which wraps a
 * single group id in a new list, or from setParam, which takes a whole list. getPureJSON turns the
 * list into a JSON array, and parse builds the entity, turning any failure into ParseException.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置群分组
 */
@NBSInstrumented
public class SetGroupClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {

    /**
     * Null when only the callback constructor was used and setParam was not called.
     */
    private List<String> groupIds;
    private String toClassifyId;

    public SetGroupClassifyRequest(Response.Callback2<GroupClassifyEntity> callback) {
        super(UrlUtils
                .getDefaultUrl("openapi/client/v1/groupassist/classify/setGroupClassify"), callback);
    }

    public SetGroupClassifyRequest(Response.Callback2<GroupClassifyEntity> callback, String groupId, String toClassifyId) {
        super(UrlUtils
                .getDefaultUrl("openapi/client/v1/groupassist/classify/setGroupClassify"), callback);
        // A one-element list lets the single-group constructor share the same body-building path
        // as setParam.
        this.groupIds = new ArrayList<>();
        this.groupIds.add(groupId);
        this.toClassifyId = toClassifyId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    protected GroupClassifyEntity parse(String data) throws ParseException {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(data);
            return new GroupClassifyEntity(object);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }


    @Override
    public String getPureJSON() throws JSONException {

        JSONObject object = new JSONObject();

        object.put("toClassifyId", toClassifyId);
        // The array is built only when ids exist, so a null list leaves "groupIds" out of the body
        // entirely, while an empty list sends [].
        JSONArray array = null;
        if (groupIds != null) {
            array = new JSONArray();
            // Order is kept, so ids ["g1","g2"] go out as ["g1","g2"].
            for (int m = 0; m < groupIds.size(); m++) {
                array.put(groupIds.get(m));
            }
            object.put("groupIds", array);
        }

        return object.toString();
    }

    public void setParam(List<String> groupIds, String toClassifyId) {
        // Keeps the caller's list itself, so changes made to it before sending show up in the
        // body.
        this.groupIds = groupIds;
        this.toClassifyId = toClassifyId;
    }
}
