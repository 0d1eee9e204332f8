package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import org.json.JSONObject;

/**
 * 收藏的应答
 */
public class FavoriteResponse extends Response {

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
    }
}
