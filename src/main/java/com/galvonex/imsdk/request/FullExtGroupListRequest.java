package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * Full external group list, posted to the v4 endpoint.
 */
public class FullExtGroupListRequest extends BaseFullGroupListRequest {

    public FullExtGroupListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/v4/extFullGroupList", callback2);
    }

}
