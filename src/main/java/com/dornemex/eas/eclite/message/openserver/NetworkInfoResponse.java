/*
 * Decodes organization details from the data object: photo url, name, user count, creator, group
 * id and three boolean settings. Every read uses opt methods, so a missing string key gives "" and
 * a missing flag gives false.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class NetworkInfoResponse extends BaseResponse2 {

    public String networkPhotoUrl;

    public String userCount;

    public boolean apply2JoinAllowable; //允许申请加入组织
    public boolean memberInviteAllowable; //允许成员邀请
    public String networkName;
    public String creatorId;
    public String networkGroupId;
    public boolean allowMemberCount;


    @Override
    protected void decodeBody(JSONObject bodyObj) throws Exception {
        // When data is absent or JSON null, every field keeps its default: null for strings, false
        // for flags.
        if(bodyObj.has("data")&&!bodyObj.isNull("data")){

            networkPhotoUrl = bodyObj.getJSONObject("data").optString("networkPhotoUrl");

            // userCount is kept as the text the server sent, for example "42", not as a number.
            userCount = bodyObj.getJSONObject("data").optString("userCount");
            networkName = bodyObj.getJSONObject("data").optString("networkName");

            memberInviteAllowable = bodyObj.getJSONObject("data").optBoolean("memberInviteAllowable");
            apply2JoinAllowable = bodyObj.getJSONObject("data").optBoolean("apply2JoinAllowable");

            creatorId = bodyObj.getJSONObject("data").optString("creatorId");
            // Defaults to false when absent. CompanyContactResponse defaults the same key to true.
            allowMemberCount = bodyObj.getJSONObject("data").optBoolean("allowMemberCount");
            networkGroupId = bodyObj.getJSONObject("data").optString("networkGroupId");
        }

    }
}
