package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 删除所列的我的表情
 */
public class RemoveAllEmotionsRequest extends BaseRequest {

    private final List<String> emojiIds = new ArrayList<String>();

    public List<String> getEmojiIds() {
        return emojiIds;
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(5, "openapi/client/v1/emotion/remove.json");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("emojiIds", new JSONArray(emojiIds));
        return body;
    }
}
