package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.CompanyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the user's default (experience) team; the answer names the new team.
 */
public class CreateDefaultTeamRequestNew extends PureJSONRequest<CompanyInfo> {

    private String userId;
    private String userName;

    public CreateDefaultTeamRequestNew(Response.ResponseCallback<CompanyInfo> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/createDefaultTeam"), callback);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userId", userId);
        object.put("userName", userName);
        return object.toString();
    }

    @Override
    protected CompanyInfo parse(String data) throws ParseException {
        try {
            JSONObject object = new JSONObject(data);
            CompanyInfo info = new CompanyInfo();
            info.setEid(object.optString("eid"));
            info.setCompanyName(object.optString("name", object.optString("companyName")));
            return info;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
