/*
 * Wraps the SDK reached through s.cna() in one process-wide instance. It authenticates a channel
 * against a web service, initializes the SDK with the returned key and secret, and then joins or
 * starts meetings. authSdk must succeed first: the join and start methods check isInitialized and
 * report code 1003 otherwise. The static channelId and authId stored on success are sent with
 * every operation log. Results reach callers as numeric codes through a single ActionListener,
 * while meeting, live-stream and finish events go to the matching listener fields, each holding at
 * most one listener.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools;

import org.apache.commons.lang.StringUtils;

import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.b;
import us.zoom.sdk.f;
import us.zoom.sdk.h;
import us.zoom.sdk.k;
import us.zoom.sdk.m;
import us.zoom.sdk.o;
import us.zoom.sdk.r;
import us.zoom.sdk.s;
import us.zoom.sdk.u;

/**
 * The overridden callback methods below receive events once this instance has been handed over
 * through the a(this) registrations; each one either relays to a single listener field or does
 * nothing.
 */
public class AudioServers implements Constants, InMeetingLiveStreamController.a_2, u, o, f {
    /**
     * Passed unchanged as the fourth argument of the start call in startMeeting; the join methods
     * never use it.
     */
    private static final int STYPE = 99;
    /**
     * Shared instance that keeps the Context from the first getInstance call for as long as the
     * process lives.
     */
    private static AudioServers audioServers;
    /**
     * Set only after a successful authSdk and read by the background operation logs, so logs sent
     * before that carry an empty channel.
     */
    private static String channelId = "";
    private GsonBeanAuthResult gsonBeanAuthResult = new GsonBeanAuthResult();
    private SDKInitializeListener mSDKInitializeListener;
    private ActionListener mActionListener;
    private BizInMeetingLiveStreamListener mBizInMeetingLiveStreamListener;
    private BizInMeetingServiceListener mBizInMeetingServiceListener;
    private BizMeetingFinishedListener mBizMeetingServiceListener;
    private Context context;
    private WebServerOperation webServerOperation;
    private String mTag = "AudioServersTag";
    /**
     * Same lifecycle as channelId; before any successful authentication, authId + "" puts "0" into
     * the logs.
     */
    private static int authId;
    /**
     * Invite options read only by startMeeting, where later checks override earlier ones; they are
     * static so BizVideoService can set them without holding an instance.
     */
    public static boolean INVITE_VIA_EMAIL = false;
    public static boolean INVITE_VIA_SMS = false;
    public static boolean INVITE_DISABLE_ALL = false;//默认可以邀请
    public static boolean no_invite = false;
    /**
     * When true, both join methods and startMeeting set iiB to 1 in their options; it defaults to
     * false.
     */
    boolean isNoButtonView = false;

