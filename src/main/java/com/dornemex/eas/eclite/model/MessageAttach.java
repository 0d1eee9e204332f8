/*
 * Turns the JSON attachment text of a received chat message into a list of MessageAttach objects,
 * choosing the parser by the message's numeric type. parseMessageAttach is the entry point. It
 * builds a JSONObject from the text and dispatches to parseNews, parseShare, parseText,
 * parseShareFile, parseMergeMsg or, for any other type, parse. Each parser fills a different
 * subset of the public fields, so the same field (type, name, value) holds different data
 * depending on which parser produced the object. The two parsers that take a RecMessageItem also
 * write back into it: both set isGif for gif files, and parseShareFile also rewrites msgType.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息附属内容
 */
@Deprecated
@NBSInstrumented
public class MessageAttach implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Template codes compared with the top-level "model" of a news payload. In the shown code only
     * MSGMODEL_FOR_APP changes behaviour (button parsing in parseNews), and parseShareFile stores
     * MSGMODEL_ONLY_TEXT in webpageUrl.
     */
    public static final String MSGMODEL_ONLY_TEXT = "1";
    public static final String MSGMODEL_SINGLE_TEXT_IMG = "2";
    public static final String MSGMODELE_MULTI_TEXT_IMG = "3";
    public static final String MSGMODEL_FOR_APP = "4";

    /**
     * JSON key that parseShare reads into localDrawableUri.
     */
    public static final String LocalDrawableKey = "LocalDrawableKey";

    //微应用
    public String type;
    /**
     * Like type, name is reused per parser: attach name in parse, app name in parseText and
     * parseShare, entry text in parseNews, and file name in the file parsers.
     */
    public String name;
    /**
     * value carries the billId or attach value in parse, effectiveDuration as text in parseText,
     * content in parseShare, the URL in parseNews and the size string in the file parsers.
     */
    public String value;

    public String logo;
    public String keyword;
    public String webpageUrl;
    public String title;
    public String content;

    /**
     * Set together with imageID by makeAsynImageSupport, as a copy of picUrl.
     */
    public String imageUrl;

    //share
    public String appId;
    public String appName;

    //图片相关信息
    public String picUrl;
    /**
     * Filled from the LocalDrawableKey entry by parseShare; optString leaves it empty, not null,
     * when the key is absent.
     */
    public String localDrawableUri;
    public ImageUitls.ImageStatus imageStatus;
    /**
     * Hex MD5 digest of picUrl, set only when picUrl is non-empty.
     */
    public String imageID;

    public String dateTime;
    public String uri;

    /**
     * Filled only for parseNews entries of model "4" whose "button" array is non-empty; otherwise
     * it stays null, so readers must check for null.
     */
    public List<ModelButton> buttons;

    public boolean todoNotify = false;

    //文件转发信息
    public String size;
    public String ext;
    public String emojiType;

    public boolean isEncrypted = false; //是否是加密的

    /**
     * Distinct from appId: set from the per-entry "appid" in parse and parseNews, and from "appid"
     * or a non-empty "lightAppId" in parseShare.
     */
    public String appid;

    /**
     * Read as an int only by parse, giving 0 when absent; parseText keeps the same key as a string
     * in value instead.
     */
    public int effectiveDuration;

    //撤回
    public static final String TYPE_WITHDRAW = "withdrawMsg";
    public static final String WITHDRAW_MSGTYPE_REPLACE = "replace";
    public static final String WITHDRAW_MSGTYPE_DELETE = "delete";
    public String withdrawMsgId;
    public String withdrawMsgType;

    //回复的消息
    public String replyMsgId;
    public String replySummary;
    public String replyPersonName;

    public String forwardGroupName;
    public String forwardPersonName;

    public String forwardSendTime;

    public String primaryContent;
    public int customStyle;

    public int msgType;
    /**聊天记录合并转发的id*/
    public String mergeId;

    /**
     * file_id is set by parse and by the file parsers, which also copy the same id into picUrl;
     * folderId and folderName are set only by parseShareFile.
     */
    public String file_id;
    public String uploadDate;
    public String color;
    public int ftype;
    public String previewId;
    public String folderId;
    public String folderName;

    /**
     * Leaves imageID and imageUrl untouched when picUrl is null or empty, so callers must set
     * picUrl before calling.
     */
    private static void makeAsynImageSupport(MessageAttach t) {
        if (!StringUtils2.isEmpty(t.picUrl)) {
            t.imageID = Md5Digest.md5Hex(t.picUrl);
            t.imageUrl = t.picUrl;
        }

    }

    /**
     * 微应用解析
     */
    public static List<MessageAttach> parse(JSONObject obj) throws Exception {
        JSONArray array = null;
        // Result order is an optional billId entry first, then one entry per usable "attach"
        // element, then always one trailing entry built from the top-level fields. Example: billId
        // present and an attach array of two elements, one with empty name and value, gives three
        // entries.
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        String billId = BaseResponse2.getString(obj, "billId");
        // Only a non-null billId adds the extra entry whose type and name are both the literal
        // "billId".
        if (null != billId) {
            MessageAttach attach = new MessageAttach();
            attach.type = "billId";
            attach.name = "billId";
            attach.value = billId;
            values.add(attach);
        }
        // has plus isNull covers both a missing key and an explicit JSON null; getJSONArray still
        // throws if the value is not an array, and that exception leaves through the throws
        // clause.
        if (obj.has("attach") && !obj.isNull("attach")) {
            array = obj.getJSONArray("attach");

            JSONObject jobject = null;
            int count = array.length();
            for (int i = 0; i < count; i++) {
                jobject = array.getJSONObject(i);
                String name = BaseResponse2.getString(jobject, "name");
                String value = BaseResponse2.getString(jobject, "value");

                String appid = BaseResponse2.getString(jobject, "appid");
                //名称与url都为空时认为没有附件
                if (StringUtils2.isEmpty(name) && StringUtils2.isEmpty(value)) {
                    continue;
                }

                MessageAttach attach = new MessageAttach();
                attach.type = "attach";
                attach.name = name;
                attach.value = value;
                attach.appid = appid;
                values.add(attach);

            }
        }
        // The trailing entry is added even when the top-level object has none of these keys;
        // optString and optInt then yield "" and 0.
        MessageAttach attach = new MessageAttach();
        attach.logo = obj.optString("logo");
        attach.keyword = obj.optString("keyword");
        attach.webpageUrl = obj.optString("webpageUrl");
        attach.title = obj.optString("title");
        attach.content = obj.optString("content");
        attach.appId = obj.optString("appId");
        attach.appName = obj.optString("appName");
        attach.type = obj.optString("type");
        attach.withdrawMsgId = obj.optString("withdrawMsgId");
        attach.withdrawMsgType = obj.optString("withdrawMsgType");
        attach.name =obj.optString("name");
        attach.file_id =obj.optString("file_id");
        attach.effectiveDuration = obj.optInt("effectiveDuration");
        attach.msgType = obj.optInt("msgType");
        attach.uploadDate = obj.optString("uploadDate");
        attach.ext = obj.optString("ext");
        attach.size = obj.optString("size");
        attach.color = obj.optString("color");
        attach.ftype = obj.optInt("ftype");
        attach.previewId = obj.optString("previewId");

        values.add(attach);
        return values;
    }

    /**
     * 文本消息解析
     */
    public static List<MessageAttach> parseText(JSONObject obj) throws Exception {

        // Builds exactly one entry: app id goes into type and app name into name, while
        // effectiveDuration and clientTime are kept as strings in value and dateTime.
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();

        String appId = BaseResponse2.getString(obj, "appId");
        String appName = BaseResponse2.getString(obj, "appName");
        String url = BaseResponse2.getString(obj, "webpageUrl");
        String effectiveDuration = BaseResponse2.getString(obj, "effectiveDuration");
        String clienttime = BaseResponse2.getString(obj, "clientTime");

        attach.type = appId;

        attach.name = appName;

        attach.webpageUrl = url;


        attach.value = effectiveDuration;

        attach.dateTime = clienttime;

        makeAsynImageSupport(attach);

        // optString gives "" rather than null for absent reply and forward fields.
        attach.replyMsgId = obj.optString("replyMsgId");
        attach.replySummary = obj.optString("replySummary");
        attach.replyPersonName = obj.optString("replyPersonName");
        attach.forwardGroupName = obj.optString("forwardGroupName");
        attach.forwardPersonName = obj.optString("forwardPersonName");
        attach.forwardSendTime = obj.optString("forwardSendTime");
        values.add(attach);

        return values;
    }

    /**
     * Returns null for null input, "" for unparsable JSON or a missing emojiType, and otherwise
     * the emojiType string.
     */
    public static String parseEmojiType(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(json);
            return obj != null ? obj.optString("emojiType", "") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Case-insensitive match, so "Original" also counts; a null emojiType gives false.
     */
    public boolean isOriginalEmoji() {
        return "original".equalsIgnoreCase(emojiType);
    }

    /**
     * 图片解析
     */
    public static List<MessageAttach> parseImageView(JSONObject obj, RecMessageItem item)
            throws Exception {
        // Builds one entry for an image. ext goes into type, size into both value and size, and
        // file_id into both picUrl and file_id. makeAsynImageSupport is not called here, so
        // imageID and imageUrl stay null.
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();
        attach.name = BaseResponse2.getString(obj, "name");
        attach.type = BaseResponse2.getString(obj, "ext");
        attach.value = BaseResponse2.getString(obj, "size");
        attach.size = BaseResponse2.getString(obj, "size");


        attach.title = BaseResponse2.getString(obj, "skey");
        attach.picUrl = BaseResponse2.getString(obj, "file_id");

        attach.dateTime = BaseResponse2.getString(obj, "mtime");

        attach.emojiType = BaseResponse2.getString(obj, "emojiType");
        attach.isEncrypted = BaseResponse2.getBoolean(obj, "isEncrypted");
        attach.ftype = obj.optInt("ftype");
        attach.previewId = obj.optString("previewId");
        attach.file_id =obj.optString("file_id");
        // Only an exact, case-sensitive "gif" extension flags the owning message through
        // item.isGif; other extensions leave it unchanged.
        if ("gif".equals(attach.type)) {
            item.isGif = 1;
        }
        values.add(attach);
        return values;
    }

    /**
     * 文件解析
     */
    public static List<MessageAttach> parseShareFile(JSONObject obj, RecMessageItem item) throws Exception {
        // Same field mapping as parseImageView, plus folder id and folder name.
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();
        attach.name = BaseResponse2.getString(obj, "name");
        attach.type = BaseResponse2.getString(obj, "ext");
        attach.value = BaseResponse2.getString(obj, "size");
        attach.size = BaseResponse2.getString(obj, "size");


        attach.title = BaseResponse2.getString(obj, "skey");
        attach.picUrl = BaseResponse2.getString(obj, "file_id");

        attach.dateTime = BaseResponse2.getString(obj, "mtime");

        attach.emojiType = BaseResponse2.getString(obj, "emojiType");

        attach.isEncrypted = BaseResponse2.getBoolean(obj, "isEncrypted");

        attach.ftype = obj.optInt("ftype");
        attach.previewId = obj.optString("previewId");
        attach.file_id =obj.optString("file_id");
        attach.folderId = obj.optString("folderId");
        attach.folderName= obj.optString("folderName");
        if ("gif".equals(attach.type)) {
            item.isGif = 1;
        }
        // Type 15 is kept, and any other type reaching here, such as 10, is rewritten to 8 on the
        // item itself. Callers therefore see the changed msgType after parsing.
        if (item.msgType != 15) {
            item.msgType = 8;
        }
        attach.webpageUrl = MSGMODEL_ONLY_TEXT;
        values.add(attach);
        return values;
    }

    /**
     * 分享解析
     */
    public static List<MessageAttach> parseShare(JSONObject obj) throws Exception {
        // Builds one entry: appId goes into type, appName into name, content into value and
        // thumbUrl into picUrl, which makeAsynImageSupport then turns into imageID and imageUrl.
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();

        String appId = BaseResponse2.getString(obj, "appId");
        String appName = BaseResponse2.getString(obj, "appName");
        String title = BaseResponse2.getString(obj, "title");
        String content = BaseResponse2.getString(obj, "content");
        String thumbUrl = BaseResponse2.getString(obj, "thumbUrl");
        String url = BaseResponse2.getString(obj, "webpageUrl");
        String microid = BaseResponse2.getString(obj, "appid");
        String lightAppId = BaseResponse2.getString(obj, "lightAppId");
        String primaryContent = BaseResponse2.getString(obj, "primaryContent");
        int customStyle = BaseResponse2.getInt(obj, "customStyle");
        attach.type = appId;

        attach.name = appName;


        attach.title = title;
        attach.value = content;
        attach.picUrl = thumbUrl;
        attach.localDrawableUri = obj.optString(LocalDrawableKey);
        attach.webpageUrl = url;
        attach.appid = microid;

        attach.primaryContent = primaryContent;
        attach.customStyle = customStyle;

        //轻应用分享时以lightAppId为准
        if (!StringUtils2.isEmpty(lightAppId)) {
            attach.appid = lightAppId;
        }

        // Must run after picUrl is set from thumbUrl, or imageID and imageUrl would stay unset.
        makeAsynImageSupport(attach);

        values.add(attach);
        return values;
    }

    /**
     * Returns an empty list when "list" is absent or null. Each list element becomes one entry
     * whose type is the top-level model, and elements with empty text and url are skipped.
     * Example: model "4" and three elements where the second has neither text nor url gives two
     * entries, each with its parsed buttons.
     */
    public static List<MessageAttach> parseNews(JSONObject obj) throws Exception {
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        if (obj.has("list") && !obj.isNull("list")) {
            // 模板类型
            String model = BaseResponse2.getString(obj, "model");
            JSONArray array = obj.getJSONArray("list");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject jobject = array.getJSONObject(i);
                String title = BaseResponse2.getString(jobject, "title");
                String date = BaseResponse2.getString(jobject, "date");
                String text = BaseResponse2.getString(jobject, "text");
                String url = BaseResponse2.getString(jobject, "url");
                // The element's "name" key is taken as the picture URL here, and
                // makeAsynImageSupport below hashes it.
                String picurl = BaseResponse2.getString(jobject, "name");
                String appid = BaseResponse2.getString(jobject, "appid");

                //文本与url都为空时认为没有附件
                if (StringUtils2.isEmpty(text) && StringUtils2.isEmpty(url)) {
                    continue;
                }

                MessageAttach attach = new MessageAttach();

                attach.type = model;
                attach.name = text;
                attach.value = url;
                attach.picUrl = picurl;
                attach.title = title;
                attach.dateTime = date;
                attach.appid = appid;
                attach.todoNotify = obj.optBoolean("todoNotify", false);
                makeAsynImageSupport(attach);
                //解析模板4中的按钮列表内容
                if (model != null && model.equals(MSGMODEL_FOR_APP)) {
                    String buttonsStr = "button";
                    JSONArray buttons = BaseResponse2.getJSONArray(jobject, buttonsStr);
                    if (buttons != null && buttons.length() > 0) {
                        // Presized to the array length; each button object goes through
                        // ModelButton.parse in array order.
                        List<ModelButton> modelButtons = new ArrayList<ModelButton>(buttons.length());
                        for (int j = 0; j < buttons.length(); j++) {
                            JSONObject buttonJson = buttons.getJSONObject(j);
                            ModelButton button = ModelButton.parse(buttonJson);
                            modelButtons.add(button);
                        }
                        attach.buttons = modelButtons;
                    }
                }

                values.add(attach);
            }
        }
        return values;
    }

    /**
     * Null or empty json gives an empty list without touching item; otherwise item must be
     * non-null because its msgType is read. Any parsing exception is printed and the empty list
     * created here is returned, because values is only replaced after a parser returns.
     */
    public static List<MessageAttach> parseMessageAttach(String json, RecMessageItem item) {
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        if (TextUtils.isEmpty(json)) {
            return values;
        }
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(json);
            // Types 2 and 4 share parseText, and 8, 10 and 15 share parseShareFile; every unlisted
            // type falls through to parse.
            if (item.msgType == 6) {
                //模板消息
                values = parseNews(obj);
            } else if (item.msgType == 7) {
                //分享消息
                values = parseShare(obj);
            } else if (item.msgType == 2) {
                values = parseText(obj);
            } else if (item.msgType == 4) {
                values = parseText(obj);
            } else if (item.msgType == 10
                    || item.msgType == 8
                    || item.msgType == 15) {
                //文件消息
                values = parseShareFile(obj, item);
            } else if (item.msgType == 16) {
                //聊天记录合并转发消息
                return parseMergeMsg(obj);
            } else {
                //微应用
                values = parse(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * 聊天记录合并转发消息
     */
    public static List<MessageAttach> parseMergeMsg(JSONObject obj) throws Exception {
        // One entry holding only mergeId, title and content; all other fields keep their defaults.
        List<MessageAttach> values = new ArrayList<MessageAttach>();
        MessageAttach attach = new MessageAttach();
        attach.mergeId = BaseResponse2.getString(obj, "mergeId");
        attach.title = BaseResponse2.getString(obj, "title");
        attach.content = BaseResponse2.getString(obj, "content");
        values.add(attach);
        return values;
    }

    /**
     * Prints only type, name and value, whose meaning depends on the parser that filled the
     * object.
     */
    @Override
    public String toString() {
        return "type:" + type + " name:" + name + " value:" + value;
    }

}
