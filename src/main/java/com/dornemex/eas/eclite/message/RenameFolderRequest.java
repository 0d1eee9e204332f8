/*
 * Renames a group folder, with an openToken from AppPrefs sent as a common param. It supplies
 * groupId, newName and fileId both as form params and as a JSON body. The same three fields feed
 * getFormParams and getJsonBody, so a change to one must be matched in the other.
 */
package com.dornemex.eas.eclite.message;

import app.store.AppPrefs;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/**
 * 重命名文件夹
 */
public class RenameFolderRequest extends BaseRequest {

    /**
     * 群组id
     */
    public String groupId;

    /**
     * 新的文件夹名称
     */
    public String newName;

    /**
     * 文件夹id
     */
    public String fileId;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(6, "docrest/v1/group/folder/rename");
    }

    @Override
    public NameValue[] getCommonParams() {
        return NameValue.of("openToken", AppPrefs.getInstance().getOpenToken()).build();
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("groupId", groupId);
        builder.add("newName", newName);
        builder.add("fileId", fileId);
        return builder.build();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // Null fields are left out of the body, since org.json's put removes a key when given
        // null.
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("newName", newName);
        object.put("fileId", fileId);
        return object;
    }
}
