/*
 * Wraps the Zoom SDK and a backend reached through OKHttpUtil behind one process-wide singleton.
 * Initialization first authenticates the app key and secret with the backend, and only on success
 * initializes the Zoom SDK. Login reuses credentials cached in UserDAO or fetches them from the
 * backend. Joining resolves a room number to a backend meeting uid before handing off to the Zoom
 * meeting service. Network calls run on BackgroundExecutor, and results reach listeners through
 * UiThreadExecutor; initStatus, loginStatus and meetingStatus keep the last reported value and
 * gate later calls, so the expected order is initSDK, loginSDK, then createMeeting or joinMeeting.
 */
package com.aldemex.vvsdk.help;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.aldemex.vvsdk.R;
import com.aldemex.vvsdk.callback.InviteListener;
import com.aldemex.vvsdk.callback.MeetingInfoListener;
import com.aldemex.vvsdk.callback.MeetingMembersCountListener;
import com.aldemex.vvsdk.callback.MeetingReadyListener;
import com.aldemex.vvsdk.callback.MeetingStatusListener;
import com.aldemex.vvsdk.callback.SDKInitializeListener;
import com.aldemex.vvsdk.callback.SDKLoginListener;
import com.aldemex.vvsdk.dao.UserDAO;
import com.aldemex.vvsdk.dao.UserPO;
import com.aldemex.vvsdk.enums.InitializeEnum;
import com.aldemex.vvsdk.enums.LoginEnum;
import com.aldemex.vvsdk.enums.MeetingCreateStatus;
import com.aldemex.vvsdk.enums.MeetingStatusEnum;
import com.aldemex.vvsdk.enums.MeetingTypeEnum;
import com.aldemex.vvsdk.enums.VVMeetingLeaveCmd;
import com.aldemex.vvsdk.model.BaseModel;
import com.aldemex.vvsdk.model.BaseModelJson;
import com.aldemex.vvsdk.model.Meeting;
import com.aldemex.vvsdk.model.MeetingSetting;
import com.aldemex.vvsdk.model.MeetingUid;
import com.aldemex.vvsdk.model.ScheduleMeeting;
import com.aldemex.vvsdk.model.User;
import com.aldemex.vvsdk.model.VVMeetingInfo;
import com.aldemex.vvsdk.model.VVMeetingUserInfo;
import com.aldemex.vvsdk.net.BackgroundExecutor;
import com.aldemex.vvsdk.net.OKHttpUtil;
import com.aldemex.vvsdk.net.UiThreadExecutor;
import com.aldemex.vvsdk.tools.PreferenceUtil;
import com.aldemex.vvsdk.tools.ResultCodeEnum;
import com.aldemex.vvsdk.tools.StringUtils;
import com.aldemex.vvsdk.tools.ToastUtils;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingShareController;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingInviteMenuItem;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;
import us.zoom.sdk.ZoomUIDelegate;

public class VVHelp {
    private static VVHelp zoomHelper;
    private static String TAG = "VVHelp";

    private VVHelp() {

    }

    /**
     * Lazily creates the single instance. It is synchronized so that two threads calling it first
     * cannot each build one. No other method locks, and the state-changing callbacks are posted to
     * the UI thread through UiThreadExecutor.
     */
    public static synchronized VVHelp instance() {
        if (zoomHelper == null) {
            zoomHelper = new VVHelp();
        }
        return zoomHelper;
    }

    /**
     * Listener lists are notified in insertion order. Null is ignored on add and remove. A
     * listener added twice is called twice, and List.remove drops only its first occurrence.
     */
    private List<SDKInitializeListener> sdkInitializeListeners = new ArrayList<>();
    private List<SDKLoginListener> sdkLoginListeners = new ArrayList<>();
    private List<MeetingStatusListener> meetingStatusListeners = new ArrayList<>();
    private List<MeetingReadyListener> meetingReadyListeners = new ArrayList<>();

