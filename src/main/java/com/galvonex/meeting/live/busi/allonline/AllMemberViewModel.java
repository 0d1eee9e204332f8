/*
 * Holds the shared state for the live meeting member tabs: the room id and four LiveData streams
 * that the online and invited fragments observe. Forbidding a member, which is the online tab's
 * remove action, first goes through MeetingStatistics.forbid. Only on success does it report to
 * the server, update the shared member holder and publish the request. Inviting again sends a
 * request and publishes a toast text on success.
 */
package com.galvonex.meeting.live.busi.allonline;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.galvonex.meeting.live.busi.ing.bean.LivingMemberHolder;
import com.galvonex.meeting.live.request.LiveRequestApi;
import com.galvonex.meeting.tencent.GroupMessageCallback;
import com.galvonex.meeting.tencent.MeetingStatistics;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.request.ActionCallback;
import com.galvonex.meeting.v2common.track.EventTracker;

public class AllMemberViewModel extends ViewModel {

    private MutableLiveData<String> toastData;
    private MutableLiveData<Integer> onlineCountData;
    private MutableLiveData<Integer> invitedCountData;
    private MutableLiveData<MicRequest> forbiddenMemberData;

    private String yzjRoomId;

    AllMemberViewModel(String yzjRoomId) {
        toastData = new MutableLiveData<>();
        onlineCountData = new MutableLiveData<>();
        invitedCountData = new MutableLiveData<>();
        forbiddenMemberData = new MutableLiveData<>();
        this.yzjRoomId = yzjRoomId;
    }

    /**
     * Passes the room id in through the factory. ViewModelProviders keeps one instance per
     * activity, so the id takes effect only when no instance exists yet for that activity.
     */
    public static AllMemberViewModel obtainForRoom(FragmentActivity activity, String yzjRoomId) {
        return ViewModelProviders.of(activity, new AllMemberViewModelFactory(yzjRoomId)).get(AllMemberViewModel.class);
    }

    /**
     * Returns the instance already stored for the activity. The only constructor needs a room id,
     * so obtainForRoom should have run first for that activity.
     */
    public static AllMemberViewModel obtainForActivity(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(AllMemberViewModel.class);
    }

    void forbidMember(final MicRequest micRequest) {
        MeetingStatistics.forbid(micRequest.getUserId(), new GroupMessageCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                EventTracker.getInstance().track("MeetingLive_Forbid");
                // The server call uses a plain ActionCallback, so its outcome does not affect the
                // local steps that follow.
                LiveRequestApi.forbid(yzjRoomId, micRequest.getUserId(), new ActionCallback());
                LivingMemberHolder.getInstance().forbidMember(micRequest);
                // Published last, after the holder has been updated, so observers in both tabs
                // react to a state that already reflects the forbid. setValue must run on the main
                // thread.
                forbiddenMemberData.setValue(micRequest);
            }
        });
    }

    MutableLiveData<String> getToastData() {
        return toastData;
    }

    MutableLiveData<Integer> getInvitedCountData() {
        return invitedCountData;
    }

    MutableLiveData<Integer> getOnlineCountData() {
        return onlineCountData;
    }

    MutableLiveData<MicRequest> getForbiddenMemberData() {
        return forbiddenMemberData;
    }

    void inviteAgain(final MicRequest micRequest) {
        // Tracked before the request is sent, so the event is counted even if the request fails.
        // The toast is set only on success.
        EventTracker.getInstance().track("MeetingLive_InviteAgain");
        LiveRequestApi.inviteAgain(yzjRoomId, micRequest.getUserId(), new ActionCallback() {
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                toastData.setValue(ResourceUtils.getString(R.string.meeting_toast_invite_again_success));
            }
        });
    }
}
