/*
 * Fetches the share information for an internal group's QR code, sending the group id as a GET
 * parameter. Unlike FileInFolderRequest, it supplies its URL through initUrl rather than in the
 * constructor. The response text is parsed into a JSONObject and wrapped in a GroupQrCodeResult.
 */
package com.dornemex.eas.eclite.message;

import app.medal.GroupQrCodeResult;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class InnerGroupQrcodeRequest extends Request<GroupQrCodeResult> {
    private String groupId;

    public InnerGroupQrcodeRequest(Response.Callback2<GroupQrCodeResult> callback) {
        super(METHOD.GET, callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // A groupId never set with setGroupId goes into the map as null.
        map.put("groupId", groupId);
        return map;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("openapi/client/v1/invite/c/innerGroupQrcode/shareInfo");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected GroupQrCodeResult parse(String result) throws ParseException {

        try {
            // Any JSONException raised inside this try, whether from parsing or from building the
            // result, is rethrown as a ParseException.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            return new GroupQrCodeResult(jsonObject);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
