/*
 * Reports a click on an app push notification: the caller sets pubId and msgId, getFormParams
 * sends them as form fields, and isBodyMode returns false.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 应用推送点击统计
 */
public class AppWarnClickRequest extends BaseRequest {

    public String pubId;

    public String msgId;


    @Override
    public boolean isBodyMode() {
        return false;
    }

    @Override
    public void initialize() {
        setTypeAndPath(5, "/pubacc/statistics/appWarnClick");
    }

    @Override
    public NameValue[] getFormParams() {
    	
    	// Both ids go to the builder as given; neither is checked for null here.
    	NameValue.Builder builder = NameValue.of("pubId",pubId);
    	builder.add("msgId",msgId);
    	return builder.build();
    }

}
