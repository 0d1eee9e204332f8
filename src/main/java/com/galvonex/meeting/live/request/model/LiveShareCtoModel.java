/*
 * Server-supplied share description for a live room, deserialized by Gson; type says which target
 * the share goes to, one of the constants APP to FEED. Most fields are returned exactly as stored.
 * Two getters fill gaps: they fall back to a localized app name and to the current user's photo
 * when the server sent nothing. The four setters adjust content, title, type and room id locally;
 * the other fields are set only by deserialization.
 */
package com.galvonex.meeting.live.request.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

//s to c model
public class LiveShareCtoModel implements IProguardKeeper, Serializable {

    public static final int APP = 0;
    public static final int WECHAT = 1; // 微信
    public static final int WECHAT_MOMENT = 2; // 微信朋友圈
    public static final int QQ = 3;
    public static final int WEIBO = 4;
    public static final int COPY = 5;   //复制分享
    public static final int FEED = 6;   //分享到工作圈

    @SerializedName("content")
    private String content;

    @SerializedName("creatorPhotoUrl")
    private String creatorPhotoUrl;

    @SerializedName("icon")
    private String icon;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("title")
    private String title;

    /**
     * Expected to be one of the target constants 0 to 6, but nothing here checks the range.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("yzjRoomId")
    private String yzjRoomId;

    @SerializedName("webPageUrl")
    private String webPageUrl;

    @SerializedName("userName")
    private String userName;

    @SerializedName("miniWeChatType")
    private int miniWeChatType;

    @SerializedName("path")
    private String path;

    @SerializedName("appName")
    private String appName;

    @SerializedName("iconName")
    private String iconName;


    public String getAppName() {
        // TextUtils.isEmpty covers both null and the empty string, so a missing or blank appName
        // yields the meeting_live string resource.
        if (TextUtils.isEmpty(appName)) {
            return ResourceUtils.getString(R.string.meeting_live);
        } else {
            return appName;
        }
    }

    public String getContent() {
        return content;
    }

    public String getCreatorPhotoUrl() {
        if (TextUtils.isEmpty(creatorPhotoUrl)) {
            // When the server sent no photo or an empty one, this uses the photo of the current
            // user from Me.get(), converted by ImageUtils.getPhotoUrl.
            return ImageUtils.getPhotoUrl(Me.get().photoUrl);
        } else {
            return creatorPhotoUrl;
        }
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getMiniWeChatType() {
        return miniWeChatType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    // 以下是setter方法
    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }
}
