/*
 * Runs a live meeting screen: it turns room events (commands, member video status, chat messages,
 * main-screen changes) into LiveData values in a LiveDataStore, and turns user actions (invite,
 * agree, share screen, like, mute, close) into server requests and room-manager calls.
 * liveCtoModel is the shared state that holds the current master uid and source type, and
 * isMaster, swapToMain and UpdateVideoHelper all read it. iConnectPeople and iAllPeople track
 * connected and present people. liveSubVideoHelper maps people to sub-video slots. Most event
 * handlers first resolve a uid to a MicRequest through personSyncHelper and act inside that
 * callback. setSubViews must run before any slot lookup, and the room callbacks added in init are
 * removed in onCleared.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.app.Activity;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.live.busi.ing.floating.FloatBallManager;
import com.galvonex.meeting.live.busi.ing.floating.LiveWindowManager;
import com.galvonex.meeting.live.busi.ing.bean.ConnectPersonBean;
import com.galvonex.meeting.live.busi.ing.bean.ConnectRequestStore;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.busi.ing.bean.VideoSlotBean;
import com.galvonex.meeting.live.busi.ing.callback.UpVideoCallback;
import com.galvonex.meeting.live.busi.ing.helper.LikeHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveAutoOrientationHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveMainScreenHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveReadyHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveSubVideoHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveVideoHelper;
import com.galvonex.meeting.live.busi.ing.helper.ShareTypeFilter;
import com.galvonex.meeting.live.LiveSwitches;
import com.galvonex.meeting.live.request.LiveRequestApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.meeting.live.unify.LiveUnifyHandler;
import com.galvonex.meeting.tencent.CommandCallbackAdapter;
import com.galvonex.meeting.tencent.CommonCmdListener;
import com.galvonex.meeting.tencent.GroupMessageCallback;
import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.tencent.MeetingStatistics;
import com.galvonex.meeting.tencent.MemberStatusAdapter;
import com.galvonex.meeting.tencent.MemberStatusListener;
import com.galvonex.meeting.tencent.TencentCmdParams;
import com.galvonex.meeting.tencent.TencentMessageHelper;
import com.galvonex.meeting.tencent.TencentMsgListener;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.helper.HeartBeatHelper;
import com.galvonex.meeting.v2common.helper.LiveResourceReleaser;
import com.galvonex.meeting.v2common.helper.MeetingUrlHelper;
import com.galvonex.meeting.v2common.helper.SystemAlertHelper;
import com.galvonex.meeting.v2common.track.EventTracker;
import com.galvonex.meeting.v2common.util.OrientationUtils;
import com.galvonex.meeting.v2common.home.AbsAVDataInstance;
import com.galvonex.meeting.v2common.home.AbsAVViewModelImpl;
import com.galvonex.meeting.v2common.request.ActionCallback;
import com.galvonex.meeting.v2common.request.DataCallback;
import com.galvonex.networksdk.exception.NetworkException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses the shared audio/video ViewModel and adds live-specific roles, master switching and
 * connect (co-host) management.
 */
public class LiveViewModelImpl extends AbsAVViewModelImpl implements ILiveViewModel {

    private static final String TAG = "LiveViewModelImpl";

    /**
     * Holds every observable output of this ViewModel; getLiveDataInstance and getBaseDataInstance
     * both return this same instance.
     */
    private LiveDataStore liveDataInstance = new LiveDataStore();

    /**
     * 构造方法中传入的 LiveCtoModel
     */
    LiveCtoModel liveCtoModel;

    /**
     * Built lazily by getLiveReadyHelper, so only the arguments of its first call take effect.
     */
    private LiveReadyHelper liveReadyHelper;
    /**
     * Stays null until setSubViews runs, and is then sized to one slot per sub view; slot lookups
     * before that point throw.
     */
    private LiveSubVideoHelper liveSubVideoHelper;
    /**
     * Resolves uids to MicRequest objects asynchronously and calls back with the result; it is
     * cleared in onCleared.
     */
    private MeetingUrlHelper personSyncHelper = new MeetingUrlHelper();
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();
    private ConnectPeopleModel iConnectPeople = new ConnectPeopleModelImpl();
    private AllPeopleModel iAllPeople = new AllPeopleModelImpl();
    /**
     * This listener and the next three are registered with the room manager in init and
     * unregistered in onCleared, so each instance receives room events only during its own
     * lifetime.
     */
    private CommonCmdListener onTencentCmdCallback = new TencentCmdCallback();
    private MemberStatusListener onTencentMemberStatusCallback = new MemberStatusCallback();
    private ILiveCallBack<Object> upVideoCallback = new UpVideoCallback();
    private TencentMsgListener onTencentMsgCallback = new TencentMsgCallback();
    private LiveAutoOrientationHelper liveAutoOrientationHelper = new LiveAutoOrientationHelper();
    private UpdateVideoHelper updateVideoHelper = new UpdateVideoHelper();
    private LiveMainScreenHelper.MainScreenListener onMainScreenChangeListener = new MainScreenChangeListener();

