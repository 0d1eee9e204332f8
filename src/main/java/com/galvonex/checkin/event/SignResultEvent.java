/*
 * Pairs a sign-in data record with an integer result code in a public-field event object;
 * CheckInReporter posts it with signData null and code 100.
 */
package com.galvonex.checkin.event;

import com.galvonex.checkin.data.database.CheckinSignData;

/**
 * 签到结果事件
 */
public class SignResultEvent {
    public CheckinSignData signData;
    public int resultCode;

    public SignResultEvent(CheckinSignData signData, int resultCode) {
        this.signData = signData;
        this.resultCode = resultCode;
    }
}
