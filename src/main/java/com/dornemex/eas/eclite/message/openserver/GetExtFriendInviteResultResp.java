/*
 * Decodes the "list" array inside the response's "data" object into ExtFriendInviteResult entries
 * through that class's helper.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtFriendInviteResult;

import java.util.List;

import org.json.JSONObject;

public class GetExtFriendInviteResultResp extends BodylessResponse2 {
    public List<ExtFriendInviteResult> extFriendInviteResults;

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        // getJSONObject throws when "data" is missing or not an object, so decoding fails in that
        // case.
        JSONObject jsonObject = data.getJSONObject("data");
        if (jsonObject != null) {
            extFriendInviteResults = ExtFriendInviteResult.getExtFriendInviteResults(jsonObject.optJSONArray("list"));
        }
    }
}
