/*
 * Drives an asynchronous meeting SDK through VVHelp from one shared instance, so every field is
 * process-wide state. Callers run start first, which sets the activity, registers the listeners
 * and begins init, and then call createMeeting2 or joinMeeting2. When the SDK says it is not
 * initialised or not logged in, init or login is started. The listeners then chain init success
 * into login and login success into a repeat of the saved create or join. Meeting end and join
 * failures reach finishCallback.
 */
package app.meeting

import android.app.Activity
import android.content.Intent
import app.util2.Logger
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.util.AppUtils
import com.melvenix.android.util.LoadingDialogManager
import com.melvenix.android.util.TextFormatUtil
import com.aldemex.melvenix.client.R
import com.aldemex.metting.ui.AVInviteActivity
import com.aldemex.metting.utils.CallManager
import com.aldemex.vvsdk.callback.InviteListener
import com.aldemex.vvsdk.callback.MeetingInfoListener
import com.aldemex.vvsdk.callback.MeetingMembersCountListener
import com.aldemex.vvsdk.callback.MeetingStatusListener
import com.aldemex.vvsdk.callback.SDKInitializeListener
import com.aldemex.vvsdk.callback.SDKLoginListener
import com.aldemex.vvsdk.enums.InitializeEnum
import com.aldemex.vvsdk.enums.LoginEnum
import com.aldemex.vvsdk.enums.MeetingCreateStatus
import com.aldemex.vvsdk.enums.MeetingStatusEnum
import com.aldemex.vvsdk.enums.VVMeetingLeaveCmd
import com.aldemex.vvsdk.help.VVHelp
import com.aldemex.vvsdk.model.BaseModelJson
import com.aldemex.vvsdk.model.VVMeetingInfo
import com.aldemex.vvsdk.tools.ToastUtils

/**
 * VVSDK meeting lifecycle wrapper (init → login → create/join → leave/end → logout).
 * [action] records the pending operation (0 = init only, 1 = create, 2 = join), so that once the
 * asynchronous SDK init and login succeed, that operation is resumed.
 */
class MeetingManager private constructor() {
    private val tag = "AVMEETING_ZoomSDKHelp"
    /**
     * Set to 1 by createMeeting2 and 2 by joinMeeting2, and reset to 0 by start and logout; while
     * it is 0, init success does not log in and failures show no toast.
     */
    private var action = 0
    /**
     * Set only by start and joinMeeting2; the listeners that toast or launch screens read it, so
     * one of these must run first.
     */
    private lateinit var activity: Activity
    /**
     * The caller's listener from the last createMeeting2, kept so a create repeated after login
     * still reaches it.
     */
    private var meetingListener: MeetingInfoListener? = null
    private var finishCallback: FinishCallback? = null

    // Join parameters, saved so the join can be retried after an asynchronous init/login.
    private var roomNumber = ""
    private var password = ""
    private var autoJoin = false

    /**
     * Password of the last createMeeting2, separate from the join password, reused when login
     * success repeats the create.
     */
    private var pwd = ""

    /** Notified when the meeting has ended or joining it failed. */
    fun interface FinishCallback {
        fun onFinish()
    }

    fun setFinishCallback(callback: FinishCallback?) {
        finishCallback = callback
    }

    // 初始化SDK listener
    private val initListener = object : SDKInitializeListener {
        override fun initializeCallback(initializeEnum: InitializeEnum) {
            Logger.info(tag, "initializeCallback  initializeEnum = " + (initializeEnum == InitializeEnum.Initing))
            if (initializeEnum == InitializeEnum.Success) {
                Logger.info(tag, "init success action = $action")
                // With action 0 a successful init stops here; a pending create or join continues
                // with login, whose result arrives in loginListener.
                if (action != 0) {
                    loginSdk()
                }
            } else if (initializeEnum == InitializeEnum.Failed) {
                Logger.info(tag, "init Failed action = $action")
                LoadingDialogManager.getInstance().dismiss()
                if (action != 0) {
                    ToastUtils.showToast(activity, AppUtils.getString2(R.string.sdk_init_failed))
                }
            }
        }
    }

