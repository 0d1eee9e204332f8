package com.galvonex.networksdk.ws;

import app.environment.EnvironmentHolder;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

public class WebSocketRequest extends Request<Void> {
    public WebSocketRequest() {
        // The URL is the app key with useMS=true appended,
        // so an empty key leaves only the query.
        super(METHOD.GET, EnvironmentHolder.getInstance().getAppKey() + "?useMS=true", null);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The socket is driven by OkHttpWebSocketClient, so there is no HTTP body to parse and
        // null is returned.
        return null;
    }
}
