/*
 * Decodes an invite response by passing the data object to a team-info factory. When json or data
 * is absent, inviteInfo keeps its current value, which is null on a fresh instance.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtTeamInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class WeChatInviteResp extends BaseResponse2{
    public ExtTeamInfo inviteInfo;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json != null) {
            // optJSONObject returns null instead of throwing when data is missing or is not an
            // object.
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj != null) {
                inviteInfo = ExtTeamInfo.getWeChatInviteInfo(dataObj);
            }
        }
    }
}
