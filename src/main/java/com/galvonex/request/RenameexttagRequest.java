package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames an external contact tag.
 */
public class RenameexttagRequest extends PureJSONRequest<Void> {
    private String fromTagName;
    private String toTagName;

    public RenameexttagRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/renameexttag"), callback);
    }

    public void setFromTagName(String fromTagName) {
        this.fromTagName = fromTagName;
    }

    public void setToTagName(String toTagName) {
        this.toTagName = toTagName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("fromTagName", fromTagName);
        object.put("toTagName", toTagName);
        return object.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
