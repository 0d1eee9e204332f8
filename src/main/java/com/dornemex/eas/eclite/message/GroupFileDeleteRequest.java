package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 删除会话中的文件；fileIds 为 [{"fileId":..,"messageId":..}] 形式的 json 数组
 */
public class GroupFileDeleteRequest extends BaseRequest {

    public String groupId;
    public String fileIds;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/groupFileDelete.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("groupId", groupId).add("fileIds", fileIds).build();
    }
}
