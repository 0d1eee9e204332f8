package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 设置免打扰时段（from 到 to，按 timezone）
 */
public class DoNotDisturbRequest extends BaseRequest {

    private boolean enable;
    private String from;
    private String to;
    private String timezone;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/doNotDisturb.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("enable", String.valueOf(enable)).add("from", from).add("to", to).add("timezone", timezone).build();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
