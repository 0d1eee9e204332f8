/*
 * Sends the current user's id and the device id to a check endpoint and turns the raw response
 * text into a Boolean. Unlike its siblings it adds no app key or signature headers and keeps only
 * the base ones.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.DeviceIdManager;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CheckCommonUseRequest extends PureJSONRequest<Boolean> {

    public CheckCommonUseRequest(Response.Callback2<Boolean> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/user/checkCommonUse"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The user id comes from Me and the device id from DeviceIdManager, both read when the
        // body is built.
        object.put("userId", Me.get().getUserId());
        object.put("deviceId", DeviceIdManager.getInstance().getDeviceId());
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Boolean parse(String json) throws ParseException {
        try {
            // Example: an empty body gives true, the exact text "false" gives false, and any other
            // text, such as "0" or " false", gives true.
            if (TextFormatUtil.isEmpty(json))
                return Boolean.TRUE;
            if(json.equals("false"))
                return Boolean.FALSE;
            return Boolean.TRUE;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
