/*
 * Rich article message that holds a list of image-and-text attachments parsed from paramJson. The
 * copy constructor copies the common fields of a received RecMessageItem, sets isMiddle to true,
 * then calls parseParam when paramJson is non-null. parseParam reads model first, because the
 * per-article loop uses it to decide whether buttons are read. Each kept article gets an image id
 * and url through makeAsynImageSupport.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ImageTextMsgEntity extends RecMessageItem implements Serializable {

    private static final long serialVersionUID = -5041990078704197194L;

    /**
     * Read from the "model" key; 0 when the key is absent.
     */
    public int model;//图文模式
    public boolean todoNotify;
    public boolean openAd;
    public List<ImageTextMsgAttach> attaches;

    public ImageTextMsgEntity() {
    }

    /**
     * True only when msgType is 6, paramJson is non-null and the parsed model is 3, so the result
     * depends on parseParam having run.
     */
    public boolean isTypeNewsMutil() {
        return msgType == 6 && paramJson != null && model == 3;
    }


    /**
     * With a non-empty picUrl, imageID becomes Md5Digest.md5Hex of that URL and imageUrl a copy of
     * it, so two articles with the same picture URL share an id. With an empty picUrl both stay
     * unset.
     */
    private static void makeAsynImageSupport(ImageTextMsgAttach attach) {
        if (!StringUtils2.isEmpty(attach.picUrl)) {
            attach.imageID = Md5Digest.md5Hex(attach.picUrl);
            attach.imageUrl = attach.picUrl;
        }
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson))
            return;
        // A fresh list on each parse, so calling parseParam twice does not duplicate articles;
        // with empty or "null" JSON the method returns before this and attaches keeps its old
        // value.
        attaches = new ArrayList<ImageTextMsgAttach>();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(paramJson);
            model = jsonObject.optInt("model");
            todoNotify = jsonObject.optBoolean("todoNotify");
            openAd = jsonObject.optBoolean("openAd");
            if (jsonObject.has("list") && !jsonObject.isNull("list")) {
                JSONArray array = jsonObject.getJSONArray("list");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    jsonObject = array.getJSONObject(i);
                    String title = jsonObject.optString("title");
                    String date = jsonObject.optString("date");
                    String text = jsonObject.optString("text");
                    String url = jsonObject.optString("url");
                    String name = jsonObject.optString("name");
                    String appid = jsonObject.optString("appid");
                    // An article with both text and url empty is dropped, e.g. a list of three
                    // where the second has neither yields two attaches.
                    if (StringUtils2.isEmpty(text) && StringUtils2.isEmpty(url)) {
                        continue;
                    }
                    ImageTextMsgAttach attach = new ImageTextMsgAttach();
                    attach.title = title;
                    attach.date = date;
                    //正文
                    attach.text = text;
                    attach.url = url;

                    attach.title = title;
                    // The picture URL comes from the "name" key.
                    attach.picUrl = name;
                    attach.appid = appid;

                    makeAsynImageSupport(attach);
                    // Only model 4 reads buttons; an article without a "button" array is kept
                    // with no buttons.
                    if (model == 4) {
                        JSONArray buttons = jsonObject.optJSONArray("button");
                        if (buttons != null && buttons.length() > 0) {
                            List<ModelButton> buttonList = new ArrayList<>(buttons.length());
                            for (int j = 0; j < buttons.length(); j++) {
                                ModelButton button = ModelButton.parse(buttons.getJSONObject(j));
                                buttonList.add(button);
                            }
                            attach.buttons = buttonList;
                        }

                    }
                    attaches.add(attach);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageTextMsgEntity(RecMessageItem other) {
        super();
        this.content = other.content;
        this.direction = other.direction;
        this.fromClientId = other.fromClientId;
        this.fromUserId = other.fromUserId;
        this.msgId = other.msgId;
        this.msgLen = other.msgLen;
        this.msgType = other.msgType;
        this.nickname = other.nickname;
        this.sendTime = other.sendTime;
        this.sourceMsgId = other.sourceMsgId;
        this.status = other.status;
        this.paramJson = other.paramJson;
        this.ftype = other.ftype;

        this.notifyDesc = other.notifyDesc;
        this.notifyType = other.notifyType;
        this.notifyStatus = other.notifyStatus;
        this.important = other.important;
        this.unReadUserCount = other.unReadUserCount;
        this.clientMsgId = other.clientMsgId;
        this.groupId = other.groupId;
        this.isImg = other.isImg;
        this.isGif = other.isGif;
        this.syncFlag = other.syncFlag;
        // isMiddle is set to true here whatever the source item holds.
        this.isMiddle = true;
        this.localPath = other.localPath;
        if (other.paramJson != null) {
            parseParam();
        }
    }
}
