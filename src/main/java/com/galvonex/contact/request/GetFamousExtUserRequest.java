/*
 * Fetches external contacts from the extcontact getFamousExtUser endpoint and turns the reply into
 * PersonInfo objects. The body holds the session token and secret from UserPrefs and the
 * environment URL from AppConfig. The headers add a fixed appkey and a signature from EnvConfig.
 * parse reads the "extperson" array of the reply, and its list is the result handed to the
 * callback.
 */
package com.galvonex.contact.request;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetFamousExtUserRequest extends PureJSONRequest<List<PersonInfo>> {

    /**
     * The endpoint path is resolved by UrlUtils.getDefaultUrl, so the host comes from that shared
     * configuration and not from this class.
     */
    public GetFamousExtUserRequest(Response.Callback2<List<PersonInfo>> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getFamousExtUser"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map the superclass returns. Base headers are kept, and any appkey or
        // signature entry already there is overwritten.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The token and secret are read when the body is built, not when the request object is
        // created.
        json.put("doToken", UserPrefs.getToken());
        json.put("doTokenSecret", UserPrefs.getTokenSecret());
        json.put("appClientId", AppConfig.envUrl);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected List<PersonInfo> parse(String json) throws ParseException {
        try {
            List<PersonInfo> mList = null;
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            if (jsonObject == null) {
                return null;
            }
            // optJSONArray gives null when "extperson" is missing or is not an array. In that
            // case, and when the array is empty, the method returns null rather than an empty
            // list. For example, {"extperson":[]} gives null, and {"extperson":[{...},5]} gives a
            // one-element list.
            JSONArray extJSONArray = jsonObject.optJSONArray("extperson");
            if (extJSONArray != null && extJSONArray.length() > 0) {
                mList = new ArrayList<>();
                for (int i = 0; i < extJSONArray.length(); i++) {
                    JSONObject extJSONObject = extJSONArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped rather than failing the whole
                    // parse.
                    if (extJSONObject == null) {
                        continue;
                    }
                    // Mapping the fields is left entirely to the PersonInfo constructor.
                    PersonInfo mPersonInfo = new PersonInfo(extJSONObject);
                    mList.add(mPersonInfo);
                }
            }
            return mList;
        } catch (Exception e) {
            // Any failure, including one thrown inside the PersonInfo constructor, reaches the
            // caller as ParseException.
            throw new ParseException(e);
        }
    }
}
