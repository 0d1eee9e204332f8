/*
 * Runs an in-progress video meeting as an Android ViewModel. On construction it registers command,
 * member-status and audio listeners with the shared MeetingRoomManager, and onCleared removes them
 * again. Room events and server replies carry user ids. MeetingUrlHelper turns those ids into
 * MicRequest persons, which go both to the people manager and to VideoShowHelper. VideoShowHelper
 * reports main and sub video changes back through ShowHelperCallback into VideoDataInstance.
 * Camera, mic and speaker flags mirror the room manager and change only after the room has been
 * entered. loginAndJoin starts the lazily built VideoReadyHelper, and close tears the room down.
 */
package com.galvonex.meeting.video2.busi.ing.home.vm;

import android.app.Activity;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.util.SparseArray;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.tencent.AudioCallbackAdapter;
import com.galvonex.meeting.tencent.AudioListener;
import com.galvonex.meeting.tencent.CommandCallbackAdapter;
import com.galvonex.meeting.tencent.CommonCmdListener;
import com.galvonex.meeting.tencent.GroupMessageCallback;
import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.tencent.MeetingStatistics;
import com.galvonex.meeting.tencent.MemberStatusAdapter;
import com.galvonex.meeting.tencent.MemberStatusListener;
import com.galvonex.meeting.v2common.helper.HeartBeatHelper;
import com.galvonex.meeting.v2common.helper.LiveResourceReleaser;
import com.galvonex.meeting.v2common.helper.MeetingUrlHelper;
import com.galvonex.meeting.v2common.home.AbsAVDataInstance;
import com.galvonex.meeting.v2common.home.AbsAVViewModelImpl;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.request.DataCallback;
import com.galvonex.meeting.v2common.request.ActionCallback;
import com.galvonex.meeting.v2common.track.EventTracker;
import com.galvonex.meeting.video2.busi.ing.VideoFloatBall;
import com.galvonex.meeting.video2.busi.ing.helper.VideoHeartBeatHelper;
import com.galvonex.meeting.video2.busi.ing.helper.VideoReadyHelper;
import com.galvonex.meeting.video2.busi.ing.helper.VideoShowHelper;
import com.galvonex.meeting.video2.busi.member.VideoMemberSelector;
import com.galvonex.meeting.video2.request.VideoRequestHelper;
import com.galvonex.meeting.video2.request.model.VideoCtoModel;
import com.galvonex.meeting.video2.request.model.VideoUserStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoViewModelImpl extends AbsAVViewModelImpl implements IVideoViewModel {
    /**
     * Request code matched in onActivityResult to read the member selector's removed and invited
     * ids.
     */
    public static final int REQ_CODE_MEMBER = 1111;
    /**
     * The three flags start true and are overwritten from the room manager in refresh(). The
     * toggle methods compare against them, so a stale flag turns a toggle into a no-op.
     */
    private boolean enableCamera = true;
    private boolean enableSpeaker = true;
    private boolean enableMic = true;
    private VideoCtoModel videoCtoModel;
    private VideoReadyHelper videoReadyHelper;
    /**
     * Holds every known participant. Online, offline, invited, self and creator entries are all
     * fed in from resolved MicRequest persons.
     */
    private AllPeopleManager iAllPeople = new AllPeopleManagerImpl();
    /**
     * Turns user ids into MicRequest persons through callbacks. Every person added to the people
     * list or the display passes through it first.
     */
    private MeetingUrlHelper personSyncHelper = new MeetingUrlHelper();
    private VideoDataInstance videoDataInstance = new VideoDataInstance();

    // 界面逻辑操作
    private VideoShowHelper videoShowHelper = new VideoShowHelper();
    /**
     * The listener instances are kept in fields so that onCleared can unregister exactly the
     * objects init registered.
     */
    private MemberStatusListener myMemberStatusCallback = new MemberStatusCallback();
    private CommonCmdListener onTencentCmdCallback = new CmdCallback();
    private AudioListener onTencentAudioCallback = new AudioCallback();

    /**
     * Calls init at once, so listeners are live and self/creator lookups start as soon as the
     * ViewModel exists.
     */
    public VideoViewModelImpl(VideoCtoModel videoCtoModel) {
        super(videoCtoModel);
        this.videoCtoModel = videoCtoModel;
        init();
    }

    /**
     * Both the display helper and the people manager receive the same resolved list, which keeps
     * the two views of invitees in step.
     */
    private void addInvitee(List<String> invitedIds) {
        personSyncHelper.syncPersons(invitedIds, new MeetingUrlHelper.PersonListCallback() {
            @Override
            public void onPersons(List<MicRequest> persons) {
                videoShowHelper.addInvitees(persons);
                iAllPeople.addInvitees(persons);
            }
        });
    }

    /**
     * The current user is always resolved as self. The creator is resolved separately only when
     * someone else created the meeting; otherwise the creator would be added twice.
     */
    private void addMeAndCreator() {
        personSyncHelper.syncPerson(videoCtoModel.getProviderUsrId(), new MeetingUrlHelper.PersonCallback() {
            @Override
            public void onPerson(MicRequest person) {
                iAllPeople.addSelf(person);
                videoShowHelper.addSelf(person, isCreator());
            }
        });
        if (!isCreator()) {
            personSyncHelper.syncPerson(videoCtoModel.getCreatorUid(), new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest person) {
                    iAllPeople.addPerson(person);
                    videoShowHelper.addCreator(person, true);
                }
            });
        }
    }

    /**
     * Returns the instance already scoped to this activity. The class has no no-argument
     * constructor for the default factory, so the two-argument overload must have created it
     * first.
     */
    public static IVideoViewModel get(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(VideoViewModelImpl.class);
    }

    /**
     * If an instance already exists for the activity, the provider returns it and the given model
     * is ignored. The factory only runs on first creation.
     */
    public static IVideoViewModel get(FragmentActivity fragmentActivity, VideoCtoModel videoCtoModel) {
        return ViewModelProviders.of(fragmentActivity, VideoViewModelFactory.forModel(videoCtoModel)).get(VideoViewModelImpl.class);
    }

    /**
     * Built once on first use and reused afterwards. Integer.valueOf throws NumberFormatException
     * if the provider room id is not numeric.
     */
    private VideoReadyHelper getVideoReadyHelper() {
        if (videoReadyHelper == null) {
            VideoReadyHelper.Builder builder = new VideoReadyHelper.Builder()
                    .setRoomId(Integer.valueOf(videoCtoModel.getProviderRoomId()))
                    .setCreatorUid(videoCtoModel.getCreatorUid())
                    .setProviderUsrId(videoCtoModel.getProviderUsrId())
                    .setProviderUsrToken(videoCtoModel.getProviderUsrToken());
            // Only the creator's helper carries the invitation id.
            if (isCreator()) {
                builder.setInvitationId(videoCtoModel.getInvitationId());
            }
            videoReadyHelper = builder.build();
            videoReadyHelper.setStartStateCallback(new StartStateCallback());
        }
        return videoReadyHelper;
    }

    private void init() {
        videoShowHelper.setCallback(new ShowHelperCallback());

        MeetingRoomManager.getInstance()
                .getCallbackRegistry()
                .addCmdCallback(onTencentCmdCallback)
                .addMemberCallback(myMemberStatusCallback)
                .addAudioCallback(onTencentAudioCallback);
        addMeAndCreator();
    }

    /**
     * Wraps a single id so both removal paths share the list version.
     */
    private void remove(String userId) {
        remove(Collections.singletonList(userId));
    }

    /**
     * Removes the ids from the people list and the video display together, so neither keeps a
     * participant the other dropped.
     */
    private void remove(List<String> removedIds) {
        iAllPeople.remove(removedIds);
        videoShowHelper.remove(removedIds);
    }

    /**
     * Order matters: local resources are released, the server room is left, and the heartbeat
     * stops before the room manager is destroyed.
     */
    @Override
    public void close() {
        LiveResourceReleaser.getInstance().release();
        VideoRequestHelper.leaveRoom(videoCtoModel.getYzjRoomId());
        VideoHeartBeatHelper.getInstance().stop();
        if (!isCreator()) {
            // 不是视频主持者，等结束回调后再销毁
            MeetingStatistics.onLeave(new GroupMessageCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    MeetingRoomManager.getInstance().destroy();
                }
            });
        } else {
            // The creator destroys the room immediately and then runs the meeting-end handling
            // from the base class.
            MeetingRoomManager.getInstance().destroy();
            processMeetingEnd();
        }

        // Tracked after either branch. isCreator reads only the current user and creator uid, so
        // it still works after the room is destroyed.
        EventTracker.create(isCreator()).track("MeetingVideo_Exit");
    }

    @Override
    protected void closeFloatBall() {
        VideoFloatBall.getInstance().hide();
    }

    @Override
    public void enableCamera() {
        // Flips the flag. For example, with the flag true, enableCamera(false) runs, the flag
        // becomes false, and the event is tracked. Outside the room the flag stays true and
        // nothing is tracked.
        enableCamera(!enableCamera);
        if (!enableCamera) {
            EventTracker.create(isCreator()).track("MeetingVideo_Camera");
        }
    }

    @Override
    public void enableCamera(boolean enable) {
        // Returning early on an unchanged value avoids redundant room calls and repeated data
        // updates.
        if (enableCamera == enable) {
            return;
        }

        // Outside the room the request is dropped. The flag and the published value stay
        // unchanged, so a later call retries the same change.
        if (MeetingRoomManager.getInstance().isEnterRoom()) {
            MeetingRoomManager.getInstance().enableCamera(enable);
            enableCamera = enable;
            videoDataInstance.getCameraData().setValue(enableCamera);
        }
    }

    @Override
    public void enableMic() {
        // Same toggle pattern as the camera. The mute event is tracked only when the mic ends up
        // off.
        enableMic(!enableMic);
        if (!enableMic) {
            EventTracker.create(isCreator()).track("MeetingVideo_Mute");
        }
    }

    @Override
    public void enableMic(boolean enable) {
        if (enableMic == enable) {
            return;
        }

        // The room manager is switched first, and only then is the local flag stored and
        // published.
        if (MeetingRoomManager.getInstance().isEnterRoom()) {
            MeetingRoomManager.getInstance().enableMic(enable);
            enableMic = enable;
            videoDataInstance.getMicData().setValue(enableMic);
        }
    }

    @Override
    public void enableSpeaker() {
        // Same toggle pattern. The speaker event is tracked only when the speaker ends up off.
        enableSpeaker(!enableSpeaker);
        if (!enableSpeaker) {
            EventTracker.create(isCreator()).track("MeetingVideo_Speaker");
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        if (enableSpeaker == enable) {
            return;
        }

        // Outside the room the speaker flag is left as it was.
        if (MeetingRoomManager.getInstance().isEnterRoom()) {
            MeetingRoomManager.getInstance().enableSpeaker(enable);
            enableSpeaker = enable;
            videoDataInstance.getSpeakerData().setValue(enableSpeaker);
        }
    }

    @Override
    public AllPeopleManager getAllPeople() {
        return iAllPeople;
    }

    @Override
    public AbsAVDataInstance getBaseDataInstance() {
        return videoDataInstance;
    }

    @Override
    protected HeartBeatHelper getHeartBeatHelper() {
        return VideoHeartBeatHelper.getInstance();
    }

    @Override
    public VideoCtoModel getVideoCtoModel() {
        return videoCtoModel;
    }

    @Override
    public VideoDataInstance getVideoDataInstance() {
        return videoDataInstance;
    }

    @Override
    public void goToFeedBack(Activity activity) {
        // Only shows the video-ended toast, using the application context.
        ToastUtils.show(MelvenixApplication.getContext(), R.string.meeting_toast_video_end);
    }

    @Override
    protected void goToOpenFloatBall(boolean click, int posX, int posY) {
        // Tracks only clicks the user made, not programmatic openings.
        if (click) {
            EventTracker.create(isCreator()).track("MeetingVideo_Widget");
        }

        ILiveRootView[] views = MeetingRoomManager.getInstance().getLocalViews();
        // Without a local video view the float ball is not shown at all.
        if (views == null || views.length == 0) {
            return;
        }
        // The first local view supplies the identifier and source type the float ball shows.
        ILiveRootView view = views[0];
        SubVideoInfo main = getVideoDataInstance().getMainVideoData().getValue();
        // A null main video counts as having no video.
        VideoFloatBall.getInstance().show(videoCtoModel, main != null && main.hasVideo(),
                view.getIdentifier(), view.getVideoSrcType(), posX, posY);
    }

    @Override
    public boolean isCreator() {
        return Me.get().isCurrentMe(videoCtoModel.getCreatorUid());
    }

    @Override
    public void loginAndJoin() {
        // The base login runs first, then the ready helper starts; invitees are added afterwards.
        super.loginAndJoin();
        getVideoReadyHelper().start();

        // 批量添加被邀请人
        if (videoCtoModel.getInvitedIds() == null || videoCtoModel.getInvitedIds().isEmpty()) {
            return;
        }
        addInvitee(videoCtoModel.getInvitedIds());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the member selector result is handled here; other request codes fall through to the
        // base class only.
        switch (requestCode) {
            case REQ_CODE_MEMBER:
                // 被移除的人员
                VideoMemberSelector sel = VideoMemberSelector.getInstance();
                // Copied before VideoMemberSelector.destroy() runs further down.
                List<String> removedIds = new ArrayList<>(sel.getRemovedIds());
                if (!removedIds.isEmpty()) {
                    // 去掉显示
                    remove(removedIds);
                }

                // 新邀请的人员
                if (resultCode == Activity.RESULT_OK) {
                    // Copied and final so the callback keeps this exact list after the selector is
                    // destroyed.
                    final List<String> invitedIds = new ArrayList<>(sel.getInvitedIds());
                    // Statistics and the local display are updated only after the server accepts
                    // the invitation.
                    VideoRequestHelper.inviteMembers(videoCtoModel.getYzjRoomId(), invitedIds, new ActionCallback() {
                        @Override
                        protected void onSuccess(Object o) {
                            super.onSuccess(o);

                            // 通知统计
                            MeetingStatistics.addInvitee(invitedIds);
                            // 通知本身， 客户端显示被邀请
                            addInvitee(invitedIds);
                        }
                    });
                    EventTracker.create(isCreator()).track("MeetingVideo_Invite");
                }
                // The selector singleton is destroyed whether or not the result was OK, so removed
                // ids are read before this point in both cases.
                VideoMemberSelector.destroy();
                break;
        }
    }

    /**
     * Unregisters the same listener instances init added, so the shared room manager stops calling
     * into a cleared ViewModel.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        videoShowHelper.destroy();
        MeetingRoomManager.getInstance()
                .getCallbackRegistry()
                .removeCmdCallback(onTencentCmdCallback)
                .removeMemberCallback(myMemberStatusCallback)
                .removeAudioCallback(onTencentAudioCallback);
    }

    /**
     * Overwrites the local flags with the room manager's actual state, then publishes them. This
     * resyncs toggles that may have changed elsewhere.
     */
    @Override
    public void refresh() {
        super.refresh();

        enableMic = MeetingRoomManager.getInstance().isMicOpen();
        enableSpeaker = MeetingRoomManager.getInstance().isSpeakerOn();
        enableCamera = MeetingRoomManager.getInstance().isCameraOn();

        getVideoDataInstance().getMicData().setValue(enableMic);
        getVideoDataInstance().getSpeakerData().setValue(enableSpeaker);
        getVideoDataInstance().getCameraData().setValue(enableCamera);
    }

    /**
     * Users are split by isLive into online and offline ids. Online ones are resolved first, and
     * the display is refreshed with them and the offline ids. Offline persons are resolved only
     * inside that callback, so they reach the people list after the online ones.
     */
    @Override
    protected void refreshOnlineUser() {
        VideoRequestHelper.getOnlineUsers(videoCtoModel.getYzjRoomId(), new DataCallback<List<VideoUserStatusModel>>() {
            @Override
            protected void onSuccess(List<VideoUserStatusModel> videoUserStatusModels) {
                super.onSuccess(videoUserStatusModels);
                final List<String> onlineIds = new ArrayList<>();
                final List<String> offlineIds = new ArrayList<>();
                for (VideoUserStatusModel item : videoUserStatusModels) {
                    if (item.isLive()) {
                        onlineIds.add(item.getUserId());
                    } else {
                        offlineIds.add(item.getUserId());
                    }
                }
                personSyncHelper.syncPersons(onlineIds, new MeetingUrlHelper.PersonListCallback() {
                    @Override
                    public void onPersons(List<MicRequest> persons) {
                        videoShowHelper.refreshPersons(persons, offlineIds);
                        iAllPeople.addOnlinePersons(persons);
                        personSyncHelper.syncPersons(offlineIds, new MeetingUrlHelper.PersonListCallback() {
                            @Override
                            public void onPersons(List<MicRequest> persons) {
                                iAllPeople.addOfflinePersons(persons);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void switchCamera() {
        EventTracker.create(isCreator()).track("MeetingVideo_SwitchCamera");
        MeetingRoomManager.getInstance().switchCamera();
    }

    @Override
    public void switchMain(SubVideoInfo info) {
    }

    @Override
    public void switchMain(int index) {
        // The resulting main video change comes back through
        // ShowHelperCallback.onMainVideoChanged.
        videoShowHelper.selectMain(index);
    }

    @Override
    public void update() {
        // Publishes the room manager's mic state directly without touching the enableMic flag,
        // then reloads online users.
        getVideoDataInstance().getMicData().setValue(MeetingRoomManager.getInstance().isMicOpen());
        refreshOnlineUser();
    }

    /**
     * The hasVideo flag decides between adding and removing. Adding waits for the person to
     * resolve, while removal by id is immediate. The change value is passed through unchanged.
     */
    private class MemberStatusCallback extends MemberStatusAdapter {
        @Override
        public void onStatusChanged(String id, int change, boolean hasVideo) {
            super.onStatusChanged(id, change, hasVideo);
            if (hasVideo) {
                personSyncHelper.syncPerson(id, new MeetingUrlHelper.PersonCallback() {
                    @Override
                    public void onPerson(MicRequest person) {
                        videoShowHelper.addMember(person, change);
                    }
                });
            } else {
                videoShowHelper.removeMember(id, change);
            }
        }
    }

    private class CmdCallback extends CommandCallbackAdapter {
        @Override
        public void onUserRejected(String id) {
            super.onUserRejected(id);
            MeetingStatistics.recordRejected(id);
        }

        @Override
        public void onUserOnline(String userId) {
            super.onUserOnline(userId);
            personSyncHelper.syncPerson(userId, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest person) {
                    iAllPeople.addPerson(person);
                    videoShowHelper.addOnlinePerson(person);
                }
            });
        }

        @Override
        public void onUserOffline(String userId) {
            super.onUserOffline(userId);
            // The display marks the user offline right away, while the people-list removal waits
            // for the person to resolve.
            videoShowHelper.setUserOffline(userId);
            personSyncHelper.syncPerson(userId, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest person) {
                    iAllPeople.removePerson(person);
                }
            });
        }

        @Override
        public void onUserLeft(String userId) {
            super.onUserLeft(userId);
            // A user who left is dropped from both the people list and the display.
            remove(userId);
        }

        @Override
        public void onAllMuted() {
            super.onAllMuted();
            // Goes through the guarded setter, so it does nothing if the mic is already off or the
            // room was not entered.
            enableMic(false);
        }

        @Override
        public void onInviteesAdded(List<String> groupIds) {
            super.onInviteesAdded(groupIds);
            // Invitees added by another client get the same resolution path as local invitations.
            addInvitee(groupIds);
        }
    }

    /**
     * Forwards remote audio open and close states to the display by user id.
     */
    private class AudioCallback extends AudioCallbackAdapter {
        @Override
        public void onAudioClosed(String id) {
            super.onAudioClosed(id);
            videoShowHelper.setAudioState(id, false);
        }

        @Override
        public void onAudioOpened(String id) {
            super.onAudioOpened(id);
            videoShowHelper.setAudioState(id, true);
        }
    }

    /**
     * Bridges VideoShowHelper's layout changes into the data holders the UI reads.
     */
    private class ShowHelperCallback implements VideoShowHelper.ShowCallback {
        @Override
        public void onSubVideosChanged(SparseArray<SubVideoInfo> subs) {
            videoDataInstance.getSubVideosData().setValue(subs);
        }

        @Override
        public void onMainVideoChanged(SubVideoInfo main) {
            videoDataInstance.getMainVideoData().setValue(main);
        }
    }
}
