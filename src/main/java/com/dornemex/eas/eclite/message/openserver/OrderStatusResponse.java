/*
 * Decodes an order's status from the data object into private fields with getters. An empty data
 * object is recorded through isEmpty, so callers can tell "no order data" apart from a real order
 * whose flags are all false.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class OrderStatusResponse extends BaseResponse2 {

    private int orderState;
    // 是否到期
    private boolean expire;
    // 到期是否已通知
    private boolean expiredNoticed;
    // 开始时间
    private String startDate;
    // 是否转管理员
    private boolean toAdmin;
    /**
     * The URL string from data.orderUrl, or "" when the key is missing.
     */
    private String orderUrl;
    /**
     * Set only when data has no members; decodeBody never sets it back to false.
     */
    private boolean empty;

    public int getOrderState() {
        return orderState;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        expire = data.optBoolean("isExpire");
        toAdmin = data.optBoolean("isToAdmin");
        expiredNoticed = data.optBoolean("appExpiredNoticed");
        orderState = data.optInt("orderState");
        startDate = data.optString("startDate");
        orderUrl = data.optString("orderUrl");

        // On an empty object the opt calls already gave false, 0 and "". This branch additionally
        // marks the response empty and sets expire and toAdmin to false explicitly.
        if (data.length() == 0) {
            empty = true;
            expire = false;
            toAdmin = false;
        }

    }


    public String getStartDate() {
        return startDate;
    }

    public boolean isExpiredNoticed() {
        return expiredNoticed;
    }

    public boolean isExpire() {
        return expire;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isToAdmin() {
        return toAdmin;
    }

}
