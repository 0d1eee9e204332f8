/*
 * Fetches card-signing data for a source type with a GET request and maps the JSON reply onto
 * Result through Gson. The only query parameter is sourceType, and the URL is fixed at
 * construction. Result's fields are filled by Gson reflection from JSON keys with the same names
 * and are exposed through getters only.
 */
package com.galvonex.request;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class InvoiceCardSignRequest extends Request<InvoiceCardSignRequest.Result> {

    private String sourceType;

    public InvoiceCardSignRequest(@NonNull String sourceType, Response.Callback2<Result> callback) {
        super(METHOD.GET, UrlUtils.getNormalUrl("/api/workflow/invoiceapi/invoice/getCardSign"), callback);
        this.sourceType = sourceType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sourceType", sourceType);
        return params;
    }

    @Override
    protected Result parse(String json) throws ParseException {
        try {
            // A new Gson instance is made for each parse. A key missing from the reply leaves the
            // matching field null, and an empty body makes fromJson return null rather than throw.
            return new Gson().fromJson(json, Result.class);

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Has no setters, and its six string fields are set only by Gson, so their names must keep
     * matching the reply's JSON keys.
     */
    public static class Result implements IProguardKeeper {
        private String apiTicket;
        private String cardSign;
        private String nonceStr;
        private String timestamp;
        private String cardType;
        private String appId;

        public String getApiTicket() {
            return apiTicket;
        }

        public String getAppId() {
            return appId;
        }

        public String getCardSign() {
            return cardSign;
        }

        public String getCardType() {
            return cardType;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
