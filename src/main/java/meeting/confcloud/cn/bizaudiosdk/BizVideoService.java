/*
 * Public entry point that forwards each call to the single AudioServers instance. Because the
 * constructor is private, an instance exists only after getInstance has filled the static
 * audioServers field that the forwarding methods read. The connect-audio setting is inverted on
 * the way through, so true from callers is stored as false. The prompt and show-stream methods
 * call AudioServers.getInstance with their own context, which returns the existing instance.
 * Static invite setters write straight into AudioServers and affect every later startMeeting.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;

import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.h;

public class BizVideoService {
    private static BizVideoService videoService;
    private static AudioServers audioServers;
    /**
     * Written by AudioServers.authSdk on the main thread: true when authentication returns status
     * 100 and false on any auth failure; the initialization result never changes it.
     */
    public static boolean isAutoSuccessed = false;


    private BizVideoService() {

    }

    /**
     * The AudioServers singleton is created first with the given context; later calls with a
     * different context return the same objects.
     */
    public static synchronized BizVideoService getInstance(Context context) {
        if (audioServers == null) {
            audioServers = AudioServers.getInstance(context);
        }
        if (videoService == null) {
            videoService = new BizVideoService();
        }
        return videoService;
    }

    /**
     * 注册结果
     *
     * @param actionListener
     */
    public void addActionListener(ActionListener actionListener) {
        audioServers.addActionListener(actionListener);
    }

    public void addSDKInitializeListener(SDKInitializeListener sdkInitializeListener) {
        audioServers.addSDKInitializeListener(sdkInitializeListener);
    }

    /**
     * 添加直播流控制回调
     *
     * @param bizInMeetingLiveStreamController
     */
    public void addBizInMeetingLiveStreamController(BizInMeetingLiveStreamListener bizInMeetingLiveStreamController) {
        audioServers.addBizInMeetingLiveStreamController(bizInMeetingLiveStreamController);
    }

    /**
     * 获取入会之后的回调
     *
     * @param bizInMeetingServiceListener
     */
    public void addBizInMeetingServiceListener(BizInMeetingServiceListener bizInMeetingServiceListener) {
        audioServers.addBizInMeetingServiceListener(bizInMeetingServiceListener);
    }

    /**
     * 用于获取会议结束之后的回调
     *
     * @param bizMeetingFinishedListener
     */
    public void addMeetingFinishedListener(BizMeetingFinishedListener bizMeetingFinishedListener) {
        audioServers.addMeetingFinishedListener(bizMeetingFinishedListener);
    }

    /**
     * 添加拨打电话之后的回调
     *
     * @param bizDialOutListener
     */
    public void addDialOutListener(BizDialOutListener bizDialOutListener) {
        audioServers.addDialOutListener(bizDialOutListener);
    }

    /**
     * 添加直播
     *
     * @param streamingURL
     * @param streamingKey
     * @param broadcastURL
     */
    public MobileRTCSDKError addLiveStreamingURL(String streamingURL, String streamingKey, String broadcastURL) {
        return audioServers.addLiveStreamingURL(streamingURL, streamingKey, broadcastURL);
    }

    /**
     * 停止直播
     * @return
     */
    public MobileRTCSDKError stopLiveStream() {
        return audioServers.stopLiveStream();
    }
    /**
     * Stores the flag through AudioServers and SharedPreferencesTools; only
     * AudioServers.isShowStream reads it back.
     */
    public void setIsShowStream(Context context,boolean isShowStream){
        AudioServers.getInstance(context).setShowStream(isShowStream);
    }

    /**
     * 获取sdk版本号
     *
     * @return
     */
    public String getVersion() {
        return audioServers.getVersion();
    }

    /**
     * 传入channel与appSecret，得到key与secret
     *
     * @param channel   渠道号
     * @param appSecret 密钥
     */
    public void authSdk(final String channel, String appSecret) {
        audioServers.authSdk(channel, appSecret);
    }


    public boolean isAutoSuccess() {
        // Reports the SDK's own isInitialized state and does not read isAutoSuccessed.
        return audioServers.isInitialized() && audioServers.isInitialized();
    }

    /**
     * 加入会议，用户名，会议编号，用户id，cuid
     */
    public void joinMeeting(final String joinName, final String meetingId, final String uId, String cuid) {
        audioServers.joinMeeting(joinName, meetingId, uId, cuid);
    }

    /**
     * 加入会议，用户名，会议编号，令牌，用户id，cuid
     */
    public void joinMeeting(final String joinName, final String meetingId, String jwt, final String uId, final String cuid) {
        // In this overload the jwt comes third, before uId, and it is forwarded in that same
        // order.
        audioServers.joinMeeting(joinName, meetingId, jwt, uId, cuid);
    }

    /**
     * 离开当前会议
     */
    public void leaveCurrentMeeting(boolean b) {
        audioServers.leaveCurrentMeeting(b);
    }

    /**
     * 开始会议
     */
    public void startMeeting(String joinId, String joinName, String joinToken, String meetingId, String cuid) {
        // joinToken becomes the jwtToken argument of AudioServers.startMeeting.
        audioServers.startMeeting(joinId,joinName,joinToken,meetingId,cuid);
    }

    /**
     * 获取在会用户列表
     *
     * @return
     */
    public h getInMeetingUserList() {
        return audioServers.getInMeetingUserList();
    }

    /**
     * 设置進入會議是否关闭摄像头
     *
     * @param b true:關閉 false : 不关闭
     */
    public void setMeetingSettingCloseCamera(boolean b) {
        // Stored on the singleton and used by both join methods and startMeeting until it is
        // changed.
        audioServers.setMeetingSettingCloseCamera(b);
    }

    /**
     * 设置進入會議是否连接音频
     * true : 不连接 false : 连接
     *
     * @param b
     */
    public void setMeetingSettingConnectAudio(boolean b) {
        //音频反向操作
        audioServers.setMeetingSettingConnectAudio(!b);
    }

    public void setNoButtonVideo(boolean isNoButtonView) {
        // True makes both join methods and startMeeting set iiB to 1.
        audioServers.setNoButtonVideo(isNoButtonView);
    }

    public void setWebinar_token(String webinar_token) {
        // Only the join methods read it; an empty string turns it off.
        audioServers.setWebinar_token(webinar_token);
    }

    /**
     * 拨打电话
     *
     * @param dialNumber 电话号码
     * @param name       姓名
     * @param isInter    电话号码是国内还是国际
     * @return
     */
    public boolean dialOutUser(String dialNumber, String name, boolean isInter) {
        return  audioServers.dialOutUser(dialNumber, name, isInter);
    }

    /**
     * 取消拨打电话
     *
     * @param isCanceled
     * @return
     */
    public boolean cancelDialOut(boolean isCanceled) {
        // Returns false without cancelling when no dial-out is in progress.
        return audioServers.cancelDialOut(isCanceled);
    }

    public void setPromptText(Context context, String text) {
        AudioServers.getInstance(context).setPromptText(text);
    }

    public String getPromptText(Context context) {
        return AudioServers.getInstance(context).getPromptText();
    }

    public void setDisplayPromptTime(Context context, boolean displayPromptTime) {
        // The value is stored unchanged through AudioServers.setDisablePromptTime, and
        // isDisplayPromptTime reads it back through getBoolean.
        AudioServers.getInstance(context).setDisablePromptTime(displayPromptTime);
    }

    public boolean isDisplayPromptTime(Context context) {
        return AudioServers.getInstance(context).isDisablePromptTime();
    }

    public static void setINVITE_VIA_EMAIL(boolean isInviteViaEmail) {
        // Static, so it affects every later startMeeting; when several invite flags are true, SMS
        // overrides email, which overrides disable-all.
        AudioServers.INVITE_VIA_EMAIL = isInviteViaEmail;

    }

    public static void setINVITE_VIA_SMS(boolean isInviteViaSMS) {
        AudioServers.INVITE_VIA_SMS = isInviteViaSMS;
    }

    public static void setINVITE_DISABLE_ALL(boolean isInviteDisableAll) {
        AudioServers.INVITE_DISABLE_ALL = isInviteDisableAll;
    }

    public static void setno_invite(boolean nobood) {
        // Once true, startMeeting sets no_invite on its options; setting it back to false only
        // stops later starts from setting it.
        AudioServers.no_invite = nobood;
    }


}
