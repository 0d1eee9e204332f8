/*
 * POSTs the given ad id as the form field id to the attendancelight blockActivity endpoint; parse
 * discards the reply body and returns null.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 屏蔽广告请求
 */
public class CheckinBlockAdRequest extends Request<Void> {
    private String adId;

    public CheckinBlockAdRequest(String adId, Response.Callback2<Void> callback) {
        // The ad id is fixed at construction; there is no setter to change it afterwards.
        super(METHOD.POST, UrlUtils.getNormalUrl("/attendancelight/rest/activity/blockActivity?lappName=attendancelight"), callback);
        this.adId = adId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A null ad id is put into the map as a null value.
        params.put("id", adId);
        return params;
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // The body is never read, so any content in the reply is lost.
        return null;
    }
}
