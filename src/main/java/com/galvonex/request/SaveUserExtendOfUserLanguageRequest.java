/*
 * Sends the current user's chosen interface language to the server as a JSON body with signed
 * headers, and expects no result back. getHeaders adds a fixed appkey and a signature from
 * EnvConfig to the base headers, while getParams and getPureJSON both read the language from
 * LanguageUtils and the user id from Me when they are called, so the values reflect state at build
 * time rather than at construction.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.config.EnvConfig;
import com.galvonex.language.LanguageUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户当前选择的语言
 */
@NBSInstrumented
public class SaveUserExtendOfUserLanguageRequest extends PureJSONRequest<String> {

    public SaveUserExtendOfUserLanguageRequest(Response.Callback2<String> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/saveUserExtendOfUserLanguage"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from the parent's header map and adds to it, so any headers the base request sets
        // are kept.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    protected String parse(String s) throws ParseException {
        // The response body is ignored, so the callback receives null on success.
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("language", LanguageUtils.getLanguage());
        map.put("userId",Me.get().getUserId());
        return map;
    }

    @Override
    public String getPureJSON()  throws JSONException{
        JSONObject object = new JSONObject();

        // An empty or null value is left out of the body rather than sent as a blank key.
        if (!TextUtils.isEmpty(LanguageUtils.getLanguage())){
            object.put("language",LanguageUtils.getLanguage());
        }

        if (!TextUtils.isEmpty(Me.get().getUserId())){
            object.put("userId",Me.get().getUserId());
        }


        return object.toString();
    }

}
