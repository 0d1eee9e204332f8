/*
 * Sends action, eid and appId as form parameters to the getactionundertakers path; the explicit
 * setters fill the three fields that getFormParams reads, alongside the setters Lombok's @Data
 * generates.
 */
package com.dornemex.eas.eclite.message.report.undertaker;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import lombok.Data;

@Data
public class GetActionUnderTakersReq extends BaseRequest {

    /**
     * intent 事务类型
     */
    private String mAction;
    private String mEid;
    /**
     * 用于activity及intent场景
     */
    private String mAppId;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(3, "openapi/client/v1/actionundertaker/getactionundertakers");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder pair = NameValue.of("action", mAction);
        pair.add("eid", mEid);
        pair.add("appId", mAppId);

        return pair.build();
    }

    public void setActionId(String actionId) {
        mAction = actionId;
    }

    /**
     * The service number is stored in mAppId, so it is sent under the "appId" key.
     */
    public void setServiceNo(String serviceNo) {
        mAppId = serviceNo;
    }

    public void setEid(String eid) {
        mEid = eid;
    }
}
