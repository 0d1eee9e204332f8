/*
 * Routes meeting entry points: app icons, system shares and deep links. Three lazily built sets
 * hold lowercase app ids and action names, so the is-checks match in any case, while the handle
 * methods switch on the exact strings they receive. App icons open a bottom chooser for audio or
 * video meetings; the voice app does so only when the user setting and the group's talk value
 * allow it. Links create audio meetings or join a room by id.
 */
package e.q.h.meeting.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.IconBottomDialog;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.videoaudio.impl.AudioMeetingCreator;
import com.aldemex.metting.videoaudio.impl.MeetingJoiner;
import com.aldemex.metting.videoaudio.impl.VideoMeetingCreator;
import com.galvonex.im.chat.ui.ChatActivity;

import app.store.UserPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @desc : 会议路由
 */
public class MeetingRouter {

    /**
     * Filled once by the matching getter on first use; every entry is lowercase.
     */
    private static Set<String> meetingAppIds;
    private static Set<String> meetingActions;
    private static Set<String> createVoiceActions;

    private static Set<String> getMeetingAppIds() {
        if (meetingAppIds == null) {
            meetingAppIds = new HashSet<>();
            meetingAppIds.add("voicemeetingapp".toLowerCase());
            meetingAppIds.add("liveapp".toLowerCase());
            meetingAppIds.add("callmeetingapp".toLowerCase());
        }
        return meetingAppIds;
    }

    private static Set<String> getMeetingActions() {
        if (meetingActions == null) {
            meetingActions = new HashSet<>();
            // Entries are lowercased, so 'liveReservation' is stored as 'livereservation'.
            meetingActions.add("live".toLowerCase());
            meetingActions.add("liveReservation".toLowerCase());
            meetingActions.add("createvoicemeeting".toLowerCase());
            meetingActions.add("joinvoicemeeting".toLowerCase());
            meetingActions.add("voiceMeeting".toLowerCase());
            meetingActions.add("createLive".toLowerCase());
            meetingActions.add("createVideoMeeting".toLowerCase());
            meetingActions.add("videoMeeting".toLowerCase());
        }
        return meetingActions;
    }

    private static Set<String> getCreateVoiceActions() {
        if (createVoiceActions == null) {
            createVoiceActions = new HashSet<>();
            createVoiceActions.add("createvoicemeeting".toLowerCase());
        }
        return createVoiceActions;
    }

    /**
     * action must be non-null. For example, 'CreateVoiceMeeting' matches because both sides are
     * lowercased.
     */
    public static boolean isCreateVoiceAction(String action) {
        return getCreateVoiceActions().contains(action.toLowerCase());
    }

    /**
     * ID must be non-null; the lookup ignores case.
     */
    public static boolean isMeetingApp(String ID) {
        return getMeetingAppIds().contains(ID.toLowerCase());
    }

    public static boolean isMeetingAction(String action) {
        return getMeetingActions().contains(action.toLowerCase());
    }

    private static boolean canUseMeeting(int groupTalk) {
        // True only when the user's group-talk setting is "1" and groupTalk is 1 or 2. For
        // example, setting "1" with groupTalk 0 gives false.
        return UserPrefs.getInstance().getGroupTalk().equals("1")
                && (groupTalk == 2 || groupTalk == 1);
    }

    /**
     * 处理应用图标直接跳转
     */
    public static void handleMeetingApp(String ID, FragmentActivity activity, Group group, PersonDetail creator, int groupTalk) {
        // Exact match on lowercase ids: 'VoiceMeetingApp' passes isMeetingApp but matches no case
        // here, so nothing happens. A null ID throws NullPointerException.
        switch (ID) {
            case "voicemeetingapp":
                // Only the voice app is gated; a refused user gets a toast instead of the chooser.
                if (canUseMeeting(groupTalk)) {
                    showMeetingChooser(group, activity, creator);
                } else {
                    ToastUtils2.showResToast(MelvenixApplication.getAppContext(), R.string.toast_60);
                }
                break;
            case "liveapp":
            // These ids open the chooser without the group-talk check.
            case "callmeetingapp":
                showMeetingChooser(group, activity, creator);
                break;
        }
    }

    /**
     * 处理系统分享的跳转
     */
    public static void createVoiceMeeting(FragmentActivity activity, String action, JSONObject object) {
        // A null or empty action returns early. Only the exact 'createvoicemeeting' starts an
        // audio meeting from the JSON.
        if (TextUtils.isEmpty(action)) return;
        switch (action) {
            case "createvoicemeeting": {
                new AudioMeetingCreator().startFromJson(activity, object);
                break;
            }
            default:
                break;
        }
    }

    /**
     * deeplink
     */
    public static void handleMeetingDeepLink(String action, FragmentActivity activity, Map<String, String> params, Uri data) {
        // Requires a non-null action. Cases use exact camel-case spelling, so 'voiceMeeting' joins
        // a room, but 'voicemeeting', though accepted by isMeetingAction, matches no case.
        if (params == null) return;
        switch (action) {
            case "live":
                break;
            case "liveReservation":
                break;
            case "createvoicemeeting":
                new AudioMeetingCreator().startFromUri(activity, data);
                break;
            case "joinvoicemeeting":
                // The room id comes from the yzjRoomId parameter; a missing key passes null to
                // MeetingJoiner.
                new MeetingJoiner(params.get("yzjRoomId")).start(activity);
                break;
            case "voiceMeeting":
                new MeetingJoiner(params.get("yzjRoomId")).start(activity);
                break;
            case "createLive":
                break;
            case "createVideoMeeting":
                break;
            case "videoMeeting":
                new MeetingJoiner(params.get("yzjRoomId")).start(activity);
                break;
        }


    }

    /**
     * Builds a two-item bottom dialog whose clicks are told apart by comparing id with the label
     * string resources.
     */
    private static void showMeetingChooser(Group group, FragmentActivity activity, PersonDetail creator) {
        IconBottomDialog dialog = new IconBottomDialog(activity);
        dialog.setItemClickListener(new IconBottomDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                switch (id) {
                    case R.string.meeting_audio: {
                        // With no group inside a chat screen, a greeting is sent instead of
                        // creating a meeting.
                        if (group == null && activity instanceof ChatActivity) {
                            ((ChatActivity) activity).sendGreeting();
                        } else {
                            new AudioMeetingCreator().startFromGroup(activity, group, creator);
                        }
                        // Chat screens record the choice: 0 for audio, 1 for video, and 2 on
                        // cancel below.
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackVoiceConferenceClick(0);
                        }
                        break;
                    }
                    case R.string.meeting_video: {
                        if (group == null && activity instanceof ChatActivity) {
                            ((ChatActivity) activity).sendGreeting();
                        } else {
                            new VideoMeetingCreator().startFromGroup(activity, group, creator);
                        }
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).trackVoiceConferenceClick(1);
                        }
                        break;
                    }
                }
            }
        });
        dialog.setCancelListener(new IconBottomDialog.CancelListener() {
            @Override
            public void onCancel() {
                if (activity instanceof ChatActivity) {
                    ((ChatActivity) activity).trackVoiceConferenceClick(2);
                }
            }
        });
        // Each pair holds a label resource id and icon style 0. The click switch above compares id
        // against these same label ids.
        ArrayList<Pair<Integer, Integer>> items = new ArrayList<>();
        int iconStyle = 0;
        items.add(new Pair(R.string.meeting_audio, iconStyle));
        items.add(new Pair(R.string.meeting_video, iconStyle));
        dialog.setItems(items);
        dialog.show();


    }

}
