package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the current user's gender (0 other, 1 male, 2 female).
 */
public class SaveMyGenderRequest extends PureJSONRequest<Void> {
    private int gender;

    public SaveMyGenderRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/user/changeGender"), callback);
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("gender", gender);
        return object.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