    /**
     * Once true, MemberStatusCallback drops every status change; it is set by processMeetingEnd
     * and close and is never reset here.
     */
    private boolean disableUpdateUI;
    /**
     * Starts at 0 and holds the rotation last applied in onConfigurationChanged.
     */
    private int lastScreenRotation;
    /**
     * Set by requestMic and consumed by onMicGranted, so a grant is treated as an answer only to a
     * request this client made.
     */
    private boolean hadRequestMic;
    private boolean isShareScreen;
    /**
     * Counts pending connect requests for the unread badge: onMicRequested increments it,
     * agreeRequest decrements it (never below 0), and cleanUnReadConnectMsg resets it.
     */
    private int unreadConnectMsgCount;

    /**
     * Matched in onActivityResult; only INVITE and ALL have cases there.
     */
    public static final int REQUEST_CODE_INVITE = 1001;
    public static final int REQUEST_CODE_ALL = 1002;
    public static final int REQUEST_CODE_SHARE = 1003;

    /**
     * Fragment创建时通过ViewModel工厂传入的model
     */
    public LiveViewModelImpl(LiveCtoModel model) {
        // liveCtoModel is assigned only after the super constructor returns.
        super(model);

        liveCtoModel = model;
        // Registers a handler built from this model with the shared resource releaser.
        LiveResourceReleaser.getInstance().register(new LiveUnifyHandler(liveCtoModel));
        // Must come after the model assignment, because init reads liveCtoModel.
        init();
    }

    private void init() {
        MeetingRoomManager.getInstance().getCallbackRegistry()
                .addCmdCallback(onTencentCmdCallback)
                .addMemberCallback(onTencentMemberStatusCallback)
                .addMsgCallback(onTencentMsgCallback);
        // Runs when the connect model reports an addition: UI updates happen only if the person
        // already holds a sub-video slot, in which case the slot, the connect list and a busy tip
        // with the person's name are pushed.
        iConnectPeople.setListener(new ConnectPeopleModel.ConnectListener() {
            @Override
            public void onConnectAdded(MicRequest request) {
                int slot = liveSubVideoHelper.findSlot(request);
                if (slot != -1) {
                    liveDataInstance.getSubVideoLive().setValue(ConnectPersonBean.forSlot(slot));
                    liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
                    liveDataInstance.getTipLive().setValue(ResourceUtils.formatString(R.string.meeting_tip_format_busy, request.getPersonDetail().name));
                }
            }
        });
        // Forwards orientation-helper changes straight to the landscape and orientation LiveData.
        liveAutoOrientationHelper.setListener(new LiveAutoOrientationHelper.OrientationListener() {
            @Override
            public void onLandscapeChanged(boolean landscape) {
                liveDataInstance.getLandscapeLive().setValue(landscape);
            }

            @Override
            public void onOrientationChanged(int orientation) {
                liveDataInstance.getOrientationLive().setValue(orientation);
            }
        });
        // 设置可连麦人数
        iConnectPeople.setMaxCount(liveCtoModel.getMaxVideoCount());
        // Resolves the creator and the current user into the all-people model so that the online
        // count includes them.
        updateCreatorAndMe();
        // Only the creator fetches the invitee list.
        if (isCreator()) {
            refreshInvitedUser();
        }
        // Lets MainScreenChangeListener react when the main video moves to another person or
        // source.
        LiveMainScreenHelper.getInstance().addListener(onMainScreenChangeListener);
    }

    /**
     * Builds the ready helper once. fromInvite adds the room and invitation ids to the builder,
     * and syncMaster is captured by the callback, so a later call with different arguments returns
     * the first helper unchanged.
     */
    private LiveReadyHelper getLiveReadyHelper(boolean fromInvite, final boolean syncMaster) {
        if (liveReadyHelper == null) {
            LiveReadyHelper.Builder builder = new LiveReadyHelper.Builder()
                    .setRoomId(liveCtoModel.getProviderRoomId())
                    .setCreatorUid(liveCtoModel.getCreatorUid())
                    .setProviderUsrId(liveCtoModel.getProviderUsrId())
                    .setProviderUsrToken(liveCtoModel.getProviderUsrToken())
                    .setLiveMasterUid(liveCtoModel.getLiveMasterUid())
                    .setInviteMode(fromInvite);
            if (fromInvite) {
                builder.setYzjRoomId(liveCtoModel.getYzjRoomId())
                        .setInvitationId(liveCtoModel.getInvitationId());
            }
            liveReadyHelper = builder.build();
            // On role ready the role is pushed to the UI; on success a system notice is added and,
            // if syncMaster was set, the current master uid and source type are sent to the server
            // through updateMaster.
            liveReadyHelper.setCallback(new AbsAVViewModelImpl.StartStateCallback() {
                @Override
                public void onRoleReady(LiveRole role) {
                    super.onRoleReady(role);
                    notifyChangeRole(role);
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    addText(LivingMsgBean.createSysNoticeMsg());
                    if (syncMaster) {
                        updateMaster(liveCtoModel.getLiveMasterUid(), liveCtoModel.getLiveMasterSrcType());
                    }
                }
            });
        }

        return liveReadyHelper;
    }

