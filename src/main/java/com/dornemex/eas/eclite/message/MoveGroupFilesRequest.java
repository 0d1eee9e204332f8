package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 把会话中的文件（ids 为 json 数组）移到文件夹 toFileId
 */
public class MoveGroupFilesRequest extends BaseRequest {

    public String groupId;
    public String ids;
    public String toFileId;

    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/v1/group/file/move");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("groupId", groupId).add("ids", ids).add("toFileId", toFileId).build();
    }
}
