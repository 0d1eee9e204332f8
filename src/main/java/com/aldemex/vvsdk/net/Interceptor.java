/*
 * Adds headers to each request a RestTemplate sends, then continues the chain: the stored token
 * when it has text, an isSdk flag, and the Android device-type key.
 */
package com.aldemex.vvsdk.net;

import com.aldemex.vvsdk.enums.DeviceTypeEnum;
import com.aldemex.vvsdk.help.VVHelp;
import com.aldemex.vvsdk.tools.PreferenceUtil;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StringUtils;

/**
 * 请求拦截器
 *
 */
public class Interceptor implements ClientHttpRequestInterceptor {

    private Interceptor() {
    }

    public static Interceptor getInstance() {
        // Returns a new instance on every call rather than a shared one.
        return new Interceptor();
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = httpRequest.getHeaders();
        // The token is read on each request with an empty default, so a token saved later applies
        // without rebuilding the template, and a missing one skips the header.
        String token = PreferenceUtil.readStringValue(VVHelp.pre, VVHelp.preToken, "");
        if (StringUtils.hasText(token)) {
            headers.set("token", token);
        }
        headers.set("isSdk", "1");
        headers.set("photoType", DeviceTypeEnum.ANDROID.getKey() + "");
        return execution.execute(httpRequest, body);
    }
}
