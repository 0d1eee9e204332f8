/*
 * Builds a banner for several meetings whose open shows MeetingListActivity with the items given
 * at construction.
 */
package com.galvonex.meeting.v2common.push.banner;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.v2common.push.list.IMeetingItem;
import com.galvonex.meeting.v2common.push.list.MeetingListActivity;

import java.util.List;

public class MultiMeetingBannerImpl extends AbsMeetingBannerImpl {

    private List<IMeetingItem> iMeetingItems;

    public MultiMeetingBannerImpl(String title, String content, List<IMeetingItem> iMeetingItems) {
        super(title, content);
        this.iMeetingItems = iMeetingItems;
    }

    @Override
    public void open(FragmentActivity activity) {
        // No filtering happens here: every item handed to the constructor goes to the list screen.
        MeetingListActivity.start(activity, iMeetingItems);
    }
}
