/*
 * Maps push message types to meeting push handlers, with a no-op handler for any unknown type, and
 * classifies push and meeting types.
 */
package e.q.h.meeting.ui;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aldemex.metting.videoaudio.impl.AvPushHandler;
import com.aldemex.metting.videoaudio.push.MeetingPushCallback;

import org.json.JSONObject;

public class MeetingPushFactory {

    @NonNull
    public static MeetingPushCallback createPushHandler(String pushMessageType) {
        // Matching is exact and case-sensitive, and a null type throws NullPointerException from
        // the string switch.
        switch (pushMessageType) {
            case "aldemexVideoMeeting":
            case "aldemexAideoMeeting":
                return new AvPushHandler();
        }
        return new NoOpPushHandler();

    }

    public static boolean isMeetingPushType(String pushType) {
        if (TextUtils.isEmpty(pushType)) return false;
        // Unlike the factory switch, this check ignores case, and it returns false for a null or
        // empty type.
        return pushType.equalsIgnoreCase("aldemexVideoMeeting") || pushType.equalsIgnoreCase("aldemexAideoMeeting");
    }

    public static boolean isVideoMeetingType(int meetingType) {
        return meetingType == 7;
    }

    public static class NoOpPushHandler implements MeetingPushCallback {

        @Override
        public void onPush(JSONObject object, long timeout) {
            // No-op
        }

    }

}
