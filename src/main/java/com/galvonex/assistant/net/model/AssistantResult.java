/*
 * Holds the assistant's reply to an intent-detect request, filled by Gson through the
 * SerializedName keys. It also has factory methods that build local replies for network and speech
 * failures. Display code reads the title, list, button and autoJump hint. hasButton and hasList
 * combine autoJump's type with the presence of the matching data, so a caller can decide whether
 * to act on a button or jump to a list entry. ButtonInfo and AutoJumpInfo are abstract, and their
 * getText, getUrl and getIndex simply delegate to the abstract getters.
 */
package com.galvonex.assistant.net.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class AssistantResult {
    @SerializedName("id")
    private String resultId;

    @SerializedName("title")
    private String title;

    @SerializedName("show")
    private boolean show;

    @SerializedName("broadcast")
    private boolean broadcast;

    /**
     * 是否需要持续听
     */
    @SerializedName("continueRecord")
    private boolean continueRecord;

    @SerializedName("list")
    private List<ListItem> list;

    /**
     * One list entry; each field is a string taken as is from the JSON and is null when its key is
     * absent.
     */
    public static final class ListItem {
        @SerializedName("logo")
        private String logo;
        @SerializedName("logoStyle")
        private String logoStyle;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("url")
        private String url;

        /**
         * @return the description
         */
        public String getDescription() {
            return description;
        }

        /**
         * @return the logo
         */
        public String getLogo() {
            return logo;
        }

        /**
         * @return the logoStyle
         */
        public String getLogoStyle() {
            return logoStyle;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return url;
        }
    }

    @SerializedName("button")
    private ButtonInfo button;

    /**
     * getText and getUrl are aliases for getLabel and getAction, so subclasses only implement the
     * two abstract getters.
     */
    public static abstract class ButtonInfo {
        public abstract String getAction();

        public abstract String getLabel();

        public String getText() {
            return getLabel();
        }

        public String getUrl() {
            return getAction();
        }
    }

    @SerializedName("autoJump")
    private AutoJumpInfo autoJump;

    public static abstract class AutoJumpInfo {
        public abstract int getPosition();

        public abstract String getType();

        public int getIndex() {
            return getPosition();
        }
    }

    @SerializedName("exit")
    private boolean exit;

    /**
     * 网络等非正常回调
     */
    public static AssistantResult createResult(int resource, boolean broadcast) {
        // Always marks the result as shown and broadcast and takes its title from the string
        // resource. The boolean argument goes into continueRecord: createServerError passes true
        // and createSpeechError passes false.
        AssistantResult result = new AssistantResult();
        result.show = true;
        result.broadcast = true;
        result.continueRecord = broadcast;
        result.title = AppUtils.getString2(resource);
        return result;
    }

    /**
     * 讯飞回调错误
     */
    public static AssistantResult createSpeechError() {
        return createResult(R.string.assistant_itefly_error, false);
    }

    /**
     * 服务器返回语音助手错误
     */
    public static AssistantResult createServerError() {
        return createResult(R.string.assistant_error_server, true);
    }

    /**
     * @return the button
     */
    public ButtonInfo getButton() {
        return button;
    }

    /**
     * @return the list
     */
    public List<ListItem> getList() {
        return list;
    }

    /**
     * @return the autoJump
     */
    public AutoJumpInfo getAutoJump() {
        return autoJump;
    }

    /**
     * @return the id
     */
    public String getResultId() {
        return resultId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 是否有可执行的按钮。
     *
     * @return 如果有，则有可操作按钮。
     */
    public boolean hasButton() {
        // True only when autoJump names "button" and a button object came with it;
        // TextUtils.equals returns false for a null type instead of throwing.
        return autoJump != null && TextUtils.equals("button", autoJump.getType()) && button != null;
    }

    /**
     * 判断列表是否有内容。
     *
     * @return 如果有，则列表至少有一项
     */
    public boolean hasList() {
        // Requires a list-type autoJump whose position is a valid index into list. For example,
        // position 2 with 3 items gives true, while position 3 with 3 items, or position -1, gives
        // false.
        return autoJump != null && TextUtils.equals("list", autoJump.getType()) && autoJump.getPosition() >= 0
                && list != null && list.size() > (autoJump.getPosition());
    }

    /**
     * 是否播报
     */
    public boolean isBroadcast() {
        return broadcast;
    }

    public boolean isContinueRecord() {
        return continueRecord;
    }

    /**
     * @return the exit
     */
    public boolean isExit() {
        return exit;
    }

    /**
     * @return the show
     */
    public boolean isShow() {
        return show;
    }

}
