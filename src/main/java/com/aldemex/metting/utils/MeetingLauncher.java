/*
 * Starts an outgoing audio or video meeting for a group. startMeetingWithPersons uses the given
 * people. startMeetingWithGroup first shows the Wi-Fi tip dialog and, when it resumes, takes every
 * group participant. Both paths create a meeting with a random six-digit number and then register
 * the call through AudioVideoApi.startCall. On success the room is saved in CallManager and its
 * heartbeat is started; then either the one-to-one waiting page opens or the app joins the group
 * meeting. The singleton keeps the group, call type, selection and room id across these
 * asynchronous steps.
 */
package com.aldemex.metting.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.ui.WaitAnswerActivity;
import com.aldemex.metting.ui.WaitOnlyUserActivity;
import com.aldemex.metting.videoaudio.bean.CallMeetingUserBean;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.aldemex.vvsdk.model.VVMeetingInfo;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.store.UserPrefs;
import app.dialog.factory.DialogFactory;
import app.meeting.MeetingManager;
import e.q.h.meeting.ui.MeetingBannerHelper;
import e.q.h.meeting.ui.WifiTipDialogHelper;
import app.util2.Logger;
import app.util2.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@NBSInstrumented
public class MeetingLauncher {
    private static MeetingLauncher instance;
    /**
     * Replaced on every getInstance call, so dialogs and pages from later callbacks use the
     * activity passed most recently.
     */
    private Activity activity;
    private Group group;

    private String roomId;
    private List<PersonDetail> selectedPersons = new ArrayList<>();
    private String callType;//音频还是视频

    private MeetingLauncher() {}

    /**
     * The callback reads the roomId field when the meeting finishes, not the value it had at
     * registration.
     */
    private void cancelWaiting() {
        MeetingManager.Companion.getInstance().setFinishCallback(() -> {
            WaitAnswerActivity.leaveMeetingInBackground(roomId);
            AppPrefs.setFlag("CALL_IsCalling", false);
            LoadingDialogManager.getInstance().dismiss();
        });
    }

    private void createMeeting(int meetingNum) {
        MeetingManager.Companion.getInstance().createMeeting2(meetingNum + "",response -> {
            VVMeetingInfo info = response.getData();
            // A null data object means creation failed, so the loading dialog is closed and the
            // meeting is ended.
            if (info != null) {//是否创建会议成功
                launchAudioOrVideo(info);
            } else {
                LoadingDialogManager.getInstance().dismiss();
                MeetingManager.Companion.getInstance().endMeeting();
                ToastUtils2.showShortToast(activity, AppUtils.getString2(R.string.create_meeting_failed));
            }
        });
    }


    /**
     * Undoes what a successful start sets: the calling flag, the saved room id, the CallManager
     * room and heartbeat, and the meeting.
     */
    private void resetCallState() {
        AppPrefs.setFlag("CALL_IsCalling", false);
        AppPrefs.setStringSetting("call_roomId", "");
        CallManager.getInstance().reset();
        MeetingManager.Companion.getInstance().endMeeting();
    }

