// Stand-in for the Weibo SDK (com.sina.weibo.sdk): told of the answers that the Weibo app hands
// back to this app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse response);
    }
}