    /**
     * Each status stays Failed until its first callback runs. logout also resets loginStatus to
     * Failed.
     */
    private InitializeEnum initStatus = InitializeEnum.Failed;
    private LoginEnum loginStatus = LoginEnum.Failed;
    private MeetingStatusEnum meetingStatus = MeetingStatusEnum.Failed;
    private VVMeetingUserInfo userInfo;
    private VVMeetingInfo meetingInfo;
    private VVMeetingLeaveCmd leaveCmd;
    private OKHttpUtil okHttpUtil;
    private UserDAO userDAO;
    private Activity activity;
    private String meetingId;
    private boolean openVideo;
    private boolean openMic;
    private String appId;
    private String appSecret;
    private InviteListener inviteListener;
    private InMeetingService inMeetingService;
    private MeetingMembersCountListener meetingMembersCountListener;
    /**
     * Holds the last member count sent to meetingMembersCountListener. A new count is sent only
     * when it differs from this value.
     */
    private Integer userCount = 0;
    private MeetingService meetingService;
    private MeetingServiceListener meetingServiceListener;

    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public void setMeetingMembersCountListener(MeetingMembersCountListener meetingMembersCountListener) {
        this.meetingMembersCountListener = meetingMembersCountListener;
    }

    public InitializeEnum currentInitStatus() {
        return initStatus;
    }

    public LoginEnum currentLoginStatus() {
        return loginStatus;
    }

    public MeetingStatusEnum currentMeetingStatus() {
        return meetingStatus;
    }

    /**
     * userInfo is built only after a successful login, in loginSDK or loginZoom. Each call
     * rewrites leaveStatus on that shared object: 0 while meetingStatus is InMeeting and 1 for any
     * other status.
     */
    public VVMeetingUserInfo currentUserInfo() {
        if (meetingStatus == MeetingStatusEnum.InMeeting) {
            userInfo.setLeaveStatus(0);
        } else {
            userInfo.setLeaveStatus(1);
        }
        return userInfo;
    }

    public void addSdkInitializeListener(SDKInitializeListener sdkInitializeListener) {
        if (sdkInitializeListener != null) {
            sdkInitializeListeners.add(sdkInitializeListener);
        }
    }

    public void removeSdkInitializeListener(SDKInitializeListener sdkInitializeListener) {
        if (sdkInitializeListener != null) {
            sdkInitializeListeners.remove(sdkInitializeListener);
        }
    }

    public void addSdkLoginListener(SDKLoginListener sdkLoginListener) {
        if (sdkLoginListener != null) {
            sdkLoginListeners.add(sdkLoginListener);
        }
    }

    public void removeSdkLoginListener(SDKLoginListener sdkLoginListener) {
        if (sdkLoginListener != null) {
            sdkLoginListeners.remove(sdkLoginListener);
        }
    }

    public void addMeetingStatusListener(MeetingStatusListener meetingStatusListener) {
        if (meetingStatusListener != null) {
            meetingStatusListeners.add(meetingStatusListener);
        }
    }

    public void removeMeetingStatusListener(MeetingStatusListener meetingStatusListener) {
        if (meetingStatusListener != null) {
            meetingStatusListeners.remove(meetingStatusListener);
        }
    }

    public void addMeetingReadyListener(MeetingReadyListener meetingReadyListener) {
        if (meetingReadyListener != null) {
            meetingReadyListeners.add(meetingReadyListener);
        }
    }

