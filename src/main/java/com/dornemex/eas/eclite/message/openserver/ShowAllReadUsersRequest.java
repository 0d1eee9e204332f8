/*
 * Posts paging and message details to the docrest showallreadusers path, passing 6 to
 * setTypeAndPath where the sibling requests pass 3. getCommonParams is overridden to return only
 * an openToken, which is read from AppPrefs each time it runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import app.store.AppPrefs;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class ShowAllReadUsersRequest extends BaseRequest {
    public String networkId;
    public String threadId;
    public String fileId;
    public boolean desc;
    public int pageIndex;
    public int pageSize;
    public String messageId;
 
    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/doc/user/showallreadusers");
    }

    @Override
    public NameValue[] getCommonParams() {
        return NameValue.of("openToken", AppPrefs.getInstance().getOpenToken()).build();
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("networkId",networkId);
        json.put("threadId",threadId);
        json.put("fileId",fileId);
        // pageIndex, pageSize and desc are primitives, so unset values go out as 0, 0 and false,
        // while null strings are left out.
        json.put("pageIndex",pageIndex);
        json.put("pageSize",pageSize);
        json.put("desc",desc);
        json.put("messageId",messageId);
        return json;
    }
}
