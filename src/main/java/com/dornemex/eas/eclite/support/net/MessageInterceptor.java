package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

/**
 * 请求的拦截：before 返回 false 时不发送请求；after 返回 false 时不再回调调用方
 */
public interface MessageInterceptor {

    MessageInterceptor EMPTRY = new MessageInterceptor() {
        @Override
        public boolean before(Activity ctx, Request req, Response resp) {
            return true;
        }

        @Override
        public boolean after(Activity ctx, Request req, Response resp) {
            return true;
        }
    };

    boolean before(Activity ctx, Request req, Response resp);

    boolean after(Activity ctx, Request req, Response resp);
}
