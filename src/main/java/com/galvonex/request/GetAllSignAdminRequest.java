/*
 * Fetches the attendance admin list for Me's open_eid and a role id, with the fixed appkey and
 * signature headers, and returns the reply's top-level JSON array as a list of strings. setRoleId
 * has to be called before the body is built. parse gives null for an empty reply or an empty
 * array, and throws ParseException for anything it cannot read.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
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
 * 获取所有考勤管理员
 */
@NBSInstrumented
public class GetAllSignAdminRequest extends PureJSONRequest<List<String>> {
    /**
     * Null until setRoleId runs.
     */
    private String roleId;

    public GetAllSignAdminRequest(Response.Callback2<List<String>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getAllSignAdminByToken"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", Me.get().open_eid);
        object.put("roleId", roleId);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    protected List<String> parse(String s) throws ParseException {
        List<String> mAdminList;
        try {
            // Blank text returns null before any parsing is tried.
            if (StringUtils2.isEmpty(s)) {
                return null;
            }
            JSONArray array = NBSJSONArrayInstrumentation.init(s);
            // An empty array also gives null, never an empty list, so callers have to check for
            // null.
            if (array != null && array.length() > 0) {
                mAdminList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // optString gives non-string elements in their text form, so the number 42
                    // becomes "42".
                    mAdminList.add(array.optString(i).toString());
                }
                return mAdminList;
            }
            return null;
        } catch (Exception e) {
            // Bad JSON or a reply that is not an array reaches the caller as a ParseException.
            throw new ParseException(e);
        }
    }
}
