/*
 * Network request for one image URL, built by ResourceLoadRunnable. parse returns null because the
 * runnable reads the raw response stream and body itself. getParams builds a new map with the user
 * agent and the current language on each call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.UserAgentProvider;
import com.galvonex.language.LanguageUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class UrlRequest extends Request {

    public UrlRequest(int method, String url, Response.Callback2 callback) {
        super(method, url, callback);
    }

    @Override
    protected Object parse(String payload) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>(16);
        params.put("User-Agent", UserAgentProvider.buildUserAgent());
        params.put("Accept-Language", LanguageUtils.getLanguage());
        return params;
    }
}
