/*
 * Describes content to share and builds it from one of two sources: a received chat message, or a
 * web page's url, title, description and base64 thumbnail. getMediaMsgFromRecMsg turns message
 * types 6 and 7 into a media share built from the chosen attachment or the app-share fields, and
 * turns any other type into a text share. genMediaMsgFromWeb fills any missing pieces with
 * defaults from string and drawable resources. getContentWithUrl then joins the content and url
 * into one text, adding the url only when it is not already inside.
 */
package com.melvenix.android.domain;

import android.graphics.Bitmap;
import android.util.Base64;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import org.json.JSONObject;

@NBSInstrumented
public class ShareMediaMsg {

    public static final int SHARE_TYPE_TEXT             = 1;
    public static final int SHARE_TYPE_IMAGE            = 2;
    public static final int SHARE_TYPE_MEDIA            = 3;
    public static final int SHARE_TYPE_MULTI_IMAGE_TEXT = 4;          //图文消息

    public static final int SHARE_TARGET_QQ             = 1;
    public static final int SHARE_TARGET_WX             = 2;
    public static final int SHARE_TARGET_WB             = 3;
    public static final int SHARE_TARGET_SMS            = 4;
    public static final int SHARE_TARGET_COLLEAGUE      = 5;
    public static final int SHARE_TARGET_MSG            = 6;
    public static final int SHARE_TARGET_WXCIRCLE       = 7;

    public static final int SHARE_OTHER_LINKURL         = 1;
    public static final int SHARE_OTHER_FACETOFACE      = 2;
    public static final int SHARE_OTHER_OPEN            = 3;

    public int              shareStatisticsType         = -1;
    public String           shareStatisticsTraceTag;
    public boolean          isShareToFriendCircle;                    //分享微信时，同时分享到微信朋友圈

    /**
     * The builders here set shareType to SHARE_TYPE_MEDIA or SHARE_TYPE_TEXT; -1, here and in the
     * neighbouring ints, is the value before any assignment.
     */
    public int              shareType                   = -1;
    public int              shareTarget                 = -1;
    public int              shareCustomStyle            = -1;

    public String           shareIconUrl;
    public String           sharePhotoUrl;
    /**
     * Holds raw image bytes; thumbDataBase64 keeps the encoded text they were decoded from when
     * the web builder receives one.
     */
    public byte[]           thumbData;

    public String           thumbDataBase64;
    public String           shareTitle;
    public String           shareMsgTitle;
    public String           shareContent;
    public String           shareUrl;
    public String           shareAppName;
    public String           shareLightAppId;
    public Bitmap           bitmap;
    public String           appId;
    public String           transaction;
    /**
     * The received message a share was built from; genMediaMsgFromWeb leaves it null.
     */
    public RecMessageItem shareMsg;

    public ShareMediaMsg() {
    }

    public ShareMediaMsg(JSONObject object) {
    }

