/*
 * Pairs four timeline kinds with display names that are read from string resources once, when the
 * enum is initialized. getDisplayName returns that stored text, so later changes to resources or
 * language are not reflected.
 */
package com.melvenix.android.data;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

public enum StatusCategory {

    publicTimeline(AppHelper.getString3(R.string.fag_myself_moreview_148902877864457333_text)),
    friendsTimeline(AppHelper.getString3(R.string.timeline_type_follow)),
    hotsTimeline(AppHelper.getString3(R.string.timeline_type_discussion)),
    bulletinTimeline(AppHelper.getString3(R.string.timeline_type_bulletin));

    public String getDisplayName() {
        return mDisplayName;
    }

    StatusCategory(String displayName) {
        mDisplayName = displayName;
    }

    private String mDisplayName;
}
