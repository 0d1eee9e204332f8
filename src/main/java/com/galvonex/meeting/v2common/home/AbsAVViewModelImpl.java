package com.galvonex.meeting.v2common.home;

import android.app.Activity;
import androidx.lifecycle.ViewModel;
import android.content.Intent;
import android.util.Pair;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveRole;
import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.v2common.helper.HeartBeatHelper;
import com.galvonex.meeting.v2common.request.AbsStartCtoModel;

/**
 * The part the live and the video meeting view models share: joining and the heart beat, the
 * closing and end of the meeting, the pause around phone calls and the floating window.
 */
public abstract class AbsAVViewModelImpl extends ViewModel implements IAVViewModel {

    private final AbsStartCtoModel startModel;

    /**
     * Whether leaving the screen ends the meeting; cleared while it goes on in the floating window.
     */
    private boolean destroyMeeting = true;
    private boolean pausedMic;
    private boolean pausedSpeaker;

    protected AbsAVViewModelImpl(AbsStartCtoModel startModel) {
        this.startModel = startModel;
    }

    protected abstract HeartBeatHelper getHeartBeatHelper();

    protected abstract void refreshOnlineUser();

    protected abstract void goToOpenFloatBall(boolean click, int posX, int posY);

    protected abstract void closeFloatBall();

    @Override
    public void setSubViews(ILiveRootView[] viewArray) {
        getBaseDataInstance().getRootViews().setValue(viewArray);
    }

    /**
     * Starts the heart beat; each meeting then joins its room through its ready helper.
     */
    @Override
    public void loginAndJoin() {
        HeartBeatHelper heartBeat = getHeartBeatHelper();
        if (heartBeat != null) {
            heartBeat.start(startModel.getYzjRoomId(), new HeartBeatHelper.HeartBeatListener() {
                @Override
                public void onMeetingEnd() {
                    MeetingRoomManager.getInstance().destroy();
                    processMeetingEnd();
                }

                @Override
                public void onUserChanged() {
                    refreshOnlineUser();
                }

                @Override
                public void onRejoin() {
                    loginAndJoin();
                }
            });
        }
    }

    @Override
    public void refresh() {
        refreshOnlineUser();
    }

    @Override
    public void readyClose() {
        getBaseDataInstance().getCommonDialog().setValue(
                new Pair<AbsAVDataInstance.CommonDialogType, String>(
                        isCreator() ? AbsAVDataInstance.CommonDialogType.DESTROY : AbsAVDataInstance.CommonDialogType.EXIT, null));
    }

    @Override
    public void onNewIntent() {
        closeFloatBall();
        setDestroyMeeting(true);
        getBaseDataInstance().getNeedUpdate().setValue(true);
    }

    /**
     * Mutes the mic and the speaker while a phone call rings in; {@link #resumeLive()} restores them.
     */
    @Override
    public void pauseLive() {
        MeetingRoomManager manager = MeetingRoomManager.getInstance();
        pausedMic = manager.isMicOpen();
        pausedSpeaker = manager.isSpeakerOn();
        manager.enableMic(false);
        manager.enableSpeaker(false);
    }

    @Override
    public void resumeLive() {
        MeetingRoomManager manager = MeetingRoomManager.getInstance();
        manager.enableMic(pausedMic);
        manager.enableSpeaker(pausedSpeaker);
    }

    @Override
    public void goToFeedBack(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The meeting is over: the heart beat stops, the floating window goes and the screen asks for feedback.
     */
    protected void processMeetingEnd() {
        HeartBeatHelper heartBeat = getHeartBeatHelper();
        if (heartBeat != null) {
            heartBeat.stop();
        }
        closeFloatBall();
        getBaseDataInstance().getFeedbackRequired().setValue(true);
    }

    protected boolean isDestroyMeeting() {
        return destroyMeeting;
    }

    protected void setDestroyMeeting(boolean destroyMeeting) {
        this.destroyMeeting = destroyMeeting;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (destroyMeeting) {
            HeartBeatHelper heartBeat = getHeartBeatHelper();
            if (heartBeat != null) {
                heartBeat.stop();
            }
        }
    }

    /**
     * Told how joining the room goes: the loading message shows until it ends; a failure asks the
     * user to leave.
     */
    public class StartStateCallback {

        public void onRoleReady(LiveRole role) {
        }

        public void onSuccess() {
            getBaseDataInstance().getToastMessage().setValue(null);
            refresh();
        }

        public void onFail(String message) {
            getBaseDataInstance().getToastMessage().setValue(null);
            getBaseDataInstance().getCommonDialog().setValue(
                    new Pair<AbsAVDataInstance.CommonDialogType, String>(AbsAVDataInstance.CommonDialogType.INIT_FAIL, message));
        }
    }
}
