/*
 * Receives XiaoMi push SDK callbacks and routes them into PushRegistrar, following the same state
 * scheme as the HuaWei receiver. A successful "register" result stores the regId as the device
 * token, passes it through dispatchMessage with state 258 for registration, and broadcasts the
 * outcome. Pass-through payloads go through dispatchMessage as 256 or 257. Notification arrivals
 * bump a counter and update the launcher badge, and notification clicks save the payload to
 * TrayUtil and open the home screen. The static sending flag limits token registration to one
 * request at a time across instances.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.utils.TrayUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.ShortcutBadgeUtils;

import app.store.AppPrefs;
import e.q.h.meeting.ui.MeetingPushFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = XiaoMiMessageReceiver.class.getSimpleName();
    private Context context;
    private String regId;
    /**
     * Shared by all instances and cleared only in the registerDeviceToken callback, so later
     * tokens are skipped while a registration is pending.
     */
    static AtomicBoolean sending = new AtomicBoolean(false);
    public static String pushType = "XiaoMi";

    /**
     * Returns without registering while a request is pending, for a null token, or when no open
     * token is stored. In each of those cases the flag is left unchanged.
     */
    private void handleToken(Context context, String token) {
        if (sending.get() || token == null || StringUtils2.isEmpty(AppPrefs.getInstance().getOpenToken())) {
            return;
        }
        sending.set(true);
        PushRegistrar.registerDeviceToken(context, token, pushType, new PushRegistrar.RegisterCallback() {
            @Override
            public void onResult(boolean succeeded) {
                XiaoMiMessageReceiver.sending.set(false);
            }
        });
    }

    /**
     * Uses the context field, which onReceiveRegisterResult assigns before any broadcast.
     */
    private void sendResultBroadcast(String result) {
        Intent intent = new Intent("com.melvenix.android.ui.push.action");
        intent.putExtra("xiaomi", result);
        this.context.sendBroadcast(intent);
    }

    /**
     * States 256 and 257 both pass msg and msgId to handlePushMessage, state 258 treats msg as a
     * token, and other states do nothing.
     */
    public void dispatchMessage(Context context, int state, String msg, String msgId) {
        if (state != 256 && state != 257) {
            if (state == 258) {
                handleToken(context, msg);
                return;
            }
            return;
        }
        PushRegistrar.handlePushMessage(context, msgId, msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String exMsg = message.getContent();
        try {
            PushMessage pushMessage = PushMessage.parseMessage(exMsg, message.getMessageId());
            // Incremented for every message that parses, before the filter below, so messages that
            // are dropped still count.
            PushRegistrar.savePushNumber(PushRegistrar.getPushNumber() + 1L);
            EventReporter.reportRomInfo();
            // Team/developer messages are dropped unless the user opted in.
            if (pushMessage.isXTMessage() && (pushMessage.content == null
                    || (pushMessage.content.startsWith(AppUtils.getString(R.string.yzj_team))
                    || pushMessage.content.startsWith(AppUtils.getString(R.string.yzj_developer))) && !UserPrefs.isReceivePushMessageChoice())) {
                return;
            }
            // The badge shows the summed unread count from the local message store.
            ShortcutBadgeUtils.updateBadgeCount(context, new XTMessageDataHelper(context).sumUnreadCount());
            MeetingPushFactory.isVideoMeetingType(pushMessage.mode);
            Logger.debug(TAG, pushMessage.toString());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // The superclass is still called when parsing throws, but not when the filter returns
        // early.
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        Logger.verbose(TAG, "onNotificationMessageClicked is called. " + message.toString());
        String exMsg = message.getContent();
        Logger.saveLogByType("push", "msgid:" + message.getMessageId() + " | content：" + exMsg);
        try {
            String msgId = message.getMessageId();
            // A missing message id falls back to the MD5 of the content; if both are empty, msgId
            // stays empty.
            if (TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(exMsg)) {
                msgId = Md5Digest.md5Hex(exMsg);
            }
            PushMessage pushMessage = PushMessage.parseMessage(exMsg, msgId);
            TrayUtil.putString(context, "pushMessage", exMsg);
            TrayUtil.putString(context, "pushId", msgId);
            PushRegistrar.openHomeWithMessage(context, pushMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (message == null) {
            return;
        }
        String exMsg = message.getContent();
        if (exMsg == null) {
            return;
        }
        // 256 when the app is not the top activity and 257 when it is; dispatchMessage handles
        // both the same way.
        int state = !ActivityIntentTools.isAppTopActivity(context) ? 256 : 257;
        Logger.verbose(TAG, "onReceivePassThroughMessage is called. " + exMsg.toString());
        dispatchMessage(context, state, exMsg, message.getMessageId());
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger.verbose(TAG, "onReceiveRegisterResult is called. " + message.toString());
        this.context = context;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first command argument, or null when the list is null or empty.
        String cmdArg = (arguments == null || arguments.size() <= 0) ? null : arguments.get(0);
        // Commands other than "register" return without any broadcast.
        if (!"register".equals(command)) {
            return;
        }
        // Only result code 0 takes the success path, and any other code broadcasts "fail". A
        // success with a blank regId returns with no broadcast at all.
        if (message.getResultCode() == 0L) {
            this.regId = cmdArg;
            if (!StringUtils2.isBlank(this.regId)) {
                PushRegistrar.saveDeviceToken(this.regId);
                dispatchMessage(context, 258, this.regId, "");
                sendResultBroadcast("success");
                return;
            }
            return;
        }
        sendResultBroadcast("fail");
    }
}
