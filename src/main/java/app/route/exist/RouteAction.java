package app.route.exist;

import android.content.Context;
import android.os.Bundle;

/**
 * Action run for one route URL, reporting its result back through the Router.
 */
public interface RouteAction {
    /**
     * @param callbackId 通知Router 结果传递
     * @param extras     url 中额外的参数 用于自己处理逻辑
     */
    void handle(Context context, String url, String callbackId, Bundle extras);
}
