/*
 * Sets a group's tag, with its id, name and colour, by sending a group id and a nested ext object
 * as a JSON body with signed headers. setParams fills all four fields at once, getPureJSON builds
 * the nested object, and parse ignores the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置群标签
 */
@NBSInstrumented
public class SetGroupTypeNameRequest extends PureJSONRequest<Void> {

    private String groupTypeId;
    private String groupTypeName;
    private String groupTypeColor;

    private String groupId;

    public SetGroupTypeNameRequest(Response.Callback2<Void> callback) {
        super(UrlUtils
                .getDefaultUrl("xuntong/ecLite/convers/setGroupParamExt"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }


    @Override
    public String getPureJSON() throws JSONException {

        // The tag fields are nested under "ext", so the body has the shape
        // {"groupId":…,"ext":{"groupTypeId":…,"groupTypeName":…,"groupTypeColor":…}}.
        JSONObject ext = new JSONObject();
        ext.put("groupTypeId", groupTypeId);
        ext.put("groupTypeName", groupTypeName);
        ext.put("groupTypeColor", groupTypeColor);

        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("ext", ext);

        return object.toString();
    }

    /**
     * Each groupMark argument is stored in the groupType field of the same position, so passing
     * them out of order swaps the tag's id, name and colour.
     */
    public void setParams(String groupId, String groupMarkTypeId, String groupMarkTypeName, String groupMarkTypeColor) {
        this.groupId = groupId;
        this.groupTypeId = groupMarkTypeId;
        this.groupTypeName = groupMarkTypeName;
        this.groupTypeColor = groupMarkTypeColor;
    }
}
