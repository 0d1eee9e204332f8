/*
 * Chooses a push channel (GalvoNex, HuaWei or XiaoMi), registers the device token with the server,
 * undoes that registration on request, and filters and displays incoming push messages.
 * startPushRegistration resolves the channel through getPushType, starts the vendor or server
 * registration and arms a 20-second main-thread retry. A successful registerDeviceToken response
 * stores the token, sets tokenRegistered and cancels that retry. The stored push type, device
 * token and received-message counter live in AppPrefs and are shared by the static methods.
 * handlePushMessage counts each parsed message, drops those the user settings exclude, and shows a
 * notification or, on older systems with the screen locked, may also open a dialog.
 */
package com.melvenix.android.ui.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushManager;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.activity.PushDialogActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DeviceUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.RawBodyLogResponse;
import com.dornemex.eas.eclite.message.RemoveDeviceTokenRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.DeviceIdManager;

import e.q.h.meeting.ui.MeetingPushFactory;
import app.callback.ConnectionBase;
import app.push.token.DeviceTokenRequest;
import app.push.token.TokenRecommendResponse;
import app.store.AppPrefs;

import java.util.Date;
import java.util.List;

@NBSInstrumented
public class PushRegistrar {
    public static final String TAG = "a";

    /**
     * Set only by a successful server registration and reset at the start of each registration
     * attempt; the retry handler checks it before trying again.
     */
    private static boolean tokenRegistered;

    /**
     * Receives whether the server accepted the token; callers that need no follow-up pass null
     * instead.
     */
    public interface RegisterCallback {
        void onResult(boolean success);
    }

