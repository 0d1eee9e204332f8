/*
 * Builds the signed request that creates a default team for a user, sending the userId and
 * userName fields as the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class CreateDefaultTeamRequest extends SignedRequest {

    public String userId;

    /**
     * 用户姓名
     */
    public String userName;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/createDefaultTeam");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Under org.json, putting a null value removes the key, so an unset userId or userName is
        // left out of the body.
        jsonObject.put("userId", userId);
        jsonObject.put("userName", userName);
        return jsonObject;
    }
}
