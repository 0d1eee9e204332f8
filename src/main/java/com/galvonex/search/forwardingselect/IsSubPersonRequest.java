/*
 * Asks the contacts service whether a given person is a sub person and returns its isSub answer as
 * a Boolean. setPersonId is called before the request is sent. getPureJSON then combines that id
 * with the current user's open eid and the stored open token, and getHeaders adds an app key and a
 * signature taken from EnvConfig.
 */
package com.galvonex.search.forwardingselect;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.store.AppPrefs;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class IsSubPersonRequest extends PureJSONRequest<Boolean> {

    private String personId;

    public IsSubPersonRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/contacts/isSubPerson"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        // The signature is fetched from EnvConfig each time the headers are built.
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        jsonObject.put("token", AppPrefs.getInstance().getOpenToken());
        // JSONObject.put with a null value removes the key, so a personId that was never set is
        // not sent at all.
        jsonObject.put("personId", personId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    protected Boolean parse(String s) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
            // optBoolean returns false when isSub is missing or cannot be read as a boolean, so a
            // reply without that field counts as not a sub person.
            return jsonObject.optBoolean("isSub");
        } catch (Exception e) {
            // A body that is not a JSON object fails the init call and reaches the caller as a
            // ParseException.
            throw new ParseException(e);
        }
    }
}
