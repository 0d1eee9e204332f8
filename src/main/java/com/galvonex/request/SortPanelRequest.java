/*
 * Asks the group app sortPanel endpoint to save an order of apps for a group, and returns an empty
 * result object on success. setParam stores the four group values. getPureJSON adds the current
 * eid and a subType that depends on whether the user is in a personal space. parse does not read
 * the response.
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

@NBSInstrumented
public class SortPanelRequest extends PureJSONRequest<SortPanelRequest.SortPanelResult> {

    public SortPanelRequest(Response.ResponseCallback<SortPanelRequest.SortPanelResult> responseCallback) {
        super(UrlUtils.getDefaultUrl("openaccess/groupAppRest/sortPanel"), responseCallback);
    }

    private String groupId;
    private String groupType;
    private String groupRange;
    private String groupAppFIDs;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // subType rule: in a personal space the value is always "SPACE". Otherwise Me's subType is
        // used, for example "X" gives "X", and a null or empty subType gives "COMPANY".
        if(UserPrefs.isPersonalSpace()){//个人space取subType=SPACE
            jo.put("subType", "SPACE");
        } else {
            jo.put("subType", TextUtils.isEmpty(subType) ? "COMPANY" : subType);//非个人space
        }
        jo.put("groupId", groupId);
        jo.put("groupType", groupType);
        jo.put("groupRange", groupRange);
        jo.put("groupAppFIDs", groupAppFIDs);
        return NBSJSONObjectInstrumentation.toString(jo);
    }

    /**
     * Must be called before the body is built. Any argument left null is dropped from the JSON by
     * org.json.
     */
    public void setParam(String groupId, String groupType, String groupRange, String groupAppFIDs) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    protected SortPanelResult parse(String result) throws ParseException {
        // The response text is not examined. Success is shown only by the callback receiving this
        // empty marker object.
        SortPanelResult sortPanelResult = new SortPanelResult();
        return sortPanelResult;
    }

    /**
     * A non-static inner class with no fields, so each instance is tied to its enclosing request.
     */
    public class SortPanelResult{

    }
}