    /**
     * Uses the default factory, which cannot build this class because it has no no-arg
     * constructor, so it works only after the two-argument overload has created the instance for
     * the same activity.
     */
    public static ILiveViewModel get(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LiveViewModelImpl.class);
    }

    /**
     * Creates or returns the activity-scoped instance, passing the model through the factory.
     */
    public static ILiveViewModel get(FragmentActivity activity, LiveCtoModel model) {
        return ViewModelProviders.of(activity, new LiveViewModelFactory(model)).get(LiveViewModelImpl.class);
    }

    @Override
    public void setSubViews(ILiveRootView[] viewArray) {
        // The slot helper is created before super.setSubViews, with one slot per provided view.
        liveSubVideoHelper = new LiveSubVideoHelper(viewArray.length);
        super.setSubViews(viewArray);
    }

    /**
     * Every chat or system line goes both to the main-screen helper's message store and to the
     * messages LiveData.
     */
    final void addText(LivingMsgBean bean) {
        LiveMainScreenHelper.getInstance().addMessage(bean);
        liveDataInstance.getMessages().post(bean);
    }

    /**
     * 改变用户角色通知
     */
    final void notifyChangeRole(LiveRole role) {
        // Pushes only when the role differs from the current value (or none is set), so observers
        // do not get repeated identical roles.
        boolean isRoleChange = liveDataInstance.getRoleLive().getValue() == null
                || liveDataInstance.getRoleLive().getValue() != role;
        if (isRoleChange) {
            liveDataInstance.getRoleLive().setValue(role);
        }
    }

    /**
     * Stores the invitee ids first, then replaces them with resolved person objects once the sync
     * returns.
     */
    private void refreshInvitedUser() {
        LiveRequestApi.fetchInvitedUsers(liveCtoModel.getYzjRoomId(), new DataCallback<LiveUserCtoModel>() {
            @Override
            protected void onSuccess(LiveUserCtoModel res) {
                super.onSuccess(res);
                iAllPeople.setInviteeIds(res.getInviteeIds());
                personSyncHelper.syncPersons(res.getInviteeIds(), new MeetingUrlHelper.PersonListCallback() {
                    @Override
                    public void onPersons(List<MicRequest> requestList) {
                        iAllPeople.setInvitees(requestList);
                    }
                });
            }
        });
    }

    @Override
    public LiveDataStore getLiveDataInstance() {
        return liveDataInstance;
    }

    /**
     * 同意连麦最终操作
     */
    private void agreeConnectFinal(MicRequest model) {
        MeetingStatistics.recordConnect(model.getUserId());
        iConnectPeople.addConnected(model);
        liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
        if (model == liveDataInstance.getPendingRequest().getValue()) {
            liveDataInstance.getPendingRequest().setValue(null);
        }
    }

    /**
     * 邀请连麦最终操作
     */
    private void inviteConnectFinal(MicRequest model) {
        EventTracker.getInstance().track("MeetingLive_InviteConnect");
        MeetingStatistics.recordConnect(model.getUserId());
        iConnectPeople.addInvited(model);
    }

    @Override
    public void inviteConnect(MicRequest model) {
        if (isCreator()) {
            if (iConnectPeople.canConnect(model)) {
                int slot = liveSubVideoHelper.allocateSlot(model);
                if (slot != -1) {
                    liveDataInstance.getVideoSlotLive().setValue(new VideoSlotBean(slot, model));
                    inviteConnectFinal(model);
                }
            } else {
                liveDataInstance.getTipLive().setValue(ResourceUtils.getString(R.string.meeting_tip_out_of_connect));
            }
        }
    }

    @Override
    public void like() {
        EventTracker.create(isCreator()).track("MeetingLive_Like");
        String like = LikeHelper.nextLikeText();
        TencentMessageHelper.sendZanTip(like);
        addText(LivingMsgBean.createLikeMsg(ResourceUtils.getString(R.string.meeting_me), like));
    }

    @Override
    public void loginAndJoin() {
        super.loginAndJoin();
        boolean isEmptyMaster = TextUtils.isEmpty(liveCtoModel.getLiveMasterUid());
        boolean syncMaster = false;
        if (isEmptyMaster) {
            // 主播是创建者
            liveCtoModel.setLiveMasterSrcType(1);
            liveCtoModel.setLiveMasterUid(liveCtoModel.getCreatorUid());
        } else if (Me.get().isCurrentMe(liveCtoModel.getLiveMasterUid())
                && liveCtoModel.getLiveMasterSrcType() == 2) {
            // 自己是主播且为分享状态时，重置为摄像头，登录成功后同步给服务端
            liveCtoModel.setLiveMasterSrcType(1);
            syncMaster = true;
        }
        // Runs after the model fix-up so that isMaster sees the final master uid.
        liveAutoOrientationHelper.setMaster(isMaster());
        getLiveReadyHelper(isEmptyMaster, syncMaster).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_INVITE:
                if (resultCode == Activity.RESULT_OK) {
                    // Copying into a HashSet removes duplicate requests and avoids iterating the
                    // store while inviteConnect runs.
                    for (MicRequest model : new HashSet<>(ConnectRequestStore.getInstance().getSelectedRequests())) {
                        Log.d(TAG, "onActivityResult: " + model.toString());
                        inviteConnect(model);
                    }
                }
                break;
            case REQUEST_CODE_ALL:
                // 同步已选人状态，不管是选中或未选中状态
                iAllPeople.setSelected(ConnectRequestStore.getInstance().getSelectedMembers());
                if (resultCode == Activity.RESULT_OK) {
                    // Copied because the server callback runs later, after
                    // ConnectRequestStore.destroy below has released the store.
                    final List<String> invitedIds = new ArrayList<>(ConnectRequestStore.getInstance().getSelectedInvitees());
                    if (!invitedIds.isEmpty()) {
                        EventTracker.getInstance().track("MeetingLive_Invite");
                        LiveRequestApi.inviteUsers(liveCtoModel.getYzjRoomId(), invitedIds,
                                new ActionCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        super.onSuccess(result);
                                        // Only after the server accepts the invite are the ids
                                        // added, followed by the resolved persons.
                                        iAllPeople.addInviteeIds(invitedIds);
                                        personSyncHelper.syncPersons(invitedIds, new MeetingUrlHelper.PersonListCallback() {
                                            @Override
                                            public void onPersons(List<MicRequest> requestList) {
                                                iAllPeople.addInvitees(requestList);
                                            }
                                        });
                                    }
                                });
                    }
                }
                break;
            default:
                // Returns before the destroy call, so other request codes, REQUEST_CODE_SHARE
                // included, leave the selection store in place.
                return;
        }
        ConnectRequestStore.destroy();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        personSyncHelper.clear();
        iConnectPeople.clear();
        updateVideoHelper.release();
        liveAutoOrientationHelper.release();
        if (isDestroyMeeting()) {
            LiveMainScreenHelper.getInstance().clear();
        }
        MeetingRoomManager.getInstance().getCallbackRegistry()
                .removeCmdCallback(onTencentCmdCallback)
                .removeMemberCallback(onTencentMemberStatusCallback)
                .removeMsgCallback(onTencentMsgCallback);
        LiveMainScreenHelper.getInstance().removeListener(onMainScreenChangeListener);
    }

    @Override
    protected void processMeetingEnd() {
        // Set before super so that member-status events raised during teardown are ignored.
        disableUpdateUI = true;
        super.processMeetingEnd();
    }

    /**
     * The role is chosen in order: master gives LIVE_MASTER, otherwise local video in the room
     * gives LIVE_GUEST, otherwise GUEST. The layout is then refreshed and views rendered.
     */
    private void refreshOrUpdate() {
        liveAutoOrientationHelper.setMaster(isMaster());
        notifyChangeRole(isMaster()
                ? LiveRole.LIVE_MASTER
                : MeetingRoomManager.getInstance().hasVideo() ? LiveRole.LIVE_GUEST : LiveRole.GUEST);
        MeetingRoomManager.getInstance().refreshLayout();
        requestView();
    }

    private void requestView() {
        // Guards the precondition that setSubViews has been called before rendering.
        if (liveSubVideoHelper == null) {
            throw new IllegalStateException("no sub view,please setSubViews first");
        }

        MeetingRoomManager.getInstance().renderViews();
    }

    /**
     * Moves the person and source id/srcType to the main view, and oldPair, the former main as
     * (uid, srcType), to the slot the new master held. Example: A on camera is main and B is in
     * slot 2; B becomes master, so oldPair is (A,1), slot 2 now shows A and the main view shows B.
     */
    private void swapToMain(Pair<String, Integer> oldPair, final String id, int srcType, int slot) {
        final String uid = oldPair.first;
        int oldSrcType = oldPair.second;

        // 更新model
        liveCtoModel.setLiveMasterUid(id);
        liveCtoModel.setLiveMasterSrcType(srcType);
        // onSub tells whether the old main still has a video stream and so should stay visible in
        // a sub slot.
        boolean onSub = MeetingRoomManager.getInstance().hasVideoOf(uid, oldSrcType);
        if (slot != -1) {
            liveDataInstance.getSubVideoLive().setValue(ConnectPersonBean.create(uid, oldSrcType, onSub, slot));
        }
        liveDataInstance.getMainVideoLive().setValue(ConnectPersonBean.createMain(id, srcType, true));

        // When the old main still has video, a slot is allocated for its resolved person (keyed
        // with the new master id) once the sync returns.
        if (onSub) {
            personSyncHelper.syncPerson(uid, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    int slot = liveSubVideoHelper.allocateSlotFor(id, model);
                    if (slot != -1) {
                        liveDataInstance.getVideoSlotLive().setValue(new VideoSlotBean(slot, model, false));
                    }
                }
            });
        }

        updateVideoHelper.refreshVideos();

        // The local role follows the swap: the old main still on video becomes a guest, and a user
        // who became master switches to master mode.
        if (Me.get().isCurrentMe(uid) && onSub) {
            MeetingRoomManager.getInstance().onGuestMode();
            notifyChangeRole(LiveRole.LIVE_GUEST);
        } else if (Me.get().isCurrentMe(id)) {
            MeetingRoomManager.getInstance().onMasterMode();
            notifyChangeRole(LiveRole.LIVE_MASTER);
        }
        liveAutoOrientationHelper.setMaster(isMaster());
    }


    /**
     * 将用户信息更新为最新数据
     */
    private void updateCreatorAndMe() {
        personSyncHelper.syncPerson(liveCtoModel.getCreatorUid(), new MeetingUrlHelper.PersonCallback() {
            @Override
            public void onPerson(MicRequest model) {
                if (iAllPeople.addCreator(model)) {
                    liveDataInstance.getOnlineCountLive().setValue(iAllPeople.getCount());
                }
            }
        });

        if (!TextUtils.equals(liveCtoModel.getProviderUsrId(), liveCtoModel.getCreatorUid())) {
            personSyncHelper.syncPerson(liveCtoModel.getProviderUsrId(), new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    if (iAllPeople.addProvider(model)) {
                        liveDataInstance.getOnlineCountLive().setValue(iAllPeople.getCount());
                    }
                }
            });
        }
    }

    @Override
    public void cleanUnReadConnectMsg() {
        unreadConnectMsgCount = 0;
        if (liveDataInstance.getUnreadLive().getValue() != Boolean.FALSE) {
            liveDataInstance.getUnreadLive().setValue(false);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (mute) {
            EventTracker.create(isCreator()).track("MeetingLive_Mute");
        }
        MeetingRoomManager.getInstance().enableMic(!mute);
        liveDataInstance.getMuteLive().setValue(MeetingRoomManager.getInstance().isMicOpen());
    }

    @Override
    public void readyShareScreen(FragmentActivity activity) {
        systemAlertHelper.checkAlert(activity, new SystemAlertHelper.SystemAlertCallback() {
            @Override
            public void onAlert(boolean granted) {
                liveDataInstance.getShareScreenLive().setValue(null);
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void shareScreen() {
        EventTracker.create(isCreator()).track("MeetingLive_Master_ShareScreen_Android");
        // Captured before the asynchronous calls so that both callbacks use the same uid.
        final String providerUid = liveCtoModel.getProviderUsrId();
        MeetingRoomManager.getInstance().startShareScreen(true, new GroupMessageCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                LiveRequestApi.changeMaster(liveCtoModel.getYzjRoomId(), providerUid, 2, new ActionCallback() {
                    @Override
                    protected void onSuccess(Object result) {
                        super.onSuccess(result);
                        if (!LiveSwitches.isEnabled()) {
                            MeetingRoomManager.getInstance().stopUpVideo(new GroupMessageCallback());
                        }
                        setDestroyMeeting(false);
                        liveCtoModel.setLiveMasterSrcType(2);
                        liveCtoModel.setLiveMasterUid(providerUid);
                        MeetingStatistics.setMaster(providerUid, 2);
                        LiveWindowManager.getInstance().show();
                        liveDataInstance.getShareScreenStatusLive().setValue(true);
                    }

                    @Override
                    protected void onError(NetworkException e) {
                        super.onError(e);
                        MeetingRoomManager.getInstance().startShareScreen(false, null);
                        if (!LiveSwitches.isEnabled()) {
                            MeetingRoomManager.getInstance().startUpVideo(new UpVideoCallback());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void share() {
        LiveRequestApi.fetchShares(liveCtoModel.getYzjRoomId(), new DataCallback<List<LiveShareCtoModel>>() {
            @Override
            protected void onSuccess(final List<LiveShareCtoModel> shares) {
                super.onSuccess(shares);
                // An explicit iterator is used so that entries can be removed during the loop
                // without a ConcurrentModificationException.
                for (Iterator<LiveShareCtoModel> iterator = shares.iterator(); iterator.hasNext(); ) {
                    LiveShareCtoModel model = iterator.next();
                    if (!ShareTypeFilter.isSupportedType(model.getType())) {
                        iterator.remove();
                    }
                }
                personSyncHelper.syncPerson(liveCtoModel.getCreatorUid(), new MeetingUrlHelper.PersonCallback() {
                    @Override
                    public void onPerson(MicRequest model) {
                        liveDataInstance.getShareListLive().setValue(shares);
                    }
                });
            }
        });
    }

    @Override
    public void updateMaster(final String uid, final int srcType) {
        LiveRequestApi.changeMaster(liveCtoModel.getYzjRoomId(), uid, srcType, new ActionCallback() {
            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                personSyncHelper.syncPerson(uid, new MeetingUrlHelper.PersonCallback() {
                    @Override
                    public void onPerson(MicRequest model) {
                        // A departing old master is reported when the model has no master uid or
                        // the current user is not master.
                        if (TextUtils.isEmpty(liveCtoModel.getLiveMasterUid()) || !isMaster()) {
                            MeetingStatistics.onOldMasterLeave(liveCtoModel.getLiveMasterUid());
                        }
                        MeetingStatistics.setMaster(uid, srcType);
                        swapToMain(LiveMainScreenHelper.getInstance().getMainPair(), uid, srcType, liveSubVideoHelper.findSlot(model));
                    }
                });
            }
        });
    }

    @Override
    public void requestMic() {
        EventTracker.getMicInstance().track("MeetingLive_AskConnect");
        MeetingStatistics.requestMic();
        hadRequestMic = true;
        addText(LivingMsgBean.createRequestMicMsg());
        liveDataInstance.getMicLive().setValue(true);
    }

    /**
     * 拒绝连麦，更新只本地数据
     */
    @Override
    public void ignoreRequest(MicRequest model) {
        if (iConnectPeople.ignoreRequest(model)) {
            liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
        }
    }

    @Override
    public void agreeRequest(MicRequest model) {
        if (isCreator()) {
            if (TextUtils.equals(model.getUserId(), liveCtoModel.getLiveMasterUid())) {
                agreeConnectFinal(model);
            } else {
                if (iConnectPeople.canConnect(model)) {
                    int slot = liveSubVideoHelper.allocateSlot(model);
                    if (slot != -1) {
                        liveDataInstance.getVideoSlotLive().setValue(new VideoSlotBean(slot, model));
                        agreeConnectFinal(model);
                    }
                } else {
                    liveDataInstance.getTipLive().setValue(ResourceUtils.formatString(R.string.meeting_tip_format_out_of_connect, liveCtoModel.getMaxVideoCount()));
                }
            }
            unreadConnectMsgCount--;
            if (unreadConnectMsgCount < 0) {
                unreadConnectMsgCount = 0;
            }
            liveDataInstance.getUnreadLive().setValue(unreadConnectMsgCount > 0);
        }
    }

    @Override
    public void disconnect(MicRequest model) {
        if (isMaster(model.getUserId()) && isCreator()) {
            updateMaster(MeetingRoomManager.getInstance().getCurrentMasterUid(), 1);
        }
        MeetingStatistics.recordDisconnect(model.getUserId());
    }

    /**
     * 已同意连麦，下麦操作
     */
    @Override
    public void disconnect(String uid, int srcType) {
        personSyncHelper.syncPerson(uid, new MeetingUrlHelper.PersonCallback() {
            @Override
            public void onPerson(MicRequest model) {
                disconnect(model);
            }
        });
    }

    @Override
    public void ignoreOver(MicRequest model) {
        if (iConnectPeople.ignoreOver(model)) {
            liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
        }
    }

    @Override
    public boolean isCreator(String uid) {
        return TextUtils.equals(uid, liveCtoModel.getCreatorUid());
    }

    @Override
    public boolean isMaster(String uid) {
        return TextUtils.equals(liveCtoModel.getLiveMasterUid(), uid);
    }

    @Override
    public void update() {
        refreshOrUpdate();
    }

    @Override
    public void refresh() {
        refreshOrUpdate();
        super.refresh();
    }

    @Override
    protected void refreshOnlineUser() {
        LiveRequestApi.fetchOnlineUsers(liveCtoModel.getYzjRoomId(), new DataCallback<LiveUserCtoModel>() {
            @Override
            protected void onSuccess(LiveUserCtoModel res) {
                super.onSuccess(res);
                liveDataInstance.getOnlineCountLive().setValue(res.getUserIds().size());
                personSyncHelper.syncPersons(res.getUserIds(), new MeetingUrlHelper.PersonListCallback() {
                    @Override
                    public void onPersons(List<MicRequest> requestList) {
                        iAllPeople.setOnlineUsers(requestList);
                        liveDataInstance.getOnlineCountLive().setValue(iAllPeople.getCount());
                        if (iConnectPeople.updateByList(requestList)) {
                            liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
                        }
                    }
                });
            }
        });
    }

    @Override
    public LiveCtoModel getLiveCtoModel() {
        return liveCtoModel;
    }

    @Override
    public boolean isMaster() {
        return isCreator() && TextUtils.isEmpty(liveCtoModel.getLiveMasterUid())
                || TextUtils.equals(liveCtoModel.getLiveMasterUid(), liveCtoModel.getProviderUsrId());
    }

    @Override
    public boolean isCreator() {
        return Me.get().isCurrentMe(liveCtoModel.getCreatorUid());
    }

    @Override
    public void agreeInvite() {
        MeetingStatistics.agreeInvite();
        MeetingRoomManager.getInstance().startUpVideo(upVideoCallback);
        notifyChangeRole(LiveRole.LIVE_GUEST);
    }

    @Override
    public void rejectInvite() {
        MeetingStatistics.rejectInvite();
    }

    @Override
    public void sendText(String text) {
        TencentMessageHelper.sendText(text);
        addText(LivingMsgBean.createTextMsg(ResourceUtils.getString(R.string.meeting_me), text));
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        int currentRotation = OrientationUtils.toScreenRotation(activity.getRequestedOrientation());
        //noinspection WrongConstant
        if (currentRotation == lastScreenRotation) {
            return;
        }
        liveDataInstance.getRotationLive().setValue(360 - lastScreenRotation + currentRotation);
        lastScreenRotation = currentRotation;
        MeetingRoomManager.getInstance().refreshLayout();
    }

    @Override
    public void downMic() {
        MeetingRoomManager.getInstance().stopUpVideo(new GroupMessageCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                MeetingStatistics.onDownMic();
                notifyChangeRole(LiveRole.GUEST);
                liveAutoOrientationHelper.setMaster(false);
                addText(LivingMsgBean.createOffMicMsg());
            }
        });
    }

    @Override
    public AbsAVDataInstance getBaseDataInstance() {
        return liveDataInstance;
    }

    @Override
    public AllPeopleModel getAllPeople() {
        return iAllPeople;
    }

    @Override
    public ConnectPeopleModel getConnectPeople() {
        return iConnectPeople;
    }

    @Override
    public void close() {
        // 置true以拦截成员状态机变化引起的大画面更新
        disableUpdateUI = true;
        if (isCreator()) {
            LiveRequestApi.endMeeting(liveCtoModel.getYzjRoomId());
            MeetingRoomManager.getInstance().destroy();
            processMeetingEnd();
        } else {
            LiveRequestApi.leaveMeeting(liveCtoModel.getYzjRoomId());
            if (MeetingRoomManager.getInstance().isEnterRoom()) {
                MeetingStatistics.onLeave(new DestroyCallback());
            }
        }
        EventTracker.create(isCreator()).track("MeetingLive_Exit");
    }

    @Override
    protected HeartBeatHelper getHeartBeatHelper() {
        return LiveMainScreenHelper.getInstance().getHeartBeat();
    }

    @Override
    protected void goToOpenFloatBall(boolean autoClose, int leftMargin, int rightMargin) {
        if (autoClose) {
            EventTracker.create(isCreator()).track("MeetingLive_Widget");
        }
        FloatBallManager.getInstance().showAt(leftMargin, rightMargin);
    }

    @Override
    protected void closeFloatBall() {
        FloatBallManager.getInstance().hide();
    }

    /**
     * Destroys the room once the leave statistics call finishes, so teardown waits for that call.
     */
    private class DestroyCallback extends GroupMessageCallback {
        @Override
        public void onFinish() {
            super.onFinish();
            MeetingRoomManager.getInstance().destroy();
        }
    }

    /**
     * Reacts to main-screen changes from the helper: a source of 2 (screen share) adds an
     * open-screen message at once, and after resolving the new main person the views are swapped
     * and a master message names "you", the person, or a reset when it is the creator.
     */
    private class MainScreenChangeListener implements LiveMainScreenHelper.MainScreenListener {
        @Override
        public void onMainScreenChanged(final Pair<String, Integer> oldPair, final Pair<String, Integer> newPair) {
            if (newPair.second == 2) {
                addText(LivingMsgBean.createOpenScreenMsg());
            }
            personSyncHelper.syncPerson(newPair.first, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    swapToMain(oldPair, newPair.first, newPair.second, liveSubVideoHelper.findSlot(model));
                    if (isCreator(model.getUserId())) {
                        addText(LivingMsgBean.createResetMasterMsg());
                    } else {
                        addText(LivingMsgBean.createMasterMsg(
                                Me.get().isCurrentMe(model.getUserId())
                                        ? ResourceUtils.getString(R.string.meeting_you)
                                        : model.getPersonDetail().name));
                    }
                }
            });
        }
    }

    /**
     * Applies a member's video on/off to the main or sub views. The provider's own screen share
     * and all events after disableUpdateUI are ignored.
     */
    private class MemberStatusCallback extends MemberStatusAdapter {
        @Override
        public void onStatusChanged(final String id, final int srcType, final boolean enabled) {
            super.onStatusChanged(id, srcType, enabled);
            Log.d(TAG, "onChanged: " + id + "|" + srcType + "|" + enabled);

            if (TextUtils.equals(id, liveCtoModel.getProviderUsrId()) && srcType == 2) {
                return;
            }

            if (disableUpdateUI) {
                return;
            }

            personSyncHelper.syncPerson(id, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    // A stream matching the current master (uid and source) drives the main view,
                    // and its video data is requested only when enabled.
                    if (TextUtils.equals(id, liveCtoModel.getLiveMasterUid()) && srcType == liveCtoModel.getLiveMasterSrcType()) {
                        liveDataInstance.getMainVideoLive().setValue(ConnectPersonBean.createMain(id, srcType, enabled));
                        if (enabled) {
                            MeetingRoomManager.getInstance().requestUserVideoData(id, srcType);
                        }
                        if (srcType == 2) {
                            addText(enabled ? LivingMsgBean.createOpenScreenMsg() : LivingMsgBean.createCloseScreenMsg());
                        }
                    } else if (enabled) {
                        if (iConnectPeople.canConnect(model)) {
                            int slot = liveSubVideoHelper.allocateSlot(model);
                            if (slot != -1) {
                                MeetingRoomManager.getInstance().requestUserVideoData(id, srcType);
                                liveDataInstance.getSubVideoLive().setValue(ConnectPersonBean.create(id, srcType, enabled, slot));
                                if (iConnectPeople.addConnected(model)) {
                                    liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
                                }
                            }
                        }
                    } else {
                        // A disabled stream updates only a slot the person already holds.
                        int slot = liveSubVideoHelper.findSlot(model);
                        if (slot != -1) {
                            liveDataInstance.getSubVideoLive().setValue(ConnectPersonBean.create(id, srcType, enabled, slot));
                            if (iConnectPeople.updateConnected(model)) {
                                liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
                            }
                        }
                    }
                    // The video helper update runs after every handled status, but takes effect
                    // only for the creator.
                    updateVideoHelper.update();
                }
            });
        }
    }

    /**
     * Video-user reporting that applies only for the creator and reads master info from
     * liveCtoModel, so it always sees the latest swap.
     */
    private class UpdateVideoHelper extends LiveVideoHelper {
        UpdateVideoHelper() {
            super(new VideoHelperCallback() {
                @Override
                public void onFinish(List<TencentCmdParams.VideoUser> videoUsers) {
                    MeetingStatistics.updateVideoUsers(videoUsers);
                }
            });
        }

        /**
         * Reports a single user's video state, for example when a member joins; non-creators do
         * nothing.
         */
        public void update(String uid) {
            if (isCreator()) {
                MeetingStatistics.updateUserVideo(getVideoUsers(), uid);
            }
        }

        @Override
        public void update() {
            if (isCreator()) {
                super.update();
            }
        }

        @Override
        public int getLiveMasterSrcType() {
            return liveCtoModel.getLiveMasterSrcType();
        }

        @Override
        public String getLiveMasterUid() {
            return liveCtoModel.getLiveMasterUid();
        }
    }

    /**
     * Handles room commands for membership and microphone flow.
     */
    private class TencentCmdCallback extends CommandCallbackAdapter {
        @Override
        public void onMemberJoined(final String uid) {
            super.onMemberJoined(uid);
            personSyncHelper.syncPerson(uid, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    if (iAllPeople.addMember(model)) {
                        liveDataInstance.getOnlineCountLive().setValue(iAllPeople.getCount());
                        addText(LivingMsgBean.createMemberInMsg(model.getPersonDetail().name));
                    }
                }
            });
            updateVideoHelper.update(uid);
        }

        @Override
        public void onMemberRemoved(final String uid) {
            super.onMemberRemoved(uid);
            // When the removed member is master and the current user is the creator, the creator's
            // camera takes over the main view.
            if (isMaster(uid) && isCreator()) {
                updateMaster(liveCtoModel.getCreatorUid(), 1);
            }
            personSyncHelper.syncPerson(uid, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    if (iAllPeople.removeMember(model)) {
                        liveDataInstance.getOnlineCountLive().setValue(iAllPeople.getCount());
                    }

                    iConnectPeople.removeConnected(model);
                    // The pending request is cleared by reference, and the connect list is
                    // republished whether or not anything was removed.
                    if (model == liveDataInstance.getPendingRequest().getValue()) {
                        liveDataInstance.getPendingRequest().setValue(null);
                    }
                    liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
                }
            });
        }

        @Override
        public void onMemberLeft(String uid) {
            super.onMemberLeft(uid);
            if (isMaster(uid) && isCreator()) {
                updateMaster(liveCtoModel.getCreatorUid(), 1);
            }

            personSyncHelper.syncPerson(uid, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    addText(LivingMsgBean.createLeft(model.getPersonDetail().name));
                }
            });
        }

        @Override
        public void onMicRequested(String uid) {
            super.onMicRequested(uid);
            personSyncHelper.syncPerson(uid, new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    iConnectPeople.addRequest(model);
                    liveDataInstance.getPendingRequest().setValue(model);
                    liveDataInstance.getConnectPeopleLive().setValue(iConnectPeople);
                    unreadConnectMsgCount++;
                    if (liveDataInstance.getUnreadLive().getValue() != Boolean.TRUE) {
                        liveDataInstance.getUnreadLive().setValue(true);
                    }
                }
            });
        }

        @Override
        public void onMicGranted() {
            super.onMicGranted();
            boolean isRequestGranted = hadRequestMic;
            if (isRequestGranted) {
                hadRequestMic = false;
                MeetingRoomManager.getInstance().startUpVideo(upVideoCallback);
                notifyChangeRole(LiveRole.LIVE_GUEST);
            }
            (isRequestGranted ? liveDataInstance.getMicLive() : liveDataInstance.getMicCancelLive()).setValue(!isRequestGranted);
        }

        @Override
        public void onMicReleased() {
            super.onMicReleased();
            downMic();
        }

        @Override
        public void onMicCancelled() {
            super.onMicCancelled();
            MeetingStatistics.onMicCancel();
        }
    }

    /**
     * Turns incoming chat messages into lines after resolving the sender: type 0 is text, type 3
     * is a like, and other types add nothing.
     */
    private class TencentMsgCallback implements TencentMsgListener {
        @Override
        public void onMessage(final TencentMessageHelper.MsgParamsBean msg) {
            personSyncHelper.syncPerson(msg.getSendAccount(), new MeetingUrlHelper.PersonCallback() {
                @Override
                public void onPerson(MicRequest model) {
                    switch (msg.getType()) {
                        case 0: {
                            addText(LivingMsgBean.createTextMsg(model.getPersonDetail().name, msg.getMsg()));
                            break;
                        }
                        case 3: {
                            addText(LivingMsgBean.createLikeMsg(model.getPersonDetail().name, msg.getMsg()));
                            break;
                        }
                    }
                }
            });
        }
    }
}