    /**
     * Message code whose Integer obj is forwarded to the action listener as code 1004; anyone
     * holding getHandler() can post it.
     */
    public static final int SEND_TOAST_HTTP_STATUS_MESSAGE = 100001;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so the
     * first getInstance call has to happen on a looper thread such as the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case SEND_TOAST_HTTP_STATUS_MESSAGE:
                    if(mActionListener != null){
                        // The cast expects the sender to have put an Integer into obj; any other
                        // type throws ClassCastException here.
                        mActionListener.onAction(1004, (Integer)message.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Private so that instances come only from getInstance; the WebServerOperation created here
     * serves every authentication and log call.
     */
    private AudioServers(Context context) {
        this.context = context;
        webServerOperation = new WebServerOperation();
    }

    /**
     * Synchronized lazy creation: the first caller's context is kept, and the context argument of
     * every later call is ignored.
     */
    public static synchronized AudioServers getInstance(Context context) {
        if (audioServers == null) {
            audioServers = new AudioServers(context);
        }
        return audioServers;
    }

    /**
     * 判断是否有网络连接
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting, so authSdk can
        // send its request before the link is fully up.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 注册会议服务监听回调
     */
    private void registerMeetingServiceListener() {
        // Registers this instance with s.cna().cnc() only when that returns non-null; the only
        // caller is a successful initialization result.
        m meetingService = s.cna().cnc();
        if (meetingService != null) {
            meetingService.a(this);
        }
    }

    /**
     * 批量修改自动链接语音服务：
     */
    private void setAutoConnectVoIP(s mainSDKHelper) {
        // Runs at the start of every join and start, before the initialization check, so sl(true)
        // is sent even when the request is then refused.
        mainSDKHelper.cnd().sl(true);
    }

    /**
     * 外部Activity和Service 需要接受回调请调用
     *
     * @return
     */
    public ActionListener getActionListener() {
        return mActionListener;
    }

    /**
     * 路由回调数据进行加工;SDK外部Activity与Service调用它方法
     *
     * @param actionListener
     */
    public void addActionListener(ActionListener actionListener) {
        // Replaces any earlier listener, since only one is held; passing null silences every code
        // report.
        mActionListener = actionListener;
    }

    /**
     * 用于初始化连接状态回调
     *
     * @param sdkInitializeListener
     */
    public void addSDKInitializeListener(SDKInitializeListener sdkInitializeListener) {
        mSDKInitializeListener = sdkInitializeListener;
    }

    /**
     * 用于获取直播流控制回调
     *
     * @param bizInMeetingLiveStreamController
     */
    public void addBizInMeetingLiveStreamController(BizInMeetingLiveStreamListener bizInMeetingLiveStreamController) {
        mBizInMeetingLiveStreamListener = bizInMeetingLiveStreamController;
        // Stores the listener and also registers this instance with
        // s.cna().getInMeetingService().cmT(), so that chain must be usable at call time.
        s.cna().getInMeetingService().cmT().a(this);
    }

    public void addBizInMeetingServiceListener(BizInMeetingServiceListener bizInMeetingServiceListener) {
        mBizInMeetingServiceListener = bizInMeetingServiceListener;
        // Like the live-stream variant, this both stores the listener and registers this instance
        // with the in-meeting service.
        s.cna().getInMeetingService().a(this);
    }

    public void addMeetingFinishedListener(BizMeetingFinishedListener bizMeetingFinishedListener) {
        mBizMeetingServiceListener = bizMeetingFinishedListener;
    }

    public void addDialOutListener(BizDialOutListener bizDialOutListener) {
        // The dial-out listener goes straight to the SDK and is not stored, so no dial-out
        // callback passes through this class.
        s.cna().cnc().a(bizDialOutListener);
    }

    /**
     * 用于SDK抽象您是否初始化成功
     *
     * @return
     */
    public boolean isInitialized() {
        return s.cna().isInitialized();
    }

    /**
     * 添加直播推流地址
     *
     * @return
     */
    public MobileRTCSDKError addLiveStreamingURL(String streamingURL, String streamingKey, String broadcastURL) {
        // The SDK's an result is returned as is; nothing is checked here.
        return s.cna().getInMeetingService().cmT().an(streamingURL, streamingKey, broadcastURL);
    }

    /**
     * 停止直播
     *
     * @return
     */
    public MobileRTCSDKError stopLiveStream() {
        return s.cna().getInMeetingService().cmT().stopLiveStream();
    }

    public void setShowStream(boolean isShowStream) {
        SharedPreferencesTools.INSTANCE.putLivestreamBoolean(context, isShowStream);
    }

    public boolean isShowStream() {
        return SharedPreferencesTools.INSTANCE.getLiveStreamBoolean(context);
    }

    /**
     * 认证sdk
     *
     * @param channel   渠道号
     * @param appSecret app密钥
     */
    public void authSdk(final String channel, String appSecret) {
        try {
            if (isNetworkConnected()) {
                // Loads the properties file before reading sdk_version, which goes with the auth
                // request.
                PropertiesTools.getPropertiesIns(context, "config.properties");
                final String sdkVersion = PropertiesTools.getStringValue("sdk_version");
                // The token is the MD5 hex of channel, a pipe and the secret; for example, channel
                // "c1" with secret "s1" hashes the text "c1|s1". Only the token, not appSecret, is
                // passed to auth.
                final String token = MD5Tool.getMD5Digest(channel + "|" + appSecret);
                // When the SDK already reports itself initialized, nothing runs and no code is
                // sent, so a repeated authSdk call stays silent.
                if (!s.cna().isInitialized()) {
                    new AsyncTask<String, Void, Integer>() {

                        @Override
                        protected Integer doInBackground(String... params) {
                            // The network call runs off the main thread; its result lands in the
                            // shared field, and the returned 1 is not used.
                            gsonBeanAuthResult = webServerOperation.auth(channel, token, sdkVersion, context);
                            return 1;
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            // onPostExecute runs on the main thread, so listener calls and SDK
                            // initialization happen there; status 100 is the only value treated as
                            // success.
                            if (gsonBeanAuthResult != null && gsonBeanAuthResult.getStatus() == 100) {
                                GsonBeanAuthResult.DataBean data = gsonBeanAuthResult.getData();
                                // authId and channelId are saved before initialization starts, so
                                // later join and start logs carry them whatever initialization
                                // then reports.
                                authId = data.getAuthId();
                                channelId = channel;

                                // Initializes with the key and secret from the auth response and
                                // passes this instance as the last argument. isAutoSuccessed then
                                // records only that authentication succeeded, not the
                                // initialization outcome.
                                s.cna().a(context, data.getKey(), data.getSecret(), "cc.videoconf.example", AudioServers.this);
                                BizVideoService.isAutoSuccessed = true;
                            } else {
                                BizVideoService.isAutoSuccessed = false;

                                if (mActionListener != null) {
                                    // Failure codes: a null response gives 1000 with 0, status 0
                                    // is reported as 1002 with 1001, and any other status, such as
                                    // 403, goes out as 1002 with that status.
                                    if (gsonBeanAuthResult == null) {
                                        mActionListener.onAction(1000, 0);
                                    } else {
                                        if (gsonBeanAuthResult.getStatus() == 0) {
                                            mActionListener.onAction(1002, 1001);
                                        } else {
                                            mActionListener.onAction(1002, gsonBeanAuthResult.getStatus());
                                        }
                                    }
                                }
                            }
                            super.onPostExecute(result);
                        }
                    }.execute();
                }
            } else {
                if (mActionListener != null) {
                    // Without a network, code 1005 is sent and no request is made.
                    mActionListener.onAction(1005, 0);
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously in this method are printed here; anything
            // thrown inside the async task is outside this block.
            e.printStackTrace();
        }
    }

    /**
     * 加入会议，用户名，会议编号，用户id，cuid
     */
    public void joinMeeting(final String joinName, final String meetingId, final String uId, final String cuid) {
        s mainSDKHelper = s.cna();
        setAutoConnectVoIP(mainSDKHelper);
        if (!mainSDKHelper.isInitialized()) {
            if (mActionListener != null) {
                mActionListener.onAction(1003, 0);
                return;
            }
        }
        // The trimmed id must be non-empty and all digits by StringUtils.isNumeric: " 123 " passes
        // and "12-3" fails. The untrimmed meetingId is still what gets passed on.
        if (meetingId.trim().equals("") || !StringUtils.isNumeric(meetingId.trim())) {
            Log.e(mTag, "meetingNo error");
            return;
        }

        // The join is logged on a background task, and the join call below does not wait for it or
        // depend on its outcome.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                webServerOperation.recordOperationLog("join", channelId, meetingId, joinName, "", authId + "", uId, cuid);
                return null;
            }
        }.execute();

        m meetingService = mainSDKHelper.cnc();
        k joinMeetingParams = new k();
        // Joining always sends false for iiq; meetingSettingConnectAudio is read only by
        // startMeeting.
        joinMeetingParams.iiD = cuid;
        // 入会设置
        joinMeetingParams.iiq = false;// 是否连接VOIP
        // meetingSettingCloseCamera is a field of the singleton, so its last setter value applies
        // to every later join and start.
        joinMeetingParams.iiA = meetingSettingCloseCamera;// 是否关闭摄像头
        joinMeetingParams.iiD = cuid;
        if (isNoButtonView) {
            joinMeetingParams.iiB = 1;
        }
        // webinar_token starts empty and is copied only when non-empty, so a token set once stays
        // in use for later joins until it is set back to empty.
        if (!webinar_token.equals("")) {
            joinMeetingParams.webinar_token = webinar_token;
        }

        // The int result is only logged; the caller gets nothing back.
        int ret = meetingService.a(context, meetingId, joinName, joinMeetingParams);

        Log.i(mTag, "onClickBtnJoinMeeting, ret=" + ret);
    }

    /**
     * Same flow as the four-argument join, except that jwtToken goes to the SDK call and an
     * invalid meeting id returns without a log line.
     */
    public void joinMeeting(final String joinName, final String meetingId, final String jwtToken, final String uId, final String cuid) {
        s mainSDKHelper = s.cna();
        setAutoConnectVoIP(mainSDKHelper);
        if (!mainSDKHelper.isInitialized()) {
            if (mActionListener != null) {
                mActionListener.onAction(1003, 0);
                return;
            }
        }
        if (meetingId.trim().equals("") || !StringUtils.isNumeric(meetingId.trim())) {
            return;
        }
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                webServerOperation.recordOperationLog("join", channelId, meetingId, joinName, "", authId + "", uId, cuid);
                return null;
            }
        }.execute();
        m meetingService = mainSDKHelper.cnc();
        k joinMeetingParams = new k();
        joinMeetingParams.iiD = cuid;
        // 入会设置
        joinMeetingParams.iiq = false;// 是否连接VOIP
        joinMeetingParams.iiA = meetingSettingCloseCamera;// 是否关闭摄像头
        joinMeetingParams.iiD = cuid;
        if (isNoButtonView) {
            joinMeetingParams.iiB = 1;
        }
        if (!webinar_token.equals("")) {
            joinMeetingParams.webinar_token = webinar_token;
        }
        meetingService.a(context, meetingId, joinName, jwtToken, joinMeetingParams);
    }

