// Stand-in for the Weibo SDK (com.sina.weibo.sdk): makes the link to the Weibo app. A plain
// stand-in: the Weibo app is never installed here, so no intent carries a Weibo answer.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
