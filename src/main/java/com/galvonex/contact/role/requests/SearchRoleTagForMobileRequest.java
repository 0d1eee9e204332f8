/*
 * Searches role tags by keyword for the current user's enterprise. The caller sets keyWord and,
 * optionally, appIds. The eid comes from Me.get().open_eid when the body is built, and an empty
 * appIds becomes "SYS". This class does not override getHeaders, so only the parent's headers are
 * sent, without the appkey and signature added by the other roletag requests. Matches come back as
 * a list of RoleGroup.
 */
package com.galvonex.contact.role.requests;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.contact.domain.RoleGroup;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索角色标签
 *
 */
@NBSInstrumented
public class SearchRoleTagForMobileRequest extends PureJSONRequest<List<RoleGroup>> {
    /**
     * A null keyword is left out of the body entirely, because org.json's put drops keys with null
     * values.
     */
    private String keyWord;
    private String appIds;

    public SearchRoleTagForMobileRequest(Response.ResponseCallback<List<RoleGroup>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/roletag/searchRoleTagForMobile"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eid", Me.get().open_eid);
        jo.put("keyWord", keyWord);
        // Same fallback as GetRoleTagGroupRequest: null or "" sends "SYS".
        if (TextUtils.isEmpty(appIds)) {
            jo.put("appIds", "SYS");
        } else {
            jo.put("appIds", appIds);
        }
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected List<RoleGroup> parse(String content) throws ParseException {
        try {
            JSONArray ja = NBSJSONArrayInstrumentation.init(content);
            List<RoleGroup> result = null;
            // An empty result array returns null rather than an empty list.
            if (ja != null && ja.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0, j = ja.length(); i < j; i++) {
                    // optJSONObject yields null for a non-object element, and RoleGroup is
                    // constructed from it directly.
                    JSONObject jo = ja.optJSONObject(i);
                    RoleGroup group = new RoleGroup(jo);
                    result.add(group);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
