/*
 * Asks whether two users are friends with a GET to a friendship-exists endpoint whose path
 * includes the current user domain from LoginSession. The two ids travel as query parameters, set
 * beforehand with setUser_a and setUser_b. The reply's friends field becomes the Boolean result.
 */
package com.galvonex.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class GetFriendShipRequest extends Request<Boolean> {

    private String user_a;
    private String user_b;


    public GetFriendShipRequest(Response.Callback2<Boolean> callback) {
        // The URL is fixed when the request is built, so the domain current at construction time
        // is the one called.
        super(METHOD.GET,UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/friendships/exists.json"),callback);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String,String> params = new HashMap<>();
        params.put("user_a",user_a);
        params.put("user_b",user_b);
        return params;
    }

    public void setUser_a(String user_a) {
        this.user_a = user_a;
    }

    public void setUser_b(String user_b) {
        this.user_b = user_b;
    }

    @Override
    protected Boolean parse(String rawData) throws ParseException {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            if(json!=null){
                // optBoolean gives false when friends is missing or is not a boolean, so false
                // covers both "not friends" and "no answer".
                return json.optBoolean("friends");
            }
            return false;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
