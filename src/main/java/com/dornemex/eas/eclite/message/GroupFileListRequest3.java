package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import app.store.AppPrefs;

/**
 * 会话文件夹中的文件，分页（offset、limit）
 */
public class GroupFileListRequest3 extends BaseRequest {

    public String groupId;
    public String fileId;
    public int offset = 0;
    public int limit = 20;

    @Override
    public void initialize() {
        setHttpMethod("GET");
        setTypeAndPath(6, "docrest/v1/group/file/list/folder");
    }

    @Override
    public NameValue[] getCommonParams() {
        return NameValue.of("openToken", AppPrefs.getInstance().getOpenToken()).build();
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("groupId", groupId).add("fileId", fileId)
                .addInt("offset", offset).addInt("limit", limit).build();
    }
}
