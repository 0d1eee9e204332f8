/*
 * Asks the server to remove group apps from a group's app panel. The request carries the current
 * user's eid and a space subtype along with the group id, type, range and app FIDs that setParam
 * stores. The eid and subtype are read from Me and UserPrefs while getPureJSON runs, and parse
 * throws away the reply.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从群应用面板中移除
 */
@NBSInstrumented
public class DelFromPanelRequest extends PureJSONRequest<DelFromPanelRequest.DelFromPanelResult> {
    private String groupId;
    private String groupType;
    private String groupRange;
    /**
     * Is sent as one string exactly as given, so joining several FIDs is up to the caller.
     */
    private String groupAppFIDs;

    public class DelFromPanelResult {
    }

    public DelFromPanelRequest(Response.Callback2<DelFromPanelResult> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/groupAppRest/delFromPanel"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Personal space always sends "SPACE" no matter what Me.subType is. Otherwise Me.subType
        // is used, or "COMPANY" when it is null or empty. For example, subType "" outside personal
        // space gives "COMPANY".
        if (UserPrefs.isPersonalSpace()) {
            jsonObject.put("subType", "SPACE");
        } else {
            jsonObject.put("subType", TextUtils.isEmpty(subType) ? "COMPANY" : subType);
        }
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("groupRange", groupRange);
        jsonObject.put("groupAppFIDs", groupAppFIDs);

        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParam(String groupId, String groupType, String groupRange, String groupAppFIDs) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    protected DelFromPanelResult parse(String data) throws ParseException {
        DelFromPanelResult delFromPanelResult = new DelFromPanelResult();
        return delFromPanelResult;
    }
}
