package com.velnetec.platform.network.zhttp.base.interfaces;

import com.velnetec.platform.network.zhttp.base.CommonParams;

import java.io.InputStream;

/**
 * The HTTP engine behind HttpManager: it builds requests, runs them and holds the settings.
 */
public interface HttpProvider {

    CommonParams.Builder newBuilder(String method, String url);

    void build();

    void cancelAll();

    void cancelTag(Object tag);

    HttpConverter getHttpConverter();

    HttpInterceptor getHttpInterceptor();

    void setCertificates(InputStream bksFile, String password, InputStream... certificates);

    void setCertificates(InputStream... certificates);

    void setHttpConverter(HttpConverter httpConverter);

    void setHttpInterceptor(HttpInterceptor httpInterceptor);

    void setTimeOut(int timeout);

    void setTrustAll();
}
