/*
 * Points the incremental request at the external v4 extGroupList endpoint by appending that path
 * to the base URL, which must end with a slash.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

public class IncExtGroupListRequest extends BaseIncGroupListRequest {

    public IncExtGroupListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/v4/extGroupList", callback2);
    }

}
