package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * Full internal group list, posted to the v4 endpoint.
 */
public class FullInnerGroupListRequest extends BaseFullGroupListRequest {

    public FullInnerGroupListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/v4/fullGroupList", callback2);
    }

}
