/*
 * Sends a kick-out request for the given desktop id as {"id": ...}, with the same fixed appkey and
 * EnvConfig signature headers as its sibling requests. The kickOutSuc flag in the reply becomes
 * the Boolean result. Unlike most requests here, parse never throws ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KickOutDesktopRequest extends PureJSONRequest<Boolean> {

    /**
     * Set once in the constructor; a null id leaves "id" out of the body, because JSONObject.put
     * drops null values.
     */
    private String idToKick;

    public KickOutDesktopRequest(String id, final Response.Callback2<Boolean> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/kickOutDeskTop"), callback2);
        this.idToKick = id;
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
        JSONObject json = new JSONObject();
        json.put("id", idToKick);
        return json.toString();
    }

    @Override
    protected Boolean parse(String json) throws ParseException {
        Boolean b = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optBoolean gives false when kickOutSuc is missing. Malformed JSON skips this line
            // and leaves b null, so the callback can see true, false or null.
            b = jsonObject.optBoolean("kickOutSuc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return b;
    }
}
