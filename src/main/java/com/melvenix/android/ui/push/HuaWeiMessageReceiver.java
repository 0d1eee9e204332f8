/*
 * Receives HuaWei push-agent callbacks and routes them into PushRegistrar. Token callbacks store
 * the token, pass it through dispatchMessage with state 258 so it is registered, and broadcast
 * "success" or "fail". Pushed payloads go through dispatchMessage as state 256 or 257, depending
 * on whether the app is the top activity. Notification taps parse the first element of the
 * "pushMsg" array, save it to TrayUtil and either dispatch it or open the home screen with it. The
 * static sending flag is shared by every instance and keeps at most one token registration in
 * flight.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageDispatcher;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.metting.utils.TrayUtil;
import com.galvonex.logsdk.Logger;
import app.store.AppPrefs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class HuaWeiMessageReceiver extends PushEventReceiver {
    private static final String TAG = HuaWeiMessageReceiver.class.getSimpleName();
    /**
     * Static, so it is shared across receiver instances. It is set before registerDeviceToken
     * starts and cleared only in its callback, so further tokens are dropped until that callback
     * runs.
     */
    static AtomicBoolean sending = new AtomicBoolean(false);
    public static String pushType = "HuaWei";

    // Uses the payload's msgId, or falls back to the MD5 of the raw message.
    private String parseMsgId(String data, String rawMsg) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(data);
            if (object != null) {
                String msgId = object.optString("msgId");
                return TextUtils.isEmpty(msgId) ? Md5Digest.md5Hex(rawMsg) : msgId;
            }
        } catch (Exception e) {
            return Md5Digest.md5Hex(rawMsg);
        }
        return Md5Digest.md5Hex(rawMsg);
    }

    /**
     * Returns without registering while a request is pending, when the token is null, or when no
     * open token is stored yet. In each of those cases the flag is left as it was.
     */
    private void handleToken(Context context, String token) {
        if (sending.get() || token == null || StringUtils2.isEmpty(AppPrefs.getInstance().getOpenToken())) {
            return;
        }
        sending.set(true);
        PushRegistrar.registerDeviceToken(context, token, pushType, new PushRegistrar.RegisterCallback() {
            @Override
            public void onResult(boolean z) {
                HuaWeiMessageReceiver.sending.set(false);
            }
        });
    }

    private String token;
    private Context context;

    /**
     * Uses the context field, which onToken assigns before it calls this.
     */
    private void sendResultBroadcast(String str) {
        Intent intent = new Intent("com.melvenix.android.ui.push.action");
        intent.putExtra("huawei", str);
        this.context.sendBroadcast(intent);
    }

    /**
     * States 256 and 257 both go to handlePushMessage, so the foreground distinction does not
     * change handling here. State 258 treats msg as a token, and any other state is ignored.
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
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Only opened notifications and button clicks are handled; any other event leaves the
        // debug flag untouched.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            String extMsg = extras.getString("pushMsg");
            try {
                JSONArray rootData = NBSJSONArrayInstrumentation.init(extMsg);
                if (rootData.length() > 0) {
                    // Only the first array element is read. Its "data" string is the payload, and
                    // its msgId falls back to the MD5 of the whole extra string.
                    JSONObject pushDatas = rootData.optJSONObject(0);
                    String message = pushDatas.optString("data");
                    String pushId = parseMsgId(message, extMsg);
                    PushMessage pushMessage = PushMessage.parseMessage(message, pushId);
                    TrayUtil.putString(context, "pushMessage", message);
                    TrayUtil.putString(context, "pushId", pushId);
                    if (AppConfig.isDebugMode) {
                        MessageDispatcher.getInstance().dispatch(pushMessage);
                    } else {
                        PushRegistrar.openHomeWithMessage(context, pushMessage);
                    }
                }
            } catch (Exception exc) {
            }
            // Reset after every opened or clicked event, including when parsing throws, so the
            // debug dispatch path applies to a single tap.
            AppConfig.isDebugMode = false;
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Logger.log("HuaWeiMessageReceiver==onPushMsg");
        try {
            String message = new String(msg, "UTF-8");
            Logger.verbose(TAG, "onPushMsg is called. " + message);
            // Passes 256 when the app is not the top activity and 257 when it is. The raw text
            // serves as both the payload and the fallback MD5 source, and false is returned on
            // both paths.
            dispatchMessage(context, !ActivityIntentTools.isAppTopActivity(context) ? 256 : 257, message, parseMsgId(message, message));
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String log = "获取token和belongId成功，token = " + token + ",belongId = " + extras.getString("belongId");
        Logger.verbose(TAG, "onToken is called. " + log);
        this.context = context;
        this.token = token;
        // A blank token broadcasts "fail" without being saved or registered.
        if (!StringUtils2.isBlank(token)) {
            PushRegistrar.saveDeviceToken(this.token);
            dispatchMessage(context, 258, this.token, "");
            sendResultBroadcast("success");
            return;
        }
        sendResultBroadcast("fail");
    }
}
