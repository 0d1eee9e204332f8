package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 取得群二维码的分享信息（链接、微信分享的标题与描述）
 */
public class GroupQrcodeShareRequest extends BaseRequest {

    public String groupId;
    public String extId;

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/groupQrcodeShare.action");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("groupId", groupId).add("extId", extId).build();
    }
}