    public void removeMeetingReadyListener(MeetingReadyListener meetingReadyListener) {
        if (meetingReadyListener != null) {
            meetingReadyListeners.remove(meetingReadyListener);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(String apiKey, String apiSecret, Context context) {
        // If the SDK is already initialized, this reports Success at once without contacting the
        // backend. Otherwise the final Success or Failed arrives later through initCallback, after
        // the async auth and the SDK's own init callback.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
            okHttpUtil = new OKHttpUtil(context);

            // PreferenceUtil must be initialized before the logout below writes its cleared
            // preference values.
            PreferenceUtil.initialize(context);
            //先注销
            logout();

            initCallback(InitializeEnum.Initing);

            auth(apiKey, apiSecret, context);
        } else {
            initCallback(InitializeEnum.Success);
        }
    }

    private void auth(String apiKey, String apiSecret, Context context) {
        // Runs the backend auth call off the UI thread and posts afterAuth back to it, so SDK
        // initialization and listener callbacks happen on the UI thread. A thrown exception goes
        // to the default uncaught handler, and no initCallback is issued on that path.
        BackgroundExecutor.execute(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                try {
                    BaseModel result = okHttpUtil.auth(apiKey, apiSecret);
                    UiThreadExecutor.runTask(() -> {
                        afterAuth(result, apiKey, apiSecret, context);
                    });
                } catch (Throwable e) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * A null result means no usable response: it reports Failed and shows the network-error toast.
     * The success code stores the key and secret that loginForVVSDK later sends to the backend,
     * creates the UserDAO that login depends on, and starts SDK initialization. Any other code
     * reports Failed with the backend's message.
     */
    private void afterAuth(BaseModel result, String apiKey, String apiSecret, Context context) {

        if (result == null) {
            initCallback(InitializeEnum.Failed);
            ToastUtils.showToast(context, R.string.zm_msg_net_error_52777);
            return;
        }
        if (result.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            Log.i(TAG, "afterAuth:授权请求成功");

            appId = apiKey;
            appSecret = apiSecret;

            userDAO = new UserDAO(context);
            ZoomSDK zoomSDK = ZoomSDK.getInstance();
            ZoomSDKInitParams initParams = new ZoomSDKInitParams();
            initParams.appKey = "YOUR_ZOOM_SDK_KEY";
            initParams.appSecret = "YOUR_ZOOM_SDK_SECRET";
            initParams.domain = "zoom.com.cn";
            Log.i(TAG, "afterAuth: 准备初始化zoom");
            // SDK initialization is asynchronous. Success is reported only when errorCode is 0,
            // and the join video preview and free-meeting upgrade tips are then turned off.
            // onZoomAuthIdentityExpired reports Failed, which can arrive after an earlier Success
            // and overwrite initStatus.
            zoomSDK.initialize(context, new ZoomSDKInitializeListener() {
                @Override
                public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                    Log.i(TAG, "zoom初始化:errorCode：" + errorCode + ";internalErrorCode=" + internalErrorCode);
                    if (errorCode == 0) {
                        initCallback(InitializeEnum.Success);

                        //设置进入会议时会议设置
                        zoomSDK.getMeetingSettingsHelper().disableShowVideoPreviewWhenJoinMeeting(true);
                        //设置体验会议时提升会议的提示
                        zoomSDK.getZoomUIService().disableFreeMeetingNeedAdminUpgradeTips(true);
                    } else {
                        initCallback(InitializeEnum.Failed);
                    }
                }

                @Override
                public void onZoomAuthIdentityExpired() {
                    initCallback(InitializeEnum.Failed);
                }
            }, initParams);

            // This line runs before the SDK callback fires, so initStatus is still Initing here.
            Log.i(TAG, "afterAuth: 初始化zoom方法调用完成");
        } else {
            initCallback(InitializeEnum.Failed);
            ToastUtils.showToast(context, result.getErrMsg());
        }
    }

    /**
     * Stores the status before notifying, so listeners that read currentInitStatus see the new
     * value. It iterates over a copy, so a listener may remove itself inside its callback without
     * a ConcurrentModificationException.
     */
    private void initCallback(InitializeEnum initializeEnum) {
        initStatus = initializeEnum;
        Log.i(TAG, "initCallback:" + initializeEnum);
        if (!sdkInitializeListeners.isEmpty()) {
            for (SDKInitializeListener sdkInitializeListener : new ArrayList<>(sdkInitializeListeners)) {
                Log.i(TAG, "回调了:" + initializeEnum);
                sdkInitializeListener.initializeCallback(initializeEnum);
            }
        }
    }

    /**
     * 使用邮箱登录SDK
     */
    public void loginSDK(String loginId) {
        // Reports Uninit and stops if the SDK is not initialized. If the SDK already has a
        // logged-in session, it rebuilds userInfo from the cached UserPO, tagged with device
        // Android, and reports Success with no network call. Otherwise it reports Logining and
        // starts the credential lookup.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
            loginCallback(LoginEnum.Uninit);
            return;
        }

        if (!zoomSDK.isLoggedIn()) {
            loginCallback(LoginEnum.Logining);
            loginForVVSDK(loginId);
        } else {
            UserPO userPO = userDAO.queryForId();
            userInfo = new VVMeetingUserInfo();
            userInfo.setName(userPO.getCn());
            userInfo.setEmail(userPO.getMail());
            userInfo.setDevice("Android");
            loginCallback(LoginEnum.Success);
        }

    }

    /**
     * If the cached user has both a mail and a password, this logs in directly on the caller's
     * thread. Otherwise it sends the login id with the appId and appSecret saved by afterAuth to
     * the backend on a background thread.
     */
    private void loginForVVSDK(String loginId) {
        UserPO userPO = userDAO.queryForId();
        if (userPO != null && StringUtils.hasLength(userPO.getMail()) && StringUtils.hasLength(userPO.getZoomPassword())) {
            //非首次利用本地数据登录
            loginZoom(userPO.getMail(), userPO.getZoomPassword());
        } else {
            Map<String, String> map = new HashMap<>(3);
            map.put("mail", loginId);
            map.put("apiKey", appId);
            map.put("apiSecret", appSecret);
            BackgroundExecutor.execute(new BackgroundExecutor.Task() {
                @Override
                public void execute() {
                    try {
                        BaseModelJson<User> baseModelJson = okHttpUtil.login(map);
                        afterLoginForVVSDK(baseModelJson);
                    } catch (Throwable e) {
                        Thread.currentThread().getDefaultUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
        }
    }

    /**
     * Switches to the UI thread before touching the DAO or the SDK. A null response or any
     * non-success code reports Failed.
     */
    private void afterLoginForVVSDK(BaseModelJson<User> baseModelJson) {
        UiThreadExecutor.runTask(() -> {
            if (baseModelJson == null || baseModelJson.getErrCode() != ResultCodeEnum.SUCCESS.getKey()) {
                loginCallback(LoginEnum.Failed);
                return;
            }

            User user = baseModelJson.getData();
            // Must run before loginZoom, because loginZoom reads the DAO record back to build
            // userInfo.
            userDAO.insertOrUpdate(user);
            loginZoom(user.getMail(), user.getZoomPassword());
        });
    }

    /**
     * An empty mail or password reports Failed without calling the SDK. A return of 0 from
     * PTApp.loginZoom counts as success, and userInfo is then built from the stored record; this
     * path does not set a device on userInfo.
     */
    private void loginZoom(String loginId, String password) {
        if (!StringUtils.hasLength(loginId) || !StringUtils.hasLength(password)) {
            loginCallback(LoginEnum.Failed);
            return;
        }
        PTApp ptApp = PTApp.getInstance();
        int result = ptApp.loginZoom(loginId, getPasswordByteArrayWithClearance(password), false);
        if (result == 0) {
            UserPO userPO = userDAO.queryForId();
            userInfo = new VVMeetingUserInfo();
            userInfo.setName(userPO.getCn());
            userInfo.setEmail(userPO.getMail());
            loginCallback(LoginEnum.Success);
        } else {
            loginCallback(LoginEnum.Failed);
        }
    }

    /**
     * Copies the password into a char array because the UTF-8 conversion helper takes char[]
     * rather than String.
     */
    private byte[] getPasswordByteArrayWithClearance(String password) {
        char[] paswordChars = new char[password.length()];
        password.getChars(0, password.length(), paswordChars, 0);
        return ZmStringUtils.charArray2UTF8ByteArrayWithClearance(paswordChars);
    }

    /**
     * Stores the status before notifying, so listeners reading currentLoginStatus see the value
     * being delivered.
     */
    private void loginCallback(LoginEnum loginEnum) {
        loginStatus = loginEnum;
        if (!sdkLoginListeners.isEmpty()) {
            for (SDKLoginListener sdkLoginListener : sdkLoginListeners) {
                sdkLoginListener.loginCallback(loginEnum);
            }
        }
    }

    /**
     * 注销SDK和登录信息
     */
    public boolean logoutSDK() {
        // Returns true when the SDK logout succeeded, or when the SDK was never initialized.
        return logout();
    }

    /**
     * An uninitialized SDK counts as logged out. On success it resets loginStatus and writes "0"
     * as the stored id and empty strings as token and name. The UserDAO record is left in place,
     * so a later loginSDK can log in again with the cached credentials.
     */
    private boolean logout() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        boolean isOk = false;
        if (zoomSDK.isInitialized()) {
            isOk = zoomSDK.logoutZoom();
        } else {
            isOk = true;
        }

        if (isOk) {
            loginStatus = LoginEnum.Failed;
            PreferenceUtil.saveStringValue(pre, preId, "0");
            PreferenceUtil.saveStringValue(pre, preToken, "");
            PreferenceUtil.saveStringValue(pre, preName, "");
        }
        return isOk;
    }

    /**
     * Validates a non-empty password first: at most 10 characters and numeric only. For example,
     * "12345678901" (11 characters) and "12ab" both fail with PwdInvalid, while a null or empty
     * password skips validation. These early errors, and the Uninit and Unlogin checks, reach the
     * listener synchronously on the caller's thread; the scheduling result is posted to the UI
     * thread.
     */
    public void createMeeting(String password, MeetingInfoListener meetingInfoListener) {
        BaseModelJson<VVMeetingInfo> res = new BaseModelJson<>();
        if (StringUtils.hasLength(password)) {
            if (password.length() > 10) {
                res.setErrMsg("会议密码，长度不能超过10个");
                res.setErrCode(MeetingCreateStatus.PwdInvalid.ordinal());
                meetingInfoListener.onMeetingInfo(res);
                return;
            } else if (!StringUtils.isNumeric(password)) {
                res.setErrMsg("会议密码，仅支持数字");
                res.setErrCode(MeetingCreateStatus.PwdInvalid.ordinal());
                meetingInfoListener.onMeetingInfo(res);
                return;
            }
        }

        // Syncs initStatus with the SDK's own state, so a Failed or Initing value left from an
        // earlier callback does not block creation while the SDK reports itself initialized.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            initStatus = InitializeEnum.Success;
        }

        if (currentInitStatus() != InitializeEnum.Success) {
            res.setErrMsg(MeetingCreateStatus.Uninit.name());
            res.setErrCode(MeetingCreateStatus.Uninit.ordinal());
            meetingInfoListener.onMeetingInfo(res);
            return;
        }

        if (currentLoginStatus() != LoginEnum.Success) {
            res.setErrMsg(MeetingCreateStatus.Unlogin.name());
            res.setErrCode(MeetingCreateStatus.Unlogin.ordinal());
            meetingInfoListener.onMeetingInfo(res);
            return;
        }

        // The topic uses the stored display name, falling back to Build.BRAND. With the name
        // "Demo" it becomes "Demo的会议室", since %1s only sets a minimum width of 1.
        ScheduleMeeting scheduleMeeting = new ScheduleMeeting();
        scheduleMeeting.setType(MeetingTypeEnum.SCHEDULED.getValue());
        scheduleMeeting.setTopic(String.format("%1s的会议室", PreferenceUtil.readStringValue(pre, preName, Build.BRAND)));
        scheduleMeeting.setDuration(1);
        scheduleMeeting.setPassword(password);
        // Custom GMT offsets are normalized by TimeZone, so this ID is "GMT+08:00".
        scheduleMeeting.setTimezone(TimeZone.getTimeZone("GMT+8").getID());
        scheduleMeeting.setSettings(new MeetingSetting());

        BackgroundExecutor.execute(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                // On success, the room number, password and start time come from the backend's
                // Meeting, and status is set to 1. On failure, a non-null response passes the
                // backend's own code and message through unchanged, so errCode may not be a
                // MeetingCreateStatus ordinal. A null response maps to Failed with a network-error
                // message.
                BaseModelJson<Meeting> baseModelJson = okHttpUtil.scheduleMeeting(scheduleMeeting);
                if (baseModelJson != null && baseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
                    VVMeetingInfo meetingInfo = new VVMeetingInfo();
                    meetingInfo.setTopic(String.format("%1s的会议室", PreferenceUtil.readStringValue(pre, preName, Build.BRAND)));
                    meetingInfo.setRoomNumber(baseModelJson.getData().getZoomMeetingId());
                    meetingInfo.setPassword(baseModelJson.getData().getPassword());
                    meetingInfo.setStartTime(baseModelJson.getData().getStartTime());
                    meetingInfo.setStatus(1);
                    res.setData(meetingInfo);
                    res.setErrCode(MeetingCreateStatus.Success.ordinal());
                } else {
                    if (baseModelJson != null) {
                        res.setErrMsg(baseModelJson.getErrMsg());
                        res.setErrCode(baseModelJson.getErrCode());
                    } else {
                        res.setErrMsg("网络异常");
                        res.setErrCode(MeetingCreateStatus.Failed.ordinal());
                    }
                }
                UiThreadExecutor.runTask(() -> {
                    meetingInfoListener.onMeetingInfo(res);
                });
            }
        });
    }

    /**
     * Called only from inMeeting, once the meeting service reports the user is in the meeting.
     */
    private void meetingReadyCallback(VVMeetingInfo meetingInfo) {
        if (!meetingReadyListeners.isEmpty()) {
            for (MeetingReadyListener meetingReadyListener : meetingReadyListeners) {
                meetingReadyListener.onMeetingReady(meetingInfo);
            }
        }
    }

    /**
     * Records and broadcasts the status, then replays a leave command that was stored while
     * Connecting. For example, leaveMeetingWithCmd(Leave) during Connecting only stores the
     * command; when InMeeting (or Failed, or Ended) arrives, this calls leaveMeetingWithCmd again
     * and the leave really runs.
     */
    private void meetingStatusCallback(MeetingStatusEnum meetingStatusEnum) {
        meetingStatus = meetingStatusEnum;
        if (!meetingStatusListeners.isEmpty()) {
            for (MeetingStatusListener meetingStatusListener : meetingStatusListeners) {
                meetingStatusListener.meetingStatusCallback(meetingStatusEnum);
            }
        }
        if (meetingStatus != MeetingStatusEnum.Connecting && leaveCmd != null) {
            leaveMeetingWithCmd(leaveCmd);
        }
    }

    public void joinMeeting(String meetingId, String meetingPwd, boolean allowOpenVideo, boolean allowOpenMic, Activity activity) {
        // Drops any pending leave command from an earlier join, so it is not replayed against this
        // meeting.
        leaveCmd = null;
        this.activity = activity;

        if (currentInitStatus() != InitializeEnum.Success) {
            meetingStatusCallback(MeetingStatusEnum.Uninit);
            return;
        }

        if (currentLoginStatus() != LoginEnum.Success) {
            meetingStatusCallback(MeetingStatusEnum.Unlogin);
            return;
        }

        // Reported synchronously before the background lookup, so a leaveMeetingWithCmd issued
        // from here on is deferred until the join settles.
        meetingStatusCallback(MeetingStatusEnum.Connecting);

        BackgroundExecutor.execute(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                // Resolves the room number to a backend uid on the background thread. The uid is
                // kept for inMeeting's member report, and the backend is notified before the SDK
                // join is scheduled.
                BaseModelJson<MeetingUid> baseModelJson = okHttpUtil.queryRoomByNo(meetingId);
                if (baseModelJson != null && baseModelJson.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("meetingUid", baseModelJson.getData().getMeetingUid());

                    // VVHelp.this is needed because the meetingId parameter shadows the field. The
                    // field holds the backend uid, while params.meetingNo keeps the room number
                    // the caller passed.
                    VVHelp.this.meetingId = baseModelJson.getData().getMeetingUid();

                    okHttpUtil.notify(map);
                    JoinMeetingParams params = new JoinMeetingParams();
                    params.password = meetingPwd;
                    params.meetingNo = meetingId;
                    params.displayName = PreferenceUtil.readStringValue(pre, preName, Build.BRAND);
                    // Status 2 marks a joined meeting, where createMeeting uses 1. The topic is
                    // filled in later by inMeeting from the SDK.
                    meetingInfo = new VVMeetingInfo();
                    meetingInfo.setMeetingId(baseModelJson.getData().getMeetingUid());
                    meetingInfo.setStatus(2);
                    meetingInfo.setStartTime(baseModelJson.getData().getStartTime());
                    meetingInfo.setRoomNumber(meetingId);
                    meetingInfo.setPassword(baseModelJson.getData().getPassword());

                    JoinMeetingOptions options = new JoinMeetingOptions();
                    options.no_audio = !allowOpenMic;
                    options.no_video = !allowOpenVideo;
                    options.no_dial_out_to_phone = true;
                    options.no_dial_in_via_phone = true;
                    options.no_disconnect_audio = true;
                    if (options.no_video) {
                        options.meeting_views_options = 1;
                    }
                    // isOpenVideo reads openVideo afterwards. Nothing in this class updates these
                    // flags once the meeting starts.
                    openMic = !options.no_audio;
                    openVideo = !options.no_video;
                    // Reset so the first member event after this join is always reported. For
                    // example, a room already holding 3 users differs from 0, so 3 is sent.
                    userCount = 0;
                    UiThreadExecutor.runTask(() -> {
                        joinMeeting(params, options, activity);
                    });
                } else {
                    // Backend code 8323 maps to JoinMeetingNotExist, and 8337 maps to
                    // JoinMeetingDidEnd. Any other code, or a null response, maps to Failed. Each
                    // is posted to the UI thread.
                    if (baseModelJson != null && baseModelJson.getErrCode() == 8323) {
                        // 会议不存在
                        UiThreadExecutor.runTask(() -> {
                            meetingStatusCallback(MeetingStatusEnum.JoinMeetingNotExist);
                        });
                    } else if (baseModelJson != null && baseModelJson.getErrCode() == 8337) {
                        // 会议已结束
                        UiThreadExecutor.runTask(() -> {
                            meetingStatusCallback(MeetingStatusEnum.JoinMeetingDidEnd);
                        });
                    } else {
                        UiThreadExecutor.runTask(() -> {
                            meetingStatusCallback(MeetingStatusEnum.Failed);
                        });
                    }
                }
            }
        });
    }

    private void joinMeeting(JoinMeetingParams params, JoinMeetingOptions options, Activity activity) {
        // Installs the invite, minimize, share and member-count handlers before the meeting UI
        // opens.
        setCallback();
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        this.meetingService = meetingService;
        if (meetingService != null) {
            // Removes the previous join's listener first, so only one meeting-service listener
            // from this class stays registered.
            if (meetingServiceListener != null) {
                meetingService.removeListener(meetingServiceListener);
            }
            // INMEETING reports InMeeting only when errorCode is 0. IDLE reports Ended even with a
            // nonzero errorCode, because that check comes first. FAILED, UNKNOWN, or any other
            // status with a nonzero errorCode report Failed, while intermediate statuses with
            // errorCode 0 are ignored.
            meetingServiceListener = (meetingStatus, errorCode, internalErrorCode) -> {
                if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING && errorCode == 0) {
                    meetingStatusCallback(MeetingStatusEnum.InMeeting);
                    inMeeting();
                } else if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE) {
                    meetingStatusCallback(MeetingStatusEnum.Ended);
                } else if (meetingStatus == MeetingStatus.MEETING_STATUS_FAILED
                        || meetingStatus == MeetingStatus.MEETING_STATUS_UNKNOWN || errorCode != 0) {
                    meetingStatusCallback(MeetingStatusEnum.Failed);
                }
            };
            meetingService.addListener(meetingServiceListener);
        }

        if (meetingService != null) {
            meetingService.joinMeetingWithParams(activity, params, options);
        }
    }

    /**
     * Returns the meeting ID the SDK's in-meeting service reports, which is separate from the
     * backend uid kept in meetingId.
     */
    private String getCurrentMeetingID() {
        return ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingID();
    }

    /**
     * Depends on the meetingInfo and meetingId that joinMeeting set before the SDK join. It fills
     * the topic, fires the ready listeners, and then reports the joined member to the backend on a
     * background thread without checking the response. Mail and name are sent only when a cached
     * user exists.
     */
    private void inMeeting() {
        meetingInfo.setTopic(ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingTopic());
        meetingReadyCallback(meetingInfo);
        UserPO userPO = userDAO.queryForId();
        Map<String, String> map = new HashMap<>();
        map.put("meetingUid", meetingId);
        map.put("ttMeetingUid", getCurrentMeetingID());
        map.put("device", "Android");
        if (userPO != null) {
            map.put("mail", userPO.getMail());
            map.put("name", userPO.getCn());
        }
        BackgroundExecutor.execute(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                okHttpUtil.addJoinMember(map);
            }
        });
    }

    /**
     * 离开会议，可结束会议
     */
    public void leaveMeetingWithCmd(VVMeetingLeaveCmd leaveCmd) {
        // While Connecting, this only stores the command and returns; meetingStatusCallback
        // replays it once the status changes. Otherwise Leave leaves the conference, and any other
        // value ends it.
        this.leaveCmd = leaveCmd;
        if (meetingStatus == MeetingStatusEnum.Connecting) {
            return;
        }

        // Cleared before acting, so the next meetingStatusCallback does not replay the same
        // command.
        this.leaveCmd = null;
        if (leaveCmd == VVMeetingLeaveCmd.Leave) {
            ConfMgr.getInstance().leaveConference();
            ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), true);
        } else {
            ConfMgr.getInstance().endConference();
            ConfMgr.getInstance().notifyConfLeaveReason(String.valueOf(1), false);
        }
    }

    /**
     * Reflects the allowOpenVideo flag of the last join that reached the SDK, not the live camera
     * state.
     */
    public boolean isOpenVideo() {
        return openVideo;
    }

    private void setCallback() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // The invite handler passes the current meeting number and password only when an
        // InviteListener is set. It returns true whether or not one is set.
        zoomSDK.getZoomUIService().setZoomUIDelegate(new ZoomUIDelegate() {
            @Override
            public boolean onClickInviteButton(Context context, List<MeetingInviteMenuItem> list) {
                if (inviteListener != null) {
                    inMeetingService = ZoomSDK.getInstance().getInMeetingService();
                    inviteListener.onInviteButtonClick(inMeetingService.getCurrentMeetingID(), inMeetingService.getMeetingPassword());
                }
                return true;
            }

            @Override
            public void afterMeetingMinimized(Activity activity) {
                // Sends the whole task to the background when the meeting UI is minimized, rather
                // than returning to a previous screen.
                activity.moveTaskToBack(true);
            }
        });

        // Lets shareListener track the active sharing user in mCurShareUserId.
        zoomSDK.getInMeetingService().getInMeetingShareController().addListener(shareListener);
        // Only the member join and leave callbacks do any work here. The other overrides are left
        // empty.
        zoomSDK.getInMeetingService().addListener(new InMeetingServiceListener() {
            @Override
            public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

            }

            @Override
            public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

            }

            @Override
            public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {

            }

            @Override
            public void onWebinarNeedRegister() {

            }

            @Override
            public void onMeetingUserJoin(List<Long> list) {
                // Reads the SDK's total participant count instead of the size of the event's id
                // list, and sends it only when it changed. For example, going from 3 to 4 sends 4,
                // while a repeated event that still counts 4 sends nothing.
                if (meetingMembersCountListener != null) {
                    InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
                    int userCount = inMeetingService.getInMeetingUserCount();
                    if (VVHelp.this.userCount != userCount) {
                        meetingMembersCountListener.onMeetingMembersCountChanged(userCount);
                        VVHelp.this.userCount = userCount;
                    }

                }
            }

            @Override
            public void onMeetingUserLeave(List<Long> list) {
                // Handled the same way as joins. For example, going from 4 to 3 sends 3 and stores
                // it as the last reported count.
                if (meetingMembersCountListener != null) {
                    InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
                    int userCount = inMeetingService.getInMeetingUserCount();
                    if (VVHelp.this.userCount != userCount) {
                        meetingMembersCountListener.onMeetingMembersCountChanged(userCount);
                        VVHelp.this.userCount = userCount;
                    }
                }
            }

            @Override
            public void onMeetingUserUpdated(long l) {

            }

            @Override
            public void onMeetingHostChanged(long l) {

            }

            @Override
            public void onMeetingCoHostChanged(long l) {

            }

            @Override
            public void onActiveSpeakerVideoUserChanged(long l) {

            }

            @Override
            public void onActiveVideoUserChanged(long l) {

            }

            @Override
            public void onSpotlightVideoChanged(boolean b) {

            }

            @Override
            public void onUserVideoStatusChanged(long l, InMeetingServiceListener.VideoStatus videoStatus) {

            }

            @Override
            public void onUserVideoStatusChanged(long l) {

            }

            @Override
            public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

            }

            @Override
            public void onUserAudioStatusChanged(long l, InMeetingServiceListener.AudioStatus audioStatus) {

            }

            @Override
            public void onUserAudioStatusChanged(long l) {

            }

            @Override
            public void onHostAskUnMute(long l) {

            }

            @Override
            public void onHostAskStartVideo(long l) {

            }

            @Override
            public void onUserAudioTypeChanged(long l) {

            }

            @Override
            public void onMyAudioSourceTypeChanged(int i) {

            }

            @Override
            public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

            }

            @Override
            public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

            }

            @Override
            public void onSilentModeChanged(boolean b) {

            }

            @Override
            public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

            }

            @Override
            public void onMeetingActiveVideo(long l) {

            }

            @Override
            public void onSinkAllowAttendeeChatNotification(int i) {

            }

            @Override
            public void onSinkAttendeeChatPriviledgeChanged(int i) {

            }

            @Override
            public void onUserNetworkQualityChanged(long l) {

            }

            @Override
            public void onMeetingSecureKeyNotification(byte[] bytes) {

            }

            @Override
            public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s) {

            }

            @Override
            public void onFreeMeetingUpgradeToGiftFreeTrialStart() {

            }

            @Override
            public void onFreeMeetingUpgradeToGiftFreeTrialStop() {

            }

            @Override
            public void onFreeMeetingUpgradeToProMeeting() {

            }

            @Override
            public void onUserNameChanged(long l, String s) {

            }

            @Override
            public void onMeetingFail(int i, int i1) {

            }

            @Override
            public void onMeetingLeaveComplete(long l) {

            }
        });
    }

    /**
     * Installed on the share controller by setCallback. Only the active-share-user event updates
     * state.
     */
    InMeetingShareController.InMeetingShareListener shareListener = new InMeetingShareController.InMeetingShareListener() {

        @Override
        public void onShareActiveUser(long l) {
            mCurShareUserId = l;
        }

        @Override
        public void onShareUserReceivingStatus(long l) {

        }

    };
    /**
     * Starts at -1 until the share controller first reports an active sharing user. It is static,
     * so it is shared by every reader in the process.
     */
    public static long mCurShareUserId = -1;


    /**
     * pre names the preference file. preName holds the display name used for meeting topics and
     * the join display name, falling back to Build.BRAND. logout writes "0" to preId and empty
     * strings to preToken and preName.
     */
    public static String pre = "vv_meeting";
    public static String preId = "vv_id";
    public static String preName = "vv_name";
    public static String preToken = "vv_token";
}
