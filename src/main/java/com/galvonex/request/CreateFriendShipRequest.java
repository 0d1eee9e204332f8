/*
 * Posts a user_id form parameter to a friendship-create endpoint whose path carries the logged-in
 * user's domain. parseNetworkResponse reports success without looking at the raw response, so the
 * callback gets null and parse is never reached through that path.
 */
package com.galvonex.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建好友关系
 */
public class CreateFriendShipRequest extends Request<Void> {
    private String user_id;

    public CreateFriendShipRequest(Response.Callback2<Void> listener) {
        // The domain is read from LoginSession when the request is constructed, which fixes the
        // URL for the life of this instance.
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/friendships/create.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // If setUser_id was never called, the map holds a null value.
        map.put("user_id", user_id);
        return map;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }

    @Override
    public Response<Void> parseNetworkResponse(RawResponse rawResponse) {
        return Response.success(null);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
