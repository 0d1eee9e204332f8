package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 分享信息：链接、说明，以及分享到微信时的标题与描述
 */
public class ShareInfoResponse extends BaseResponse2 {

    public String url;
    public String desc;
    public String weixinTitle;
    public String weixinDesc;
    /** The link, title and text to share to WeChat (the same url, weixinTitle and weixinDesc). */
    public String shareUrl;
    public String shareTitle;
    public String shareContent;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        url = data.optString("url");
        desc = data.optString("desc");
        weixinTitle = data.optString("weixinTitle");
        weixinDesc = data.optString("weixinDesc");
        shareUrl = url;
        shareTitle = weixinTitle;
        shareContent = weixinDesc;
    }

}