    /**
     * Main-thread retry loop: message 0 is posted 20 s after each startPushRegistration call. When
     * it fires with no registered token, it calls startPushRegistration again, which posts the
     * next message. Attempts therefore repeat every 20 s until registerDeviceToken succeeds and
     * removes the message.
     */
    private static Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (!tokenRegistered) {
                startPushRegistration(MelvenixApplication.getAppContext());
            }
            return true;
        }
    });


    /**
     * Overwrites the single stored token that getDeviceToken returns and that unregisterDevice
     * removes.
     */
    public static void saveDeviceToken(String deviceToken) {
        AppPrefs.getInstance().putString("use_deviceToken", deviceToken);
    }

    /**
     * Returns true when the calling process is the one named after the package. A null process
     * list is treated as the main process, so registration is not skipped.
     */
    private static boolean isMainProcess(Context context) {

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches show the same notification. Only while the keyguard restricts input is the
     * dialog started first, and only when the app lock is off and the user enabled push dialogs.
     */
    private static void showKeyguardPush(Context activity, PushMessage pm) {
        KeyguardManager mKeyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            if (!GlobalPrefs.isLocked() && UserPrefs.isShowPushDialogEnabled()) {
                startPushDialog(activity, pm);
            }
            NotificationHelper.getInstance().showPushNotification(activity, pm, getMessageGroupHash(pm),
                    true);
        } else {
            NotificationHelper.getInstance().showPushNotification(activity, pm, getMessageGroupHash(pm),
                    true);
        }
    }

    /*
     * 反注册推送与Token
     */
    public static void unregisterDevice(final Context context) {
        // Undoes the vendor channel matching the current push type; a type that is none of the
        // three strings skips this step.
        String vendorType = getPushType();
        if ("XiaoMi".equals(vendorType)) {
            unregisterMiPush(context);
        } else if ("HuaWei".equals(vendorType)) {
            deregisterHuaWeiToken(context, getDeviceToken());
        } else if ("GalvoNex".equals(vendorType)) {
            unregisterGalvoNexPush();
        }

        // Server removal runs only when a token was stored, and the stored token itself is left in
        // place here.
        if (!TextFormatUtil.isEmpty(getDeviceToken())) {
            // 服务器端反注册DeviceToken
            RemoveDeviceTokenRequest request = new RemoveDeviceTokenRequest();
            request.setDeviceToken(getDeviceToken());
            RequestExecutor.executeDeprecated(request, new RawBodyLogResponse(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 response) {
                    logResult(response.isSuccess() ? "RemoveDeviceToken Successed" : "RemoveDeviceToken Failed", response);
                }
            });
        }
    }



    /**
     * With ConnectionBase supported, only the server token is registered; otherwise a vendor
     * channel is also added after the server accepts.
     */
    private static void registerGalvoNexPush(final Context context) {
        if (ConnectionBase.isSupported()) {
            registerGalvoNexSimple(context);
        } else {
            registerGalvoNexWithCallback(context);
        }
    }

    private static void registerGalvoNexWithCallback(final Context context) {
        // Sends the device id as the token. Only a successful response leads on to the HuaWei
        // token request on EMUI or MiPush registration on MIUI; other ROMs get no vendor channel.
        registerDeviceToken(context, DeviceIdManager.getInstance().getDeviceId(),
                "GalvoNex", new RegisterCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            return;
                        }
                        if (DeviceUtils2.isEmui()) {
                            requestHuaWeiToken(context);
                        } else if (DeviceUtils2.isMiui()) {
                            registerMiPush(context);
                        }
                    }
                });
    }

    private static void registerGalvoNexSimple(Context context) {
        registerDeviceToken(context, DeviceIdManager.getInstance().getDeviceId(), "GalvoNex", null);
    }

    private static void unregisterGalvoNexPush() {
        // Mirrors registerGalvoNexPush: with ConnectionBase supported no vendor channel was
        // added, so nothing is undone.
        if (ConnectionBase.isSupported()) {
            unregisterGalvoNexNoop();
        } else {
            unregisterVendorPush();
        }
    }

    private static void unregisterGalvoNexNoop() {
        // 此模式下无需反注册
    }

    /**
     * These ROM checks mirror registerGalvoNexWithCallback, so the channel undone is the one that
     * could have been added there.
     */
    private static void unregisterVendorPush() {
        if (DeviceUtils2.isMiui()) {
            unregisterMiPush(MelvenixApplication.getAppContext());
        } else if (DeviceUtils2.isEmui()) {
            deregisterHuaWeiToken(MelvenixApplication.getAppContext(), getDeviceToken());
        }
    }

    /**
     * Any failure while clearing is printed and swallowed, so callers never see an exception.
     */
    public static void clearPushNotifications(Context context) {
        try {
            NotificationHelper.getInstance().cancelAll();
            // MiPush notifications are cleared either on MIUI or when XiaoMi is the resolved type.
            if (DeviceUtils2.isMiui() || "XiaoMi".equals(getPushType())) {
                MiPushClient.clearNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored type always wins. With none stored, GalvoNex is chosen only when ConnectionBase is
     * unsupported and TeamPrefs.isAlwaysAvailable is true; otherwise the ROM decides through
     * detectPushType.
     */
    private static String getPushType() {
        String pushType = getStoredPushType();
        if (TextUtils.isEmpty(pushType)) {
            if (!ConnectionBase.isSupported() && TeamPrefs.isAlwaysAvailable()) {
                return "GalvoNex";
            } else {
                return detectPushType();
            }
        }
        return pushType;
    }

    public static String getStoredPushType() {
        return AppPrefs.getInstance().getString("melvenix_push_type_180921");
    }

    // 处理收到的推送消息
    public static void handlePushMessage(Context context, String type, String message) {
        // Any exception, including a parse failure, is printed and the message is dropped.
        try {

            Logger.debug(TAG, message);

            PushMessage pm = PushMessage.parseMessage(message, type);

            // The counter goes up before any filtering, so dropped messages are counted too.
            long pushNumber = getPushNumber();
            pushNumber += 1;
            savePushNumber(pushNumber);

            EventReporter.reportRomInfo();

            // 小助手提示类消息
            if (pm.isXTMessage()) {
                // Assistant messages without content are dropped. Those starting with the team or
                // developer string are dropped only when the user has opted out of them.
                if (pm.content != null) {
                    if ((pm.content.startsWith(context.getString(R.string.yzj_team)) || pm.content.startsWith(context.getString(R.string.yzj_developer)))) {
                        if (!UserPrefs.isReceivePushMessageChoice()) {
                            return;
                        }
                    }
                } else {
                    // 内容为空时跳过
                    return;
                }
            }

            // 未开启消息接收时不处理
            if (!UserPrefs.isReceiveMsgEnabled()) {
                return;
            }

            // Stamps the receive time, overwriting any date carried by the parsed message.
            pm.date = DateFormatUtil.formatDate(new Date(), DateUtils.DATE_PATTERN);

            // Nothing is displayed unless a cust3gNo value is stored.
            if (!TextFormatUtil.isEmpty(AppPrefs.getInstance().getCust3gNo())) {
                // Video-meeting messages are only logged here and get no notification.
                if (MeetingPushFactory.isVideoMeetingType(pm.mode)) {
                    Logger.info("AVMEETING", "pushMessage pm = " + pm.toString());
                    //视频会议特殊处理
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From API 21 the notification is shown directly; older versions go through
                    // showKeyguardPush.
                    NotificationHelper.getInstance().showPushNotification(context, pm, getMessageGroupHash(pm), true);
                } else {
                    showKeyguardPush(context, pm);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getPushNumber() {
        return AppPrefs.getInstance().getLong("melvenix_push_number");
    }

    /**
     * Checks run in order: MIUI, EMUI, Nubia, then ZTE, and an unrecognised ROM falls back to
     * XiaoMi. On EMUI, one specific open_eid gets GalvoNex instead of HuaWei.
     */
    public static String detectPushType() {
        if (DeviceUtils2.isMiui()) {
            return "XiaoMi";
        } else if (DeviceUtils2.isEmui()) {
            if ("12001905".equals(Me.get().open_eid)) {
                // 该企业走内置推送通道
                return "GalvoNex";
            } else {
                return "HuaWei";
            }
        } else if (DeviceUtils2.isNubia()) {
            return "GalvoNex";
        } else if (DeviceUtils2.isZte()) {
            return "GalvoNex";
        }
        return "XiaoMi";
    }

    public static String getDeviceToken() {
        return AppPrefs.getInstance().getString("use_deviceToken");
    }

    /**
     * CLEAR_TOP with NEW_TASK lets a non-activity context start the home screen and removes
     * activities above an existing instance.
     */
    public static void openHomeWithMessage(final Context context, PushMessage pmsg) {
        Intent bMsg = new Intent();
        bMsg.setClass(context, HomeMainFragmentActivity.class);
        bMsg.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", pmsg);
        bMsg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bMsg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(bMsg);
    }

    private static void startPushDialog(Context activity, PushMessage pm) {
        Intent intent = new Intent(activity, PushDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushdialogbpmkey", pm);
        activity.startActivity(intent);
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative groupId hash stays negative. Only a
     * hash equal to Integer.MAX_VALUE maps to 0, e.g. 2147483647 % 2147483647 = 0. A null groupId
     * throws.
     */
    public static int getMessageGroupHash(PushMessage obj) {

        return obj.groupId.hashCode() % (Integer.MAX_VALUE);
    }

    private static void requestHuaWeiToken(Context context) {
        PushManager.requestToken(context);
    }

    /**
     * A null or empty token skips the vendor call.
     */
    private static void deregisterHuaWeiToken(Context context, String token) {
        if (!TextFormatUtil.isEmpty(token)) {
            PushManager.deregisterToken(context, token);
        }
    }

    /**
     * True only when the ROM and the resolved type agree, e.g. EMUI with HuaWei; EMUI with
     * GalvoNex gives false.
     */
    public static boolean isVendorPushActive() {
        String vendorType = getPushType();
        // HW
        if ((DeviceUtils2.isEmui() && "HuaWei".equals(vendorType)) ||
                // MI
                (DeviceUtils2.isMiui() && "XiaoMi".equals(vendorType))) {
            return true;
        } else {
            return false;
        }
    }

    private static void registerMiPush(Context context) {
        // Registration runs only in the main process, so other processes of the app do not
        // register again.
        if (isMainProcess(context)) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    private static void unregisterMiPush(Context context) {
        MiPushClient.unregisterPush(context.getApplicationContext());
    }

    private static void logResult(String what, BaseResponse2 response) {
        // Logs the response JSON after the label, or just the label when there is no JSON.
        Logger.info(TAG, what + "===" + (response.getJson() != null ? NBSJSONObjectInstrumentation.toString(response.getJson()) : ""));
    }

    /**
     * deviceId always carries the installation id, while deviceToken carries the given token; on
     * the GalvoNex path that token is the same id.
     */
    public static void registerDeviceToken(Context context, String deviceToken, String deviceTokenType, RegisterCallback callback) {
        final String token = deviceToken;
        final String tokenType = deviceTokenType;
        final RegisterCallback cb = callback;

        DeviceTokenRequest request = new DeviceTokenRequest();
        request.setOpenToken(AppPrefs.getInstance().getOpenToken());
        request.setDeviceId(DeviceIdManager.getInstance().getDeviceId());
        request.setAppClientId(AppConfig.envUrl);
        request.setDeviceToken(token);
        request.setDeviceTokenType(tokenType);
        request.setPhoneModel(DeviceUtils2.getRomName());

        if (!ConnectionBase.isSupported()) {
            // The built-in preference is sent only when ConnectionBase is unsupported, and it is
            // true only when the chosen type is GalvoNex.
            request.setPreferenceBuiltin("GalvoNex".equals(PushRegistrar.getPushType()));
        }

        // On success the token is saved, marked registered and the pending retry is cancelled. The
        // callback, if any, gets the result either way.
        RequestExecutor.executeDeprecated(request, new TokenRecommendResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                String what = "RegDeviceToken Failed";
                if (response.isSuccess()) {
                    // 保存到本地的token
                    saveDeviceToken(token);
                    tokenRegistered = true;
                    handler.removeMessages(0);

                    what = "RegDeviceToken Successed";
                }
                logResult(what, response);
                if (cb != null) {
                    cb.onResult(response.isSuccess());
                }
            }
        });
    }

    public static void startPushRegistration(Context context) {
        // Resets the flag and replaces any pending retry, so only one timer is queued at a time.
        tokenRegistered = false;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 20 * 1000);

        // The HuaWei and XiaoMi branches only start a vendor request here. tokenRegistered becomes
        // true only through registerDeviceToken, and an unknown type registers nothing while the
        // retry timer keeps running.
        String pushType = getPushType();

        switch (pushType) {
            case "GalvoNex":
                registerGalvoNexPush(context);
                break;
            case "HuaWei":
                // 发起token request
                requestHuaWeiToken(context);
                break;
            case "XiaoMi":
                registerMiPush(context);
                break;
            default:
                break;
        }
    }

    /**
     * Once saved, this type overrides ROM detection in getPushType.
     */
    public static void savePushType(String type) {
        AppPrefs.getInstance().putString("melvenix_push_type_180921", type);
    }

    public static void savePushNumber(long number) {
        AppPrefs.getInstance().putLong("melvenix_push_number", number);
    }
}
