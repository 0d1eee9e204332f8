package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the user's choice for one lab (new feature) switch.
 */
public class NewFeaturesRequest extends PureJSONRequest<Void> {

    private String name;
    private boolean open;

    public NewFeaturesRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/setNewFeatures"), callback);
    }

    public void setParam(String name, boolean open) {
        this.name = name;
        this.open = open;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("value", open ? 1 : 0);
        return object.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