    /**
     * 从rec msg中获取share media msg
     *
     * @param msg
     * @param currentShowIndex
     * @param group
     * @return
     */
    public static ShareMediaMsg getMediaMsgFromRecMsg(RecMessageItem msg, int currentShowIndex, Group group) {
        ShareMediaMsg shareMsg = null;

        // 6: 图文消息, 7: 应用分享消息
        if (msg.msgType == 6 || msg.msgType == 7) {
            shareMsg = new ShareMediaMsg();
            shareMsg.shareType = ShareMediaMsg.SHARE_TYPE_MEDIA;

            String thumb = null, title = "", content = "", url = "", appName = "";
            if (msg.msgType == 6) {
                ImageTextMsgEntity imageTextEntity = new ImageTextMsgEntity(msg);
                // Only an index past the last attachment is reset to 0: index 3 with two
                // attachments shows the first one.
                if (currentShowIndex > imageTextEntity.attaches.size() - 1) {
                    currentShowIndex = 0;
                }
                // A blank image url is replaced in the entity itself by the group avatar url, so
                // picUrl is used below only if both are empty.
                if (StringUtils2.isBlank(imageTextEntity.attaches.get(currentShowIndex).imageUrl)) {
                    imageTextEntity.attaches.get(currentShowIndex).imageUrl = YzjRemoteUrlAssembler.getGroupAvatarUrl(group);
                }
                title = imageTextEntity.attaches.get(currentShowIndex).title;
                url = imageTextEntity.attaches.get(currentShowIndex).url;
                content = imageTextEntity.attaches.get(currentShowIndex).text;
                if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(imageTextEntity.attaches.get(currentShowIndex).imageUrl)) {
                    thumb = imageTextEntity.attaches.get(currentShowIndex).imageUrl;
                    // imageUrl 取不到缩略图时才使用 picUrl
                } else if (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(imageTextEntity.attaches.get(currentShowIndex).picUrl)) {
                    thumb = imageTextEntity.attaches.get(currentShowIndex).picUrl;
                }

            } else {
                AppShareMsgEntity entity = new AppShareMsgEntity(msg);
                if (StringUtils2.isBlank(entity.thumbUrl)) {
                    entity.thumbUrl = YzjRemoteUrlAssembler.getGroupAvatarUrl(group);
                }
                thumb = entity.thumbUrl;
                title = entity.title;
                content = entity.content;
                url = entity.webpageUrl;
                appName = entity.appName;
                // Only type 7 sets shareAppName; the other paths leave it null.
                shareMsg.shareAppName = appName;
            }

            // A non-empty group avatar url wins over the attachment thumbnail as the icon; thumb
            // is used only when the avatar url is empty.
            shareMsg.shareIconUrl = (!com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(YzjRemoteUrlAssembler.getGroupAvatarUrl(group))) ? YzjRemoteUrlAssembler.getGroupAvatarUrl(group) : thumb;
            shareMsg.shareTitle = title;
            shareMsg.shareContent = content;
            shareMsg.shareUrl = url;
        } else {
            shareMsg = new ShareMediaMsg();
            shareMsg.shareType = ShareMediaMsg.SHARE_TYPE_TEXT;
            // Other message types are shared as plain text with a fixed icon, a title from
            // resources, the raw message content and no url.
            shareMsg.shareIconUrl = "http://logo.example/home/mobile/images/logo2.png";
            shareMsg.shareTitle = MelvenixApplication.getAppContext().getString(R.string.from_yzj);
            shareMsg.shareContent = msg.content;
            shareMsg.shareUrl = null;
        }
        // Every path keeps a reference to the source message.
        shareMsg.shareMsg = msg;
        return shareMsg;
    }

    /**
     * 生成分享的内容
     *
     * @param mediaMsg
     * @return
     */
    public static String getContentWithUrl(ShareMediaMsg mediaMsg) {
        // Returns null when there is no message or no content.
        if (mediaMsg == null) {
            return null;
        }

        if (mediaMsg.shareContent == null) {
            return null;
        }

        // Avoids repeating the url: content that already holds it is returned unchanged.
        if (mediaMsg.shareUrl != null && mediaMsg.shareContent.contains(mediaMsg.shareUrl)) {
            return mediaMsg.shareContent;
        }

        // Otherwise a blank url adds nothing; content Read and url u give Read u.
        return mediaMsg.shareContent + (StringUtils2.isBlank(mediaMsg.shareUrl) ? "" : " " + mediaMsg.shareUrl);
    }

    public static ShareMediaMsg genMediaMsgFromWeb(String Url, String title, String desc
            , String thumbData, String appName) {

        // Same as the six-argument form, with no app id.
        return genMediaMsgFromWeb(Url, title, desc, thumbData, appName, null);
    }

    public static ShareMediaMsg genMediaMsgFromWeb(String url, String title,
                                                   String desc, String thumbData, String appName, String appId) {
        // A null url yields no message at all; an empty url is still accepted.
        if (url == null)
            return null;

        // A missing description becomes a resource label, a space, a newline and the url.
        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(desc))
            desc = MelvenixApplication.getAppContext().getString(R.string.link_address)
                    + " \n" + url;
        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(appName)) {
            appName = MelvenixApplication.getAppContext().getResources().getString(com.welnetra.net.sdk.R.string.app_name);
        }

        ShareMediaMsg mediaMsg = new ShareMediaMsg();
        mediaMsg.shareType = ShareMediaMsg.SHARE_TYPE_MEDIA;
        mediaMsg.shareUrl = url;
        mediaMsg.appId = appId;
        mediaMsg.shareTitle = title;
        // shareMsgTitle keeps the caller's title as given, even when empty, while shareTitle below
        // switches to a resource string.
        mediaMsg.shareMsgTitle = title;
        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(title)) {
            mediaMsg.shareTitle = AppHelper.getString3(R.string.from_yzj);
        }
        mediaMsg.shareContent = desc;
        // Without a thumbnail, a fixed icon url is used and the app icon drawable is encoded to
        // PNG bytes.
        if (com.dornemex.eas.eclite.ui.utils.StringUtils2.isEmpty(thumbData)) {
            mediaMsg.shareIconUrl = "http://logo.example/home/mobile/images/logo2.png";
            mediaMsg.thumbData = AppHelper.BitmapUtils.toPngBytes(NBSBitmapFactoryInstrumentation.decodeResource(AppHelper.getContext().getResources(),
                    R.drawable.app_icon));
        } else {
            try {
                // Invalid base64 is caught and printed, which leaves thumbData null while
                // thumbDataBase64 still keeps the given text.
                mediaMsg.thumbData = Base64.decode(thumbData, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mediaMsg.thumbDataBase64 = thumbData;
        }
        mediaMsg.shareAppName = appName;
        return mediaMsg;
    }
}
