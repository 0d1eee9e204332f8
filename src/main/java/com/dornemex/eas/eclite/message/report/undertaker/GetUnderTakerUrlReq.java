/*
 * Sends id, sn and extras as form parameters to the intent getundertakerurl path, taking each from
 * a field filled by setId, setActionId or setExtras.
 */
package com.dornemex.eas.eclite.message.report.undertaker;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import lombok.Data;

@Data
public class GetUnderTakerUrlReq extends BaseRequest {

    /**
     * appId
     */
    private String mId;
    /**
     * 平台标识
     */
    private String mSn;
    private String mExtras;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(3, "openapi/client/v1/intent/getundertakerurl");
    }

    @Override
    public NameValue[] getFormParams() {
        // Values go into the form as set, with no null check; Lombok's @Data also adds setMId,
        // setMSn and setMExtras, which write the same fields.
        NameValue.PairBuilder pair = NameValue.of("id", mId);
        pair.add("sn", mSn);
        pair.add("extras", mExtras);

        return pair.build();
    }

    public void setId(String id) {
        mId = id;
    }

    /** The action id is sent as the form's "sn" value. */
    public void setActionId(String actionId) {
        mSn = actionId;
    }

    public void setExtras(String extras) {
        mExtras = extras;
    }
}
