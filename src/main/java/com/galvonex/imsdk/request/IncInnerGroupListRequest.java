/*
 * Points the incremental request at the inner v4 groupList endpoint by appending that path to a
 * base URL ending in a slash.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

public class IncInnerGroupListRequest extends BaseIncGroupListRequest {

    public IncInnerGroupListRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/v4/groupList", callback2);
    }

}
