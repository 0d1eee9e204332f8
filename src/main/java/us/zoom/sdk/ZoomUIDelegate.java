package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public interface ZoomUIDelegate {

    boolean onClickInviteButton(Context context, List<MeetingInviteMenuItem> items);

    void afterMeetingMinimized(Activity activity);
}
