/*
 * Removes a friend by posting the target user's ID as a form parameter to the friendships destroy
 * endpoint. Unlike the JSON requests, it overrides parseNetworkResponse to report success without
 * reading the response body.
 */
package com.galvonex.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 移除好友
 */
public class DestoryFriendShipRequest extends Request<Void> {

    private String user_id;

    public DestoryFriendShipRequest(Response.Callback2<Void> callback2) {
        // The user domain is read once, here, and baked into the path.
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/friendships/destroy.json"), callback2);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        // The map gets a user_id entry even when the setter was never called; its value is then
        // null.
        map.put("user_id",user_id);
        return map;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

    @Override
    public Response<Void> parseNetworkResponse(RawResponse rawData) {
        return Response.success(null);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
