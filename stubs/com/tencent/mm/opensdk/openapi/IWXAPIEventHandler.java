// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): told of the requests and responses that the
// WeChat app hands back to this app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