    // 登录SDK listener
    private val loginListener = object : SDKLoginListener {
        override fun loginCallback(loginEnum: LoginEnum) {
            if (loginEnum == LoginEnum.Success) {
                Logger.info(tag, "Login success action = $action")
                if (action == 1) {
                    meetingListener?.let { createMeeting2(pwd, it) }
                } else if (action == 2) {
                    joinMeeting2(activity, roomNumber, password, autoJoin)
                }
            } else if (loginEnum == LoginEnum.Failed) {
                Logger.info(tag, "Login Failed action = $action")
                LoadingDialogManager.getInstance().dismiss()
                if (action != 0) {
                    ToastUtils.showToast(activity, AppUtils.getString2(R.string.sdk_login_failed))
                }
            }
        }
    }

    // 会议状态 listener
    private val statusListener = object : MeetingStatusListener {
        override fun meetingStatusCallback(meetingStatusEnum: MeetingStatusEnum) {
            // Not-initialised and not-logged-in states are acted on only for a join, since a
            // create reports these through its own callback in createMeeting2.
            if (meetingStatusEnum == MeetingStatusEnum.Uninit && action == 2) {
                initSdk()
            } else if (meetingStatusEnum == MeetingStatusEnum.Unlogin && action == 2) {
                loginSdk()
            } else if (meetingStatusEnum == MeetingStatusEnum.Ended) {
                Logger.info(tag, "退出或结束会议")
                CallManager.getInstance().heartbeatActive = true
                finishCallback?.onFinish()
            } else if (
                meetingStatusEnum == MeetingStatusEnum.Failed ||
                meetingStatusEnum == MeetingStatusEnum.JoinMeetingDidEnd ||
                meetingStatusEnum == MeetingStatusEnum.JoinMeetingNotExist
            ) {
                // The loading dialog is dismissed for every failure state, but the call reset,
                // finish callback and toast follow only for a join; e.g. JoinMeetingNotExist gives
                // the meeting_not_exist text, while Failed keeps join_meeting_failed.
                LoadingDialogManager.getInstance().dismiss()
                if (action == 2) {
                    CallManager.getInstance().reset()
                    finishCallback?.onFinish()
                    var tips = AppUtils.getString2(R.string.join_meeting_failed)
                    if (meetingStatusEnum == MeetingStatusEnum.JoinMeetingDidEnd) {
                        tips = AppUtils.getString2(R.string.meeting_did_end)
                    } else if (meetingStatusEnum == MeetingStatusEnum.JoinMeetingNotExist) {
                        tips = AppUtils.getString2(R.string.meeting_not_exist)
                    }
                    ToastUtils.showToast(activity, tips)
                }
            }
        }
    }

    /**
     * Called only from start, right after unregisterListeners, which removes only the three
     * add-style listeners; the invite and member-count listeners are set again here rather than
     * removed.
     */
    private fun registerListeners() {
        // 添加SDK 初始化回调
        VVHelp.instance().addSdkInitializeListener(initListener)
        // 添加登录回调
        VVHelp.instance().addSdkLoginListener(loginListener)
        // 添加会议状态回调
        VVHelp.instance().addMeetingStatusListener(statusListener)
        // 邀请加入会议
        VVHelp.instance().setInviteListener { account, meetingId ->
            val intent = Intent(activity, AVInviteActivity::class.java)
            activity.startActivity(intent)
        }
        // 会议成员变化回调
        VVHelp.instance().setMeetingMembersCountListener(MembersCountHandler)
    }

    private object MembersCountHandler : MeetingMembersCountListener {
        override fun onMeetingMembersCountChanged(count: Int?) {
            handleCount(count!!)
        }

        // Member count changes are not acted on.
        fun handleCount(count: Int) {
        }
    }

    // 初始化VVSDK
    private fun initSdk() {
        val initAppKey = "YOUR_VVSDK_APP_KEY"
        val initMeetingNo = "YOUR_VVSDK_APP_SECRET"
        VVHelp.instance().initSDK(initAppKey, initMeetingNo, activity)
    }