    public static MeetingLauncher getInstance(Activity activity) {
        if (instance == null) {
            synchronized (MeetingLauncher.class) {
                if (instance == null) {
                    instance = new MeetingLauncher();
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Prefers the cached person and otherwise builds one from the current user's own fields.
     */
    private PersonDetail getSelfDetail() {
        Me me = Me.get();
        PersonDetail personDetail = Cache.getPersonByAltId(me.id);
        if (personDetail == null) {
            personDetail = new PersonDetail();
            personDetail.id = me.id;
            personDetail.name = me.name;
            personDetail.photoId = me.photoId;
            personDetail.photoUrl = me.photoUrl;
            personDetail.hasOpened = 1;
            personDetail.status = 3;
            personDetail.logoBitmap = me.logoBitmap;
        }
        return personDetail;
    }


    private void registerResumeListener() {

        // The activity must be a FragmentActivity, or this cast throws. The selection is rebuilt
        // when the dialog reports onResume, and any exception during that rebuild is caught and
        // ignored.
        WifiTipDialogHelper.getInstance().showWifiTipDialog((FragmentActivity) activity, new WifiTipDialogHelper.WifiTipCallback() {
            @Override
            public void onResume() {
                try {
                    if (group != null) {
                        if (group.paticipantIds.size() > 0) {
                            refreshSelectedPersons();
                        }
                    }
                } catch(Exception e){

                }
            }

            @Override
            public void onStop() {

            }
        });
    }

    private void refreshSelectedPersons() {
        // Cache lookups can return null, and those nulls stay in the list. launchAudioOrVideo
        // skips them when building ids but still counts them when comparing sizes.
        selectedPersons.clear();
        List<String> ids = group.paticipantIds;
        if (ids != null && ids.size() > 0) {
            for (String uid : group.paticipantIds) {
                uid.equals(getSelfDetail().id);
                selectedPersons.add(Cache.getPersonByAltId(uid));
            }
            Logger.info("AVMEETING","group.paticipantIds.size() = "+group.paticipantIds.size() + " --------- selectedPersons.size() = "+selectedPersons.size());
            // This path goes straight to meeting creation without choosing a meeting size.
            startCreatingMeeting();
        }
    }
    //打开电话等待页
    private void openWaitOnlyPage(VVMeetingInfo info,String errorMsg) {
        Intent intent = new Intent(activity, WaitOnlyUserActivity.class);
        intent.putExtra("CALL_Type", callType);
        intent.putExtra("errorMsg", errorMsg);

        Bundle bundle = new Bundle();
        CallMeetingUserBean creator = new CallMeetingUserBean();
        // Requires at least one participant. The first participant id is taken as the callee,
        // while the name shown is the group name.
        String userId = group.paticipantIds.get(0);
        PersonDetail person = Cache.getPersonByAltId(userId);
        creator.setUserImgUrl(person != null ? person.photoUrl : null);
        creator.setUserName(group.groupName);
        creator.setUserId(userId);
        bundle.putSerializable("CALL_Creator", creator);

        // The meeting info reaches the waiting page through the global cache, not through the
        // intent.
        GlobalCache.getInstance().putCached("MeetingInfo", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void launchAudioOrVideo(VVMeetingInfo info) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < selectedPersons.size(); i++) {
            if (selectedPersons.get(i) != null) {
                list.add(selectedPersons.get(i).id);
            }

        }
        // Any callType other than "audio" is treated as video.
        int meetingType = callType.equals("audio") ? 1 : 2;
        // Gives 1 when every participant is selected, else 2; for example, 2 selected from a
        // 3-person group gives 2.
        int isSpecifyMember = selectedPersons.size() == group.paticipantIds.size() ? 1 : 2;

        String inputString = new Gson().toJson(list);

        Logger.info("AVMEETING","inputString = "+inputString);

        // The selected ids and the group id are persisted in the audiovideo preferences before the
        // request is sent.
        PrefsHelper.putString(activity, "audiovideo", "selectedPersons", inputString);
        PrefsHelper.putString(activity, "audiovideo", "groupId", group.groupId);

        AudioVideoApi.startCall(group, meetingType, isSpecifyMember, list, "", "",info.getRoomNumber(),info.getPassword(), new Response.Callback2<RoomInfo>() {
            @Override
            protected void onError(NetworkException exception) {
                LoadingDialogManager.getInstance().dismiss();
                resetCallState();
                Logger.error("AVMEETING", "exception = " + exception.getErrorMessage());
                DialogFactory.createSimpleDialog(activity,"",exception.getErrorMessage(),AppUtils.getString2(R.string.sure),null);
            }

            @Override
            protected void onSuccess(RoomInfo response) {
                LoadingDialogManager.getInstance().dismiss();
                Logger.info("AVMEETING","launchAudioOrVideo  response = "+response.toString());
                // For one-to-one calls, a server error message still opens the waiting page
                // showing that message, and no room or heartbeat is set up.
                if (group.groupType == Group.SINGLE_GROUP && !TextFormatUtil.isEmpty(response.getErrorMsg())) {
                    openWaitOnlyPage(info,response.getErrorMsg());
                    return;
                }
                roomId = response.roomId;
                if (TextFormatUtil.isEmpty(roomId)) {
                    Logger.error("AVMEETING","roomId = null");
                    LoadingDialogManager.getInstance().dismiss();
                    resetCallState();
                    DialogFactory.createSimpleDialog(activity,"",AppUtils.getString2(R.string.create_meeting_failed),AppUtils.getString2(R.string.sure),null);
                    return;
                }
                PrefsHelper.putString(activity, "audiovideo", "roomId", roomId);

                AppPrefs.setFlag("CALL_IsCalling", true);
                AppPrefs.setStringSetting("call_roomId", roomId);
                CallManager.getInstance().saveRoom(response);
                // Order matters here. stopHeartbeat clears the stop flag and drops an old tick,
                // then scheduleHeartbeat posts the first tick with no delay. The reverse order
                // would cancel the new loop at once.
                CallManager.getInstance().stopHeartbeat();
                CallManager.getInstance().scheduleHeartbeat(roomId, 0);
                if (group.groupType == Group.SINGLE_GROUP) {

                    openWaitOnlyPage(info,"");
                }else {

                    MeetingBannerHelper.getInstance().loadBanner();
                    LoadingDialogManager.getInstance().showLoadingDialog(activity, AppUtils.getString2(R.string.going_to_meeting));
                    // The last argument turns video on for any call type other than audio.
                    MeetingManager.Companion.getInstance().joinMeeting2(
                            activity,
                            info.getRoomNumber(),
                            info.getPassword(),
                            !callType.equals("audio")
                    );

                    cancelWaiting();
                    // After 3 seconds the loading dialog is closed, and the current activity is
                    // finished if it is a waiting page.
                    MainHandler2.getInstance().postDelayed(() -> {
                        LoadingDialogManager.getInstance().dismiss();
                        if (activity != null && (activity instanceof WaitAnswerActivity ||
                                activity instanceof WaitOnlyUserActivity)) {
                            activity.finish();
                        }
                    }, 3000);
                }

                Logger.error("AVMEETING" ,"-----后台会议发起接口请求成功 launchAudioOrVideo----");
            }
        });
    }
    //根据话务方数来定义会议方数
    private void chooseMeetingNumber() {
        // Picks the smallest configured size that fits the selection plus the caller. For example,
        // "3,10,5" with 4 people sorts to 3,5,10 and needs 5, so 5 is chosen; if none fits, the
        // value stays 0.
        String avconfstr = UserPrefs.getInstance().getAvConfCount();
        String[] strconf = avconfstr.split(",");
        // A numeric sort keeps "10" from coming before "5", as it would in string order.
        Arrays.sort(strconf, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                Integer l = Integer.valueOf(Integer.parseInt(lhs));
                Integer r = Integer.valueOf(Integer.parseInt(rhs));
                return l.compareTo( r);
            }
        });
        int realAvConfCount = 0;
        for (int i = 0; i < strconf.length; i++) {
            int confcount = 0;
            try {
                confcount = Integer.parseInt(strconf[i]);//会议方数
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (confcount >= (selectedPersons.size() + 1)) {
                realAvConfCount = confcount;
                break;
            }
        }
        if ("demo_user01".equals(com.melvenix.android.data.prefs.UserPrefs.getJobNo())) {
            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), "选择" + (selectedPersons.size() + 1) + "；会议方数：" + realAvConfCount);
        }
        startCreatingMeeting();
    }

    private void startCreatingMeeting() {
        LoadingDialogManager.getInstance().showLoadingDialog(activity, AppUtils.getString2(R.string.creating_meeting));
        // 100000---999999
        int num = (int) ((Math.random() * 9 + 1) * 100000);
        // A random r in [0, 1) maps to (r * 9 + 1) * 100000, truncated; r = 0.5 gives 550000,
        // which is passed on as a string.
        createMeeting(num);
    }

    /**
     * Copies the given people into the held list, so later changes to the caller's list do not
     * affect this call.
     */
    public void startMeetingWithPersons(Group group , List<PersonDetail> selectedPersons , String callType) {
        this.group = group;
        this.callType = callType;
        this.selectedPersons.clear();
        this.selectedPersons.addAll(selectedPersons) ;
        chooseMeetingNumber();
    }

    public void startMeetingWithGroup(Group group , String callType) {
        this.group = group;
        this.callType = callType;
        // Nothing is created until the Wi-Fi tip dialog reports onResume.
        registerResumeListener();
    }



}
