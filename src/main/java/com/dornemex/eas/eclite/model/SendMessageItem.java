/*
 * Builds outgoing chat message items and converts them to and from received-message records.
 * Static factories create send items from a received message, a shared file or video, a web page,
 * a status or a news article, and keep type-specific data as a JSON string in param.
 * buildSendMessageItemParam adds mention, importance and reply data to that JSON before sending.
 * Once the server answers, changeToRec copies the item into a received-message record and renames
 * local voice, image or video files to the server's message id. The image steps read and write the
 * local file paths kept in bundle.
 */
package com.dornemex.eas.eclite.model;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.Status;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.utils.StatusUtils;
import app.chat.send.MessageItemFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public fields are shared and mutated across the factories, the param builder and changeToRec.
 * clone is a shallow field copy, so bundle and the lists stay shared between an item and its
 * clone.
 */
@NBSInstrumented
public class SendMessageItem implements Serializable, Cloneable {

    private static final long serialVersionUID = 2843821277598571968L;
    /**
     * Marker value that changeFromRecMessageItem stores in localPath when an image has no local
     * path and neither of its cached sizes exists on disk.
     */
    public static final String RESET_IMG_PATH = "reset_img_path";
    /**
     * Content that changeToRec puts into the record in place of the real text whenever traceless
     * is set.
     */
    public static final String TRACELESS_NORMAL_CONTENT = AppHelper.getString3(R.string.ext_273);
    public static final int TRACELESS_MAX_INPUT = 140;
    public static final String VOICE_NORMAL_CONTENT = AppHelper.getString3(R.string.ext_274);
    public static final String IMAGE_NORMAL_CONTENT = AppHelper.getString3(R.string.ext_275);
    public static final String FILE_NORMAL_CONTENT = AppHelper.getString3(R.string.ext_276);
    public static final String FILE_SEC_NORMAL_CONTENT = AppHelper.getString3(R.string.ext_277);

    public String publicId;
    // 文件扩展名
    public String ext;
    // 消息ID
    public String msgId = UUID.randomUUID().toString();
    //群组ID
    public String groupId;
    //消息类型
    public int msgType;
    //消息内容
    public String content;
    //消息长度
    public int msgLen;
    //发送时间
    public String sendTime;
    //是否为GIF
    public int isGif;
    public String oriPath;//原图路径
    //是否为视频
    public boolean isVideo;
    //消息参数JSON
    public String param;
    public String toUserId;
    public int groupType;
    //转发消息中机构名称
    public String forwardGroupName;
    //转发消息中人员名称
    public String forwardPersonName;
    //转发消息中消息发送时间
    public String forwardSendTime;
    //本地文件路径等附加数据
    public Bundle bundle;
    // 本地存储路径
    public String localPath;
    //文件真实大小
    public String size;

    public String name;

    /**
     * Filled by buildSendMessageItemParam with the ids of mentioned group members. The list is
     * appended to and never cleared here, so entries add up if the builder runs more than once on
     * the same item.
     */
    public List<String> notifyTo; //需要通知的人

    /**
     * Set to 1 as soon as any mention name is found, even when the group checks later keep the
     * notify keys out of param.
     */
    public int notifyType;

    /**
     * Written to param under "important" only when true, so a false value leaves the key absent.
     */
    public boolean important = false;

    /**
     * When true, changeToRec reports type 14 with placeholder content. isTracelessImage can also
     * switch it on from the "traceless" key in param.
     */
    public boolean traceless = false;

    /**
     * Filled in changeFromRecMessageItem from the "filePath" array in param, keeping only string
     * entries. It stays null when that array is absent.
     */
    public List<String> filePath;//短视频文件路径

    /**
     * When non-empty, mention resolution accepts a member only if the member's id is in this list,
     * so members who share a name are told apart by id.
     */
    public List<String> mMentionIds;

    /**
     * Needed after clone, because the shallow copy keeps the original's msgId.
     */
    public void resetMsgId(){
        msgId = UUID.randomUUID().toString();
    }

    /**
     * A non-empty value makes buildSendMessageItemParam add the reply keys and put replyPersonName
     * first in the list of names to notify.
     */
    public String replyMsgId;

    public String replyImgUrl;

    public int replyType;

    public String replyPersonName;

    public String replySummary;

    public String replyTitle;

    public String replyURI;

