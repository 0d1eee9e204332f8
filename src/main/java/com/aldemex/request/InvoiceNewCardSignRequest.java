/*
 * Fetches a card bag signature by GET with no query parameters and maps the JSON reply onto Result
 * with Gson; any mapping failure is rethrown as ParseException.
 */
package com.aldemex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.IProguardKeeper;

import java.util.HashMap;
import java.util.Map;

//获取发票平台新发票卡包签名的相关字段
@NBSInstrumented
public class InvoiceNewCardSignRequest extends Request<InvoiceNewCardSignRequest.Result> {
    public InvoiceNewCardSignRequest(Response.ResponseCallback<InvoiceNewCardSignRequest.Result> responseCallback) {
        super(METHOD.GET, UrlUtils.getNormalUrl("/gateway/weichat-server/cardBag/getCardBagInfo"), responseCallback);
    }

    @Override
    public Map<String, String> getParams() {
        // Builds a new empty map on each call, so the request supplies no parameters.
        return new HashMap<>();
    }

    @Override
    protected Result parse(String s) throws ParseException {
        try {
            // Gson fills Result by field name, so the JSON keys must be noncestr, signature and
            // timestamp; an absent key leaves its field null.
            return NBSGsonInstrumentation.fromJson(new Gson(), s, Result.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class Result implements IProguardKeeper {
        /**
         * Assigned only by Gson reflection, since the class has no setters.
         */
        private String noncestr;
        private String signature;
        private String timestamp;

        public String getNoncestr() {
            return noncestr;
        }

        public String getSignature() {
            return signature;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
