/*
 * Provides a Banner whose open does nothing and whose title and content are null, for subclasses
 * to override.
 */
package com.galvonex.meeting.v2common.push.banner;

import androidx.fragment.app.FragmentActivity;

public class AbsBannerImpl implements Banner {
    public void open(FragmentActivity activity) {
    }

    public String getContent() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