    /**
     * Works on the given item in place and returns it. It parses the existing param, or starts
     * from an empty object, adds mention, importance and reply keys, and writes the result back to
     * param. If a JSONException occurs, param keeps its old value, but notifyType and notifyTo may
     * already have been changed.
     */
    public static SendMessageItem buildSendMessageItemParam(
            SendMessageItem item) {
        JSONObject jsonObj = null;
        try {
            if (item.param != null) {
                jsonObj = NBSJSONObjectInstrumentation.init(item.param);
            } else {
                jsonObj = new JSONObject();
            }
            //人员提醒
            if (!StringUtils.isEmpty(item.content)) {
                // Mention names come from the content text, so an item with empty content gets no
                // notify keys, even if it is a reply.
                List<String> personNames = StringUtils2.extractMentions(item.content);
                if (!TextUtils.isEmpty(item.replyMsgId)) {
                    // extractMentions may return null. In that case a new list holds just the
                    // replied person, so the author of a reply is still notified.
                    if (personNames == null) {
                        personNames = new ArrayList<>();
                        personNames.add(item.replyPersonName);
                    } else {
                        personNames.add(0, item.replyPersonName);
                    }
                }
                if (personNames != null && !personNames.isEmpty()) {
                    //加入需要通知的人的ID组
                    item.notifyType = 1;
                    // The literal name "ALL" takes the notify-all path. Other names in the same
                    // message are then ignored, and without a groupId nothing is written.
                    if (personNames.contains("ALL")) {
                        if (item.groupId != null) {
                            Context ctx = MelvenixApplication.getAppContext();
                            XTMessageDataHelper dataHelper = new XTMessageDataHelper(ctx);
                            dataHelper.switchToWriteMode(StatusUtils.isSpecialId(item.groupId));
                            Group group = dataHelper.query(item.groupId);
                            // Notify-all is written only when the group is found locally and the
                            // sender either manages it or the group lets everyone mention all.
                            // Otherwise the mention produces no JSON keys.
                            if (group != null && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll())) {
                                jsonObj.put("notifyType", item.notifyType);
                                jsonObj.put("notifyToAll", true);
                                jsonObj.put("notifyTo", new JSONArray());
                            }
                        }
                    } else {
                        // Each mentioned name is resolved against the members of the group. If the
                        // member list is null or empty, notifyTo is not created, unless it was
                        // already set.
                        List<PersonDetail> personDetails = XTMessageDataHelper.queryPersonsInGroup(item.groupId);
                        if (personDetails != null && !personDetails.isEmpty()) {
                            List<String> receivers = new ArrayList<String>();
                            for (String person : personNames) {
                                if (person == null) {
                                    continue;
                                }
                                // The receivers list is cleared for each name, so matches for one
                                // name never count toward another.
                                receivers.clear();
                                for (PersonDetail p : personDetails) {
                                    if (p == null) {
                                        continue;
                                    }
                                    if (person.equals(p.name)) {
                                        if (item.notifyTo == null) {
                                            item.notifyTo = new ArrayList<>();
                                        }
                                        // With explicit mention ids, each member whose name
                                        // matches and whose id is in mMentionIds is added
                                        // directly. The single-match rule below then does not
                                        // apply.
                                        if (item.mMentionIds != null && item.mMentionIds.size() > 0) {//通过@人员id确定person detail
                                            if (item.mMentionIds.contains(p.id)) {
                                                item.notifyTo.add(p.id);
                                            }
                                        } else {
                                            receivers.add(p.id);//通过名字进行过滤,但是重名的不会进行提醒
                                        }
                                    }
                                }
                                // Without ids, a name is notified only when exactly one member has
                                // it. For example, two members with the same name give a size of 2
                                // and neither is added, while one match adds that member's id.
                                // notifyTo already exists here, because a match created it.
                                if (receivers.size() == 1) {
                                    item.notifyTo.addAll(receivers);
                                }
                            }
                        }
                        // notifyTo can be non-null and empty when names matched but none of the
                        // ids were in mMentionIds. In that case an empty notifyTo array is still
                        // sent, together with notifyType.
                        if (item.notifyTo != null) {
                            jsonObj.put("notifyType", item.notifyType);
                            List<String> atPerosons = item.notifyTo;
                            jsonObj.put("notifyTo", new JSONArray(atPerosons));
                        }
                    }
                }
            }

            //重要消息
            if (item.important) {
                jsonObj.put("important", item.important);
            }
            //回复
            if (!TextUtils.isEmpty(item.replyMsgId)) {
                jsonObj.put("replyMsgId", item.replyMsgId);
                // With org.json, putting a null value removes the key, so a missing
                // replyPersonName leaves that key out rather than storing null.
                jsonObj.put("replyPersonName", item.replyPersonName);
                if (!TextUtils.isEmpty(item.replySummary)) {
                    jsonObj.put("replySummary", item.replySummary);
                }
                if (!TextUtils.isEmpty(item.replyTitle)) {
                    jsonObj.put("replyTitle", item.replyTitle);
                }
                if(!TextUtils.isEmpty(item.replyImgUrl)){
                    jsonObj.put("replyImgUrl", item.replyImgUrl);
                }
                if (!TextUtils.isEmpty(item.replyURI)) {
                    jsonObj.put("replyURI", item.replyURI);
                }
                // replyType is always sent with a reply. The optional text fields are sent only
                // when they are non-empty.
                jsonObj.put("replyType", item.replyType);
            }

            // Removes the local-only drawable key that may have come from the existing param, so
            // the serialized param never carries it.
            jsonObj.remove("LocalDrawableKey");
            item.param = NBSJSONObjectInstrumentation.toString(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Rebuilds a send item from a received one, returning null for null input. It keeps the
     * original msgId, restores voice and image file paths into the bundle, and copies file details
     * from paramJson. Type 10 is folded into 8, matching fromRecMsgForShare.
     */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem item) {
        if (item == null) {
            return null;
        }
        SendMessageItem sendItem = new SendMessageItem();
        sendItem.msgId = item.msgId;
        sendItem.msgType = item.msgType;
        if (sendItem.msgType == 10) {
            sendItem.msgType = 8;
        }
        sendItem.content = item.content;
        sendItem.msgLen = item.msgLen;
        sendItem.isGif = item.isGif;
        sendItem.localPath = item.localPath;
        sendItem.important = item.important;

        /**
         * 语音消息
         */
        if (sendItem.msgType == 3) {
            // Voice: if no file exists at the encrypted path for this msgId but one exists at the
            // plain path, it is passed through copyDecrypted into the encrypted path. The Voice
            // entry is then set even if that copy threw. If neither file exists, no Voice entry is
            // set.
            String dst = VoiceFileUtils.encryptedPath(item.msgId);
            File encrypted = new File(dst);
            if (!encrypted.exists()) {
                String src = VoiceFileUtils.plainPath(item.msgId);
                File plain = new File(src);
                if (plain.exists()) {
                    try {
                        VoiceFileUtils.copyDecrypted(new FileInputStream(plain), new FileOutputStream(encrypted));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendItem.getBundle().putString("Voice", encrypted.getAbsolutePath());
                }
            } else {
                sendItem.getBundle().putString("Voice", encrypted.getAbsolutePath());
            }
        } else if (sendItem.msgType == 4) {//图片，需要进行本地图片地址的拼装
            // Image: the small and big cache paths are derived from msgId and the configured
            // sizes. They are stored as SmallImg and BigImg whether or not the files exist,
            // because changeToRec later reads these keys to rename the files.
            Point smallSize = ImageController.smallImageSize;
            String smallPath = VoiceFileUtils.indexedPath(item.msgId, smallSize.x, smallSize.y);
            File smallFile = new File(smallPath);
            sendItem.getBundle().putString("SmallImg", smallFile.getAbsolutePath());

            Point bigSize = ImageController.bigImageSize;
            String bigPath = VoiceFileUtils.indexedPath(item.msgId, bigSize.x, bigSize.y);
            File bigFile = new File(bigPath);
            sendItem.getBundle().putString("BigImg", bigFile.getAbsolutePath());

            // An image whose local path is empty and whose two cached files are both missing gets
            // the RESET_IMG_PATH marker in place of a real path.
            if (TextUtils.isEmpty(sendItem.localPath) && (!smallFile.exists()) && (!bigFile.exists())) {
                sendItem.localPath = RESET_IMG_PATH;
            }

        }


        // paramJson is copied unchanged. Only types 8 and 4 have their fields parsed back out of
        // it.
        if (item.paramJson != null) {
            sendItem.param = item.paramJson;
            if (sendItem.msgType == 8
                    || sendItem.msgType == 4) {
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(item.paramJson);

                    sendItem.isVideo = json.optBoolean("isVideo");
                    // The length in param is used only when the received item's msgLen is 0, so a
                    // non-zero msgLen wins.
                    if (sendItem.msgLen == 0) {
                        sendItem.msgLen = json.optInt("msgLen");
                    }
                    sendItem.size = json.optString("size");
                    JSONArray jsonArray = json.optJSONArray("filePath");
                    List<String> filePaths = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Array entries that are not strings are skipped. An empty array gives
                            // an empty list rather than null.
                            if (String.class.isInstance(jsonArray.get(i))) {
                                filePaths.add((String) jsonArray.get(i));
                            }
                        }
                        sendItem.filePath = filePaths;
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
        return sendItem;
    }

    /**
     * 返回值可能为NULL
     *
     * @param fileInfo 目标文件
     */
    public static SendMessageItem fromFileForShare(KdFileInfo fileInfo) {
        // Builds the item from scratch, so no reference item supplies a group, content or
        // traceless flag.
        return fromFileForShare(fileInfo, null);
    }

    /**
     * 转发文件
     *
     * @param fileInfo    目标文件
     * @param itemToShare 参考项
     * @return 返回值可能为NULL
     */
    public static SendMessageItem fromFileForShare(KdFileInfo fileInfo, SendMessageItem itemToShare) {
        // Builds a share item for a file, returning null when fileInfo is null. When itemToShare
        // is given, its clone is changed and returned, and itemToShare itself is only read for
        // traceless, content and groupId. Without it, both variables hold new empty items.
        if (fileInfo == null) {
            return null;
        }
        SendMessageItem item, item2;
        if (itemToShare == null) {
            item2 = new SendMessageItem();
            item = new SendMessageItem();
        } else {
            // The clone starts from the reference item's param, type, ext and content, so the
            // values built below are added on top of them.
            item2 = (SendMessageItem) itemToShare.clone();
            item = itemToShare;
        }

        JSONObject values = null;
        try {
            if (item2.param != null) {
                values = NBSJSONObjectInstrumentation.init(item2.param);
            } else {
                values = new JSONObject();
            }

            // Traceless items keep their current type. Otherwise only the exact lowercase
            // extensions png, jpg and gif switch the type to 4, and mp4 sets isVideo. For example,
            // "PNG" or "jpeg" changes nothing.
            if (!item.traceless) {
                if (TextUtils.equals(fileInfo.getFileExt(), "png")) {
                    item2.msgType = 4;
                }
                if (TextUtils.equals(fileInfo.getFileExt(), "jpg")
                        || TextUtils.equals(fileInfo.getFileExt(), "gif")) {
                    item2.msgType = 4;
                }
                if (TextUtils.equals(fileInfo.getFileExt(), "mp4")) {
                    item2.isVideo = true;
                }
            }

            String name = fileInfo.getFileName();
            values.put("ext", fileInfo.getFileExt());
            values.put("size", String.valueOf(fileInfo.getFileLength()));
            values.put("file_id", fileInfo.getFileId());
            values.put("isEncrypted", fileInfo.isEncrypted());
            // Image branch: ftype is 1 and the ext and name come from item2.ext, with "jpg" when
            // that is empty. Default content is used only when the reference item's content is
            // empty.
            if (item2.msgType == 4) {
                values.put("ftype", 1);
                if (TextUtils.isEmpty(item2.ext)) {
                    values.put("ext", "jpg");
                    values.put("name", AppHelper.getString3(R.string.ext_468));
                } else {
                    values.put("ext", item2.ext);
                    values.put("name", String.format(AppHelper.getString3(R.string.ext_469), item2.ext));
                }
                if (TextUtils.isEmpty(item.content)) {
                    item2.content = AppHelper.getString3(R.string.ext_470);
                }
            } else {
                // The video branch needs type 8 and isVideo already set. Its ext and name fallback
                // applies only when the file has no extension. Every other file gets ftype 0,
                // unreadMonitor "1" and content formatted with the file name.
                if (item2.msgType == 8 && item2.isVideo) {
                    if (TextUtils.isEmpty(fileInfo.getFileExt())) {
                        values.put("ext", "mp4");
                        values.put("name", name + ".mp4");
                    }
                    item2.content = AppHelper.getString3(R.string.ext_471);
                } else {
                    values.put("ftype", 0);
                    item2.content = String.format(AppHelper.getString3(R.string.ext_472), name);
                    values.put("name", name);
                    values.put("unreadMonitor", "1");
                }
            }
            // Every branch ends with type 8. An image shared this way therefore goes out as type 8
            // with ftype 1 in param.
            item2.msgType = 8;
            item2.groupId = item.groupId;
            // msgLen holds the character count of the file name. For example, "report.pdf" gives
            // 10, and a null name leaves msgLen unchanged.
            if (null != name)
                item2.msgLen = Integer.parseInt("" + name.length());
            item2.param = NBSJSONObjectInstrumentation.toString(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item2;
    }

    /**
     * Clones the reference item and builds a new param from scratch, so the clone's earlier param
     * is replaced. Type is always 8, and ftype and previewId are taken exactly as passed.
     */
    public static SendMessageItem fromVideoForShare(KdFileInfo fileInfo, String previewId, int ftype,
                                                    SendMessageItem item) {
        if (fileInfo == null) {
            return null;
        }
        SendMessageItem item2 = (SendMessageItem) item.clone();

        JSONObject values = new JSONObject();
        try {
            String name = fileInfo.getFileName();
            values.put("name", name);

            // When the file has no extension but the name has a dot, the last dot-separated
            // segment is used. For example, "clip.final.mp4" gives "mp4".
            if (TextUtils.isEmpty(fileInfo.getFileExt()) && !TextUtils.isEmpty(name) && name.contains("."))
                values.put("ext", name.split("\\.")[name.split("\\.").length - 1]);
            else values.put("ext", fileInfo.getFileExt());

            // A size already on the reference item is preferred over the file's length.
            if (TextUtils.isEmpty(item.size)) {
                values.put("size", String.valueOf(fileInfo.getFileLength()));
            } else values.put("size", item.size);
            values.put("file_id", fileInfo.getFileId());
            values.put("isEncrypted", fileInfo.isEncrypted());
            values.put("previewId", previewId);
            values.put("ftype", ftype);

            item2.msgType = 8;
            item2.groupId = item.groupId;
            item2.content = "[" + MelvenixApplication.getAppContext().getString(R.string.multexpression_item_video) + "]";
            item2.param = NBSJSONObjectInstrumentation.toString(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item2;
    }

    /**
     * Builds a type 7 link item whose content is the title. A blank description is replaced by a
     * formatted text containing the URL.
     */
    public static SendMessageItem fromWebForShare(String url, String title, String desc, String thumbUrl, String appName) {
        SendMessageItem item = new SendMessageItem();
        JSONObject values = new JSONObject();
        item.content = title;
        if (StringUtils.isBlank(desc)) {
            desc = String.format(AppHelper.getString3(R.string.ext_476), url);
        }
        try {
            values.put("title", title);
            values.put("thumbData", thumbUrl);
            // thumbData first gets thumbUrl. When thumbUrl is blank, both thumb keys are
            // overwritten with a fixed default image address.
            if (StringUtils.isBlank(thumbUrl)) {
                values.put("thumbUrl", "http://galvonex.com/home/mobile/images/logo2.png");
                values.put("thumbData", "http://galvonex.com/home/mobile/images/logo2.png");
            }
            values.put("appName", appName);
            values.put("webpageUrl", url);
            values.put("content", desc);

            item.msgType = 7;
            item.param = NBSJSONObjectInstrumentation.toString(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Builds a type 7 link item for a status. The title, app name and content text come from
     * string resources plus the author's screen name, and the link is built from the status id.
     * status and status.user must be non-null.
     */
    public static SendMessageItem fromStatusForShare(Status status) {
        SendMessageItem item = new SendMessageItem();
        JSONObject values = new JSONObject();

        String title = AppHelper.getString3(R.string.ext_473);
        String content = status.user.screenName + AppHelper.getString3(R.string.ext_474);

        try {
            values.put("title", title);
            values.put("thumbData", status.user.profileImageUrl);
            values.put("thumbUrl", status.user.profileImageUrl);
            values.put("appName", AppHelper.getString3(R.string.ext_475));
            values.put("webpageUrl", "cloudhub://status?id=" + status.id);
            values.put("content", content);

            item.msgType = 7;
            item.content = title;
            item.param = NBSJSONObjectInstrumentation.toString(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Shares the first article of a news message.
     */
    public static SendMessageItem fromNewsForShare(String publicId, RecMessageItem newsObj, Group myGroup) {
        // Index 0 selects the first attached article.
        return fromNewsForShare(publicId, newsObj, 0, myGroup);
    }

    /**
     * Builds a type 7 link item from one article of an image-text message, returning null when
     * newsObj is not an ImageTextMsgEntity. An index at or past the number of attachments falls
     * back to 0. For example, with 3 attachments, i = 5 shares the first one.
     */
    public static SendMessageItem fromNewsForShare(String publicId, RecMessageItem newsObj, int i, Group myGroup) {
        SendMessageItem item = new SendMessageItem();
        JSONObject values = new JSONObject();
        if (newsObj instanceof ImageTextMsgEntity) {
            ImageTextMsgEntity entity = new ImageTextMsgEntity(newsObj);
            item.content = entity.content;
            if (entity.attaches.size() <= i) {
                i = 0;
            }
            try {
                values.put("title", entity.attaches.get(i).title);
                // For a public-account group with a header image, that header replaces thumbUrl,
                // but only for the first article. thumbData still holds the article's own image.
                if (myGroup != null && myGroup.isPublicAccount() && !TextUtils.isEmpty(myGroup.headerUrl) && i == 0) {//特殊公共号特殊处理
                    values.put("thumbUrl", myGroup.headerUrl);
                } else {
                    values.put("thumbUrl", entity.attaches.get(i).imageUrl);
                }
                values.put("thumbData", entity.attaches.get(i).imageUrl);
                values.put("appName", publicId);
                values.put("webpageUrl", entity.attaches.get(i).url);

                values.put("content", entity.attaches.get(i).text);
                values.put("lightAppId", entity.attaches.get(i).appid);//原生轻应用的appid

                item.msgType = 7;
                item.param = NBSJSONObjectInstrumentation.toString(values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The first article keeps the message's overall content. Any later article uses its
            // own title as content.
            if (i > 0) {
                item.content = entity.attaches.get(i).title;
            }
            return item;
        }
        return null;
    }

    /**
     * Returns null for null input. It builds an image descriptor from msgId and isGif and sets the
     * big-image size unless bgType is "1", ignoring case. The URL is then resolved from that
     * descriptor.
     */
    public static String getMsgImageUrl(RecMessageItem message) {
        if (message == null) {
            return null;
        }
        ImageController.Image image = new ImageController.Image();
        image.msgId = message.msgId;
        image.isGif = message.isGif;
        if (!"1".equalsIgnoreCase(message.bgType)) {
            Point bigSize = ImageController.bigImageSize;
            image.width = bigSize.x;
            image.height = bigSize.y;
        }

        return ImageUtils.getImageUrl(image);
    }

    public static SendMessageItem fromRecMsgForShare(RecMessageItem messageItem) {
        // Calls the two-argument form with a parentType of 0.
        return fromRecMsgForShare(messageItem, 0);
    }

    /**
     * Copies the basic fields of a received message into a new item, returning null for null
     * input, and folds type 10 into 8. The new item gets a fresh msgId. Reply messages do not pass
     * on their paramJson, so reply metadata is not forwarded.
     */
    public static SendMessageItem fromRecMsgForShare(RecMessageItem messageItem, int parentType) {
        SendMessageItem item = null;
        if (messageItem != null) {
            item = new SendMessageItem();
            item.msgType = messageItem.msgType;
            if (item.msgType == 10) {
                item.msgType = 8;
            }
            item.content = messageItem.content;
            item.isGif = messageItem.isGif;
            item.isVideo = messageItem.isVideo;
            item.msgLen = messageItem.msgLen;
            item.localPath = messageItem.localPath;

            if (messageItem.paramJson != null && !messageItem.isReplyMsg()) {
                item.param = messageItem.paramJson;
            }
        }
        return item;
    }

    /**
     * Builds the local record for this item, with the current user as sender and direction 1.
     * Without a response the record is local: it keeps this msgId, has an empty sendTime and
     * status 3. With a response it takes the server's id and send time, status 1, and local files
     * are renamed to the new id. The result is passed through ChatMsgHelper.transMsg.
     */
    public RecMessageItem changeToRec(SendMessageResponse response) {
        RecMessageItem recMessageItem = new RecMessageItem();
        recMessageItem.content = traceless ? TRACELESS_NORMAL_CONTENT : this.content;
        recMessageItem.fromUserId = Me.get().id;
        // The new record's groupId is always null here, so it comes only from the response. This
        // item's own groupId is never copied.
        if (response != null && recMessageItem.groupId == null) {
            recMessageItem.groupId = response.getGroupId();
        }
        recMessageItem.msgId = response == null ? this.msgId : response.getMsgId();

        recMessageItem.msgType = traceless ? 14 : this.msgType;
        recMessageItem.msgLen = this.msgLen;
        recMessageItem.sendTime = response == null ? "" : response.getSendTime();
        // response为null说明是本地消息，非回执消息
        recMessageItem.status = response == null ? 3 : 1;
        recMessageItem.direction = 1;
        recMessageItem.isGif = this.isGif;
        recMessageItem.isVideo = this.isVideo;
        recMessageItem.paramJson = this.param;
        recMessageItem.localPath = this.localPath;
        recMessageItem.important = this.important;

        recMessageItem.replyMsgId = this.replyMsgId;
        recMessageItem.replyPersonName = this.replyPersonName;
        recMessageItem.replySummary = this.replySummary;
        recMessageItem.replyType = this.replyType;
        recMessageItem.replyImgUrl = this.replyImgUrl;
        recMessageItem.replyTitle = this.replyTitle;
        recMessageItem.replyURI = this.replyURI;

        // Types 10, 8 and 15 have param parsed as a file message and are flagged as images when
        // the file extension is an image type.
        if (msgType == 10 || msgType == 8 || msgType == 15) {
            FileMsgEntity file = new FileMsgEntity();
            file.paramJson = param;
            file.parseParam();
            if (ImageUitls.isImageFile(file.ext)) {
                recMessageItem.setIsImg(true);
            }
        }
        // A local traceless record with no param gets one holding the real type and content, so
        // the original type survives while msgType reads 14.
        if (response == null && recMessageItem.msgType == 14 && param == null) {
            //对于虚拟消息体，需要拼装分包体
            try {
                JSONObject param = new JSONObject();
                param.put("msgType", this.msgType);
                param.put("content", this.content);
                recMessageItem.paramJson = NBSJSONObjectInstrumentation.toString(param);
            } catch (Exception e) {

            }
        }
        // 有回执时，将本地文件重命名为回执的消息ID
        if (response != null) {
            // A type 8 item with ftype 3 in its param has its video files renamed from the server
            // message. Parse errors are logged and skipped.
            if (this.msgType == 8 && !TextUtils.isEmpty(param)) {//短视频
                try {
                    JSONObject jsonObj = NBSJSONObjectInstrumentation.init(param);
                    int fType = jsonObj.optInt("ftype");
                    if (fType == 3) {
                        MessageItemFactory.renameVideoFiles(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.msgType == 3) {//语音处理，按新消息ID重命名本地文件
                // Voice: only if the file at localPath exists, it is moved to the encrypted path
                // for the new id, and the plain file for the old id is moved to the plain path for
                // the new id. The results of renameTo are not checked.
                String src = this.localPath;
                if (!StringUtils.isEmpty(src)) {
                    File plain = new File(src);
                    if (plain.exists()) {
                        String dst = VoiceFileUtils.encryptedPath(recMessageItem.msgId);
                        plain.renameTo(new File(dst));

                        String path = VoiceFileUtils.plainPath(this.msgId);
                        File encrypted = new File(path);
                        String dstPlain = VoiceFileUtils.plainPath(recMessageItem.msgId);
                        encrypted.renameTo(new File(dstPlain));
                    }
                }
            } else if (this.msgType == 4 && bundle != null) {
                // Image: the small and big files named in the bundle are moved to paths built from
                // the new id. localPath ends at the big path if that file existed, or else at the
                // small path. isOriginImage uses size 0 by 0 for the big path.
                recMessageItem.setIsImg(true);
                String smallPath = bundle.getString("SmallImg");
                if (!StringUtils.isEmpty(smallPath)) {
                    File tmp = new File(smallPath);
                    if (tmp.exists()) {
                        Point smallSize = ImageController.smallImageSize;
                        String dstSmall = VoiceFileUtils.indexedPath(recMessageItem.msgId,
                                smallSize.x, smallSize.y);
                        recMessageItem.localPath = dstSmall;
                        tmp.renameTo(new File(dstSmall));
                    }
                }

                String bigPath = bundle.getString("BigImg");
                if (!StringUtils.isEmpty(bigPath)) {
                    File tmp1 = new File(bigPath);
                    if (tmp1.exists()) {
                        String dstBig;
                        if (bundle.getBoolean("isOriginImage", false)) {
                            dstBig = VoiceFileUtils.indexedPath(recMessageItem.msgId, 0, 0);
                        } else {
                            Point bigSize = ImageController.bigImageSize;
                            dstBig = VoiceFileUtils.indexedPath(recMessageItem.msgId, bigSize.x, bigSize.y);
                        }
                        recMessageItem.localPath = dstBig;
                        tmp1.renameTo(new File(dstBig));
                    }
                }
            }
        }

        return ChatMsgHelper.transMsg(recMessageItem);
    }

    /**
     * Same conversion as the single-argument changeToRec, except that the sender and direction are
     * copied from recMe instead of using the current user and 1. recMe must be non-null.
     */
    public RecMessageItem changeToRec(RecMessageItem recMe, SendMessageResponse response) {
        RecMessageItem recMessageItem = new RecMessageItem();
        recMessageItem.content = traceless ? TRACELESS_NORMAL_CONTENT : this.content;
        recMessageItem.fromUserId = recMe.fromUserId;
        // groupId on the fresh record is always null here, so only the response supplies it.
        if (response != null && recMessageItem.groupId == null) {
            recMessageItem.groupId = response.getGroupId();
        }
        recMessageItem.msgId = response == null ? this.msgId : response.getMsgId();

        recMessageItem.msgType = traceless ? 14 : this.msgType;
        recMessageItem.msgLen = this.msgLen;
        recMessageItem.sendTime = response == null ? "" : response.getSendTime();
        // response为null说明是本地消息，非回执消息
        recMessageItem.status = response == null ? 3 : 1;
        recMessageItem.direction = recMe.direction;
        recMessageItem.isGif = this.isGif;
        recMessageItem.isVideo = this.isVideo;
        recMessageItem.paramJson = this.param;
        recMessageItem.localPath = this.localPath;
        recMessageItem.important = this.important;

        recMessageItem.replyMsgId = this.replyMsgId;
        recMessageItem.replyPersonName = this.replyPersonName;
        recMessageItem.replySummary = this.replySummary;
        recMessageItem.replyType = this.replyType;
        recMessageItem.replyImgUrl = this.replyImgUrl;
        recMessageItem.replyTitle = this.replyTitle;
        recMessageItem.replyURI = this.replyURI;

        if (msgType == 10 || msgType == 8 || msgType == 15) {
            FileMsgEntity file = new FileMsgEntity();
            file.paramJson = param;
            file.parseParam();
            if (ImageUitls.isImageFile(file.ext)) {
                recMessageItem.setIsImg(true);
            }
        }
        // Same synthesized param for a local traceless record without param, keeping the real type
        // and content.
        if (response == null && recMessageItem.msgType == 14 && param == null) {
            //对于虚拟消息体，需要拼装分包体
            try {
                JSONObject param = new JSONObject();
                param.put("msgType", this.msgType);
                param.put("content", this.content);
                recMessageItem.paramJson = NBSJSONObjectInstrumentation.toString(param);
            } catch (Exception e) {

            }
        }
        // 有回执时，将本地文件重命名为回执的消息ID
        if (response != null) {
            // Server answer: the local files are renamed to the new message id, following the same
            // per-type rules as the single-argument form.
            if (this.msgType == 8 && !TextUtils.isEmpty(param)) {//短视频
                try {
                    JSONObject jsonObj = NBSJSONObjectInstrumentation.init(param);
                    int fType = jsonObj.optInt("ftype");
                    if (fType == 3) {
                        MessageItemFactory.renameVideoFiles(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (this.msgType == 3) {//语音处理，按新消息ID重命名本地文件
                String src = this.localPath;
                if (!StringUtils.isEmpty(src)) {
                    File plain = new File(src);
                    if (plain.exists()) {
                        String dst = VoiceFileUtils.encryptedPath(recMessageItem.msgId);
                        plain.renameTo(new File(dst));

                        String path = VoiceFileUtils.plainPath(this.msgId);
                        File encrypted = new File(path);
                        String dstPlain = VoiceFileUtils.plainPath(recMessageItem.msgId);
                        encrypted.renameTo(new File(dstPlain));
                    }
                }
            } else if (this.msgType == 4 && bundle != null) {
                recMessageItem.setIsImg(true);
                String smallPath = bundle.getString("SmallImg");
                if (!StringUtils.isEmpty(smallPath)) {
                    File tmp = new File(smallPath);
                    if (tmp.exists()) {
                        Point smallSize = ImageController.smallImageSize;
                        String dstSmall = VoiceFileUtils.indexedPath(recMessageItem.msgId,
                                smallSize.x, smallSize.y);
                        recMessageItem.localPath = dstSmall;
                        tmp.renameTo(new File(dstSmall));
                    }
                }

                String bigPath = bundle.getString("BigImg");
                if (!StringUtils.isEmpty(bigPath)) {
                    File tmp1 = new File(bigPath);
                    if (tmp1.exists()) {
                        String dstBig;
                        if (bundle.getBoolean("isOriginImage", false)) {
                            dstBig = VoiceFileUtils.indexedPath(recMessageItem.msgId, 0, 0);
                        } else {
                            Point bigSize = ImageController.bigImageSize;
                            dstBig = VoiceFileUtils.indexedPath(recMessageItem.msgId, bigSize.x, bigSize.y);
                        }
                        recMessageItem.localPath = dstBig;
                        tmp1.renameTo(new File(dstBig));
                    }
                }
            }
        }

        return ChatMsgHelper.transMsg(recMessageItem);
    }

    /**
     * Shallow copy through Object.clone. The class implements Cloneable, so the catch branch is
     * not reached in practice. If it were, the method would return null.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return obj;
    }

    /**
     * Creates the bundle on first use, so callers can add paths without a null check. Code that
     * reads bundle directly, as changeToRec does, still has to check for null.
     */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Returns true for type 8 items whose param has ftype 0, 1 or 3. A missing ftype reads as 0
     * and also counts. Otherwise it returns true for type 4, and for type 8 with isVideo. If param
     * fails to parse, the type checks still apply.
     */
    public boolean isNeedUpload() {
        //文件信息在这里判断
        if (this.msgType == 8 && !TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(param);
                int fType = jsonObj.optInt("ftype");
                if (fType == 1 || fType == 3 || fType == 0) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.msgType == 4 || (this.msgType == 8 && this.isVideo)) {
            return true;
        }
        return false;
    }

    /**
     * Reads param on each call and may switch traceless on as a side effect. A missing "traceless"
     * key makes getBoolean throw, and any exception, including a missing or invalid param, returns
     * false. It is true only when the item is traceless and the inner msgType is 4.
     */
    public boolean isTracelessImage() {
        try {
            JSONObject jsonObj = NBSJSONObjectInstrumentation.init(param);
            if (!traceless)
                traceless = jsonObj.getBoolean("traceless");
            if (traceless) {
                if (jsonObj.optInt("msgType") == 4)
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks only traceless items or type 14 items, and is true when the inner msgType in param is
     * 2. Parse failures return false.
     */
    public boolean isTracelessText() {
        if (traceless || msgType == 14) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(param);
                if (json.optInt("msgType") == 2) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Clears only the addressing, content, length and type fields. msgId, param, bundle, mentions
     * and reply fields keep their values.
     */
    public void reset() {
        groupId = null;
        toUserId = null;
        content = null;
        msgLen = 0;
        msgType = 0;
    }

    /**
     * @param type 转发的消息类型
     * @return
     */
    public static boolean isCanRelayToExt(int type) {
        // Only types 5, 6, 7 and 9 are refused. Every other value, including unknown ones, returns
        // true.
        if (type == 5 || type == 6 || type == 7 || type == 9)
            return false;
        else return true;
    }

}
