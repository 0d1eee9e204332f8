package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/**
 * 新增一个我的表情：表情图片 id 与文件名
 */
public class AddEmotionRequest extends BaseRequest {

    private String emojiId;
    private String fileName;

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(5, "openapi/client/v1/emotion/add.json");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("emojiId", emojiId);
        body.put("fileName", fileName);
        return body;
    }
}
