/*
 * Adds a room id and a creator name to the banner base and builds banner text from string
 * resources; the class stays abstract for subclasses to complete.
 */
package com.galvonex.meeting.v2common.push.banner;

import androidx.annotation.StringRes;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;

public abstract class DefaultMeetingBannerImpl extends AbsMeetingBannerImpl {

    private String roomId;
    private String creatorName;

    public DefaultMeetingBannerImpl(String title, String content, String roomId, String creatorName) {
        super(title, content);
        this.roomId = roomId;
        this.creatorName = creatorName;
    }

    /**
     * Picks the self-created message, ignoring name, when Me reports creatorUid as the current
     * user, and otherwise the message naming the creator; both insert the string behind unitRes.
     */
    public static String formatBannerContent(String name, String creatorUid, @StringRes int unitRes) {
        if (Me.get().isCurrentMe(creatorUid))
            return ResourceUtils.getFormattedString(R.string.meeting_banner_content_single_me, ResourceUtils.getString(unitRes));
        else
            return ResourceUtils.getFormattedString(R.string.meeting_banner_format_content_single, name, ResourceUtils.getString(unitRes));
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getRoomId() {
        return roomId;
    }
}