    /**
     * 离开当前会议
     */
    public void leaveCurrentMeeting(boolean b) {
        m meetingService = s.cna().cnc();
        meetingService.leaveCurrentMeeting(b);
    }

    //开始一个会议, 用户id, 用户名, 用户令牌, 会议号, cuid
    public void startMeeting(String joinId, String joinName, String jwtToken, String meetingId, final String cuid) {
        s mainSDKHelper = s.cna();
        setAutoConnectVoIP(mainSDKHelper);
        if (!mainSDKHelper.isInitialized()) {
            if (mActionListener != null) {
                mActionListener.onAction(1003, 0);
                return;
            }
        }
        if (meetingId.trim().equals("") || !StringUtils.isNumeric(meetingId.trim())) {
            Log.e(mTag, "meetingNo error");
            return;
        }

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                // The start log puts joinId where join logs put an empty string, and an empty
                // string where join logs put uId.
                webServerOperation.recordOperationLog("start", channelId, meetingId, joinName, joinId, authId + "", "", cuid);
                return null;
            }
        }.execute();
        m meetingService = mainSDKHelper.cnc();
        r startMeetingOptions = new r();
        // 入会设置
        startMeetingOptions.iiD = cuid;
        // Unlike joining, starting uses meetingSettingConnectAudio, which BizVideoService stores
        // inverted.
        startMeetingOptions.iiq = meetingSettingConnectAudio;// 是否连接VOIP
        startMeetingOptions.iiA = meetingSettingCloseCamera;// 是否关闭摄像头
        // 邀请框
        if (INVITE_DISABLE_ALL) {
            // The checks run in this order, so later flags win: with INVITE_DISABLE_ALL and
            // INVITE_VIA_SMS both true, iiC ends up 1. With none true, iiC keeps whatever new r()
            // gave it.
            startMeetingOptions.iiC = 0;
        }
        if (INVITE_VIA_EMAIL) {
            startMeetingOptions.iiC = 2;
        }
        if (INVITE_VIA_SMS) {
            startMeetingOptions.iiC = 1;
        }
        if (no_invite) {
            // no_invite is separate from iiC and is only ever switched on here, never off.
            startMeetingOptions.no_invite = true;
        }
        if (isNoButtonView) {
            startMeetingOptions.iiB = 1;
        }
        // STYPE 99 goes in as the fourth argument, and the call's result is discarded.
        meetingService.a(context, joinId, jwtToken, STYPE, meetingId, joinName, startMeetingOptions);


    }

    /**
     * 获取在会议用户
     */
    public h getInMeetingUserList() {
        s mainSDKHelper = s.cna();
        h iInMeetingUserList = mainSDKHelper.getInMeetingService().getInMeetingUserList();
        return iInMeetingUserList;
    }

    public void setNoButtonVideo(boolean b) {
        isNoButtonView = b;
    }

    @SuppressLint("LongLogTag")
    @Override
    @Deprecated
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.i("onZoomSDKInitializeResult", "errorCode=" + errorCode + " internalErrorCode=" + internalErrorCode);

        if (mSDKInitializeListener != null) {
            mSDKInitializeListener.onSDKInitializeResult(errorCode, internalErrorCode);
        }

        if (mActionListener != null) {
            // The two codes are joined as decimal text before parsing; for example, errorCode 1
            // and internalErrorCode 5 give 15, which is reported with code 1006.
            long longId = Long.parseLong(errorCode + "" + internalErrorCode);
            if (errorCode == 0) {
                // Success is reported as 1007, and then this instance is registered with
                // s.cna().cnc(). Both steps happen only when an action listener is set, so
                // meeting-finished events depend on one being added before this result arrives.
                mActionListener.onAction(1007, errorCode);
                registerMeetingServiceListener();
            } else {
                mActionListener.onAction(1006, longId);
            }
        }
    }

    @Override
    public void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus mobileRTCLiveStreamStatus) {
        Log.i("AudioService", "mobileRTCLiveStreamStatus="+mobileRTCLiveStreamStatus);
        if (mBizInMeetingLiveStreamListener != null) {
            mBizInMeetingLiveStreamListener.onLiveStreamStatusChange(mobileRTCLiveStreamStatus);
        }
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        // Only event 0 reaches the finished listener; both error codes are ignored.
        if (meetingEvent == 0 && mBizMeetingServiceListener != null) {
            mBizMeetingServiceListener.onMeetingFinished();
        }
    }

    @Override
    public void onMeetingUserJoin(long userId) {
        Log.i("Audioservice", "onMeetingUserJoin = " + userId);
        // The in-meeting listener is called without a null check, so it has to be added before
        // users join or leave.
        mBizInMeetingServiceListener.getMeetingUserJoin(userId);
    }

    @Override
    public void onMeetingUserLeave(long userId) {
        Log.i("Audioservice", "onMeetingUserLeave = " + userId);
        mBizInMeetingServiceListener.getMeetingUserLeave(userId);
    }

    /**
     * This and the callbacks after it have empty bodies, so events of these kinds are dropped.
     */
    @Override
    public void onMeetingUserUpdated(long user) {

    }

    @Override
    public void onMeetingHostChanged(long l) {

    }

    @Override
    public void onMeetingCoHostChanged(long l) {

    }

    @Override
    public void onUserVideoStatusChanged(long l) {

    }

    @Override
    public void onUserAudioStatusChanged(long l) {

    }

    @Override
    public void onUserAudioTypeChanged(long l) {

    }

    @Override
    public void onSpotlightVideoChanged(boolean b) {

    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

    }

    @Override
    public void onChatMessageReceived(b b) {

    }

    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {

    }

    //获取sdk版本号
    protected String getVersion() {
        return s.cna().getVersion(context);
    }

    //拨打电话("电话号码","姓名","电话号码是国内还是国际")
    public boolean dialOutUser(String dialNumber, String name, boolean isInter) {
        // Passes straight to s.cna().cnc() with no initialization or meeting check in this class.
        return s.cna().cnc().dialOutUser(dialNumber, name, isInter);
    }

    //停止拨打电话
    public boolean cancelDialOut(boolean isCanceled) {
        boolean b;
        m meetingService = s.cna().cnc();
        boolean dialOutInProgress = meetingService.cmZ();//判断是否正在拨打电话
        // Cancels only while cmZ() reports a call in progress; otherwise it returns false without
        // calling cancelDialOut.
        if (dialOutInProgress) {
            Log.d(mTag, "isDialOutInProgress: true");
            b = meetingService.cancelDialOut(isCanceled);//停止拨打电话
        } else {
            b = false;
            Log.d(mTag, "isDialOutInProgress: false");
        }
        return b;
    }

    public void setMeetingSettingCloseCamera(boolean meetingSettingCloseCamera) {
        this.meetingSettingCloseCamera = meetingSettingCloseCamera;
    }

    public void setMeetingSettingConnectAudio(boolean meetingSettingConnectAudio) {
        this.meetingSettingConnectAudio = meetingSettingConnectAudio;
    }

    /**
     * Declared after their setters, but they are still instance fields defaulting to false that
     * persist on the singleton between meetings.
     */
    private boolean meetingSettingCloseCamera = false;
    private boolean meetingSettingConnectAudio = false;

    public void setWebinar_token(String webinar_token) {
        this.webinar_token = webinar_token;
    }

    /**
     * Empty by default; joins copy it only when non-empty.
     */
    private String webinar_token = "";

    /**
     * Exposes the handler so other components can post SEND_TOAST_HTTP_STATUS_MESSAGE.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * This method and the three after it only pass the stored context to SharedPreferencesTools;
     * no value is cached in this class.
     */
    public void setPromptText(String text) {
        SharedPreferencesTools.INSTANCE.putSeting(context,text);
    }

    public String getPromptText() {
        return SharedPreferencesTools.INSTANCE.getString(context);
    }

    public void setDisablePromptTime(boolean displayPromptTime) {
        SharedPreferencesTools.INSTANCE.putBoolean(context,displayPromptTime);
    }

    public boolean isDisablePromptTime() {
        return SharedPreferencesTools.INSTANCE.getBoolean(context);
    }
}
