/*
 * Builds the request that adds a folder to a group. initialize sets mode 1 and the type 6
 * folder-add path, and the open token from app preferences goes out as a common parameter. The
 * caller sets groupId and folderName before the request is built, and the same two values appear
 * both as form pairs and as a JSON body under the keys "groupId" and "name".
 */
package com.dornemex.eas.eclite.message;

import app.store.AppPrefs;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class CreateFolderRequest extends BaseRequest {
    public String groupId;
    public String folderName;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(6, "docrest/v1/group/folder/add");
    }

    @Override
    public NameValue[] getCommonParams() {
        // The token is read each time the parameters are built, not when the request is created,
        // so a token refreshed in the meantime is picked up.
        NameValue.PairBuilder builder = NameValue.of("openToken", AppPrefs.getInstance().getOpenToken());
        return builder.build();
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("groupId", groupId);
        builder.add("name", folderName);
        return builder.build();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("name", folderName);
        return body;
    }
}