    // 登录VVSDK
    private fun loginSdk() {
        val account = UserPrefs.getLoginAccount()
        VVHelp.instance().loginSDK(account)
    }

    // 创建会议
    fun createMeeting2(pwd: String, listener: MeetingInfoListener) {
        this.pwd = pwd
        action = 1
        meetingListener = listener
        // Only Success reaches the caller's listener directly. Uninit and Unlogin start init or
        // login, and the caller is reached later through the repeated create. Any other code
        // dismisses the loading dialog and toasts the SDK message using the application context.
        VVHelp.instance().createMeeting(pwd, object : MeetingInfoListener {
            override fun onMeetingInfo(baseModelJson: BaseModelJson<VVMeetingInfo>) {
                // errCode is matched against the ordinal positions of MeetingCreateStatus, so
                // reordering that enum would change which branch runs.
                if (baseModelJson.getErrCode() == MeetingCreateStatus.Success.ordinal) {
                    Logger.info("AVMEETING", "createMeeting  Success")
                    listener.onMeetingInfo(baseModelJson)
                } else if (baseModelJson.getErrCode() == MeetingCreateStatus.Uninit.ordinal) {
                    Logger.info("AVMEETING", "createMeeting  Uninit")
                    initSdk()
                } else if (baseModelJson.getErrCode() == MeetingCreateStatus.Unlogin.ordinal) {
                    Logger.info("AVMEETING", "createMeeting  Unlogin")
                    loginSdk()
                } else {
                    LoadingDialogManager.getInstance().dismiss()
                    Logger.info("AVMEETING", "createMeeting  errMsg = " + baseModelJson.getErrMsg())
                    ToastUtils.showToast(
                        MelvenixApplication.getAppContext(),
                        baseModelJson.getErrMsg()
                    )
                }
            }
        })
    }

    // 加入会议
    fun joinMeeting2(activity: Activity, roomNumber: String, password: String, autoJoinx: Boolean) {
        // All parameters are saved before joining so statusListener and loginListener can repeat
        // the same join after init or login.
        this.activity = activity
        this.roomNumber = roomNumber
        this.password = password
        autoJoin = autoJoinx
        action = 2
        // Whatever TextFormatUtil treats as empty is replaced with an empty string, and that saved
        // value is what joinMeeting receives.
        if (TextFormatUtil.isEmpty(password)) {
            this.password = ""
        }
        VVHelp.instance().joinMeeting(roomNumber, this.password, autoJoinx, true, activity)
    }

    // 离开会议
    fun leaveMeeting() {
        // Leave and end differ only in the command passed to leaveMeetingWithCmd.
        VVHelp.instance().leaveMeetingWithCmd(VVMeetingLeaveCmd.Leave)
    }

    // 结束会议
    fun endMeeting() {
        VVHelp.instance().leaveMeetingWithCmd(VVMeetingLeaveCmd.End)
    }

    // 初始化 SDK
    fun start(activity: Activity) {
        this.activity = activity
        action = 0
        // a home screen opened again starts it again: its listeners replace those of the last start
        unregisterListeners()
        registerListeners()
        initSdk()
    }

    // 注销VVSDK
    fun logout(): Boolean {
        action = 0
        // Listeners are removed after logout, so SDK callbacks that follow it are not seen; the
        // SDK's result is returned as is.
        val isLogout = VVHelp.instance().logoutSDK()
        unregisterListeners()
        return isLogout
    }

    fun unregisterListeners() {
        VVHelp.instance().removeSdkInitializeListener(initListener)
        VVHelp.instance().removeSdkLoginListener(loginListener)
        VVHelp.instance().removeMeetingStatusListener(statusListener)
    }

    fun isFoxconn(product: String): Boolean = product == "foxconn"

    companion object {
        /**
         * Created once on first access under a lock; the private constructor leaves this as the
         * only instance, which every caller shares.
         */
        val instance: MeetingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MeetingManager() }
    }
}
