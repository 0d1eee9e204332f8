/*
 * Fetches the check-in attendance activity once per load() call and reports a single true/false
 * outcome to one ResultListener. load() clears the shared responded flag and requestId, submits
 * the request through NetworkManager, then posts a message with what 1 that fires after 300 ms on
 * the main looper. Whichever of the timeout, the error callback or the success callback runs first
 * sets responded, and the later ones return early, so at most one outcome reaches the listener per
 * load. On success the parsed bean is kept for getAttendanceData().
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.MessageTextUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.data.CheckinAttendanceNetBean;
import com.galvonex.checkin.request.CheckinAttendanceRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

public class CheckinAttendanceModel {

    private final String tag = CheckinAttendanceModel.class.getSimpleName();

    /**
     * Id returned by submitRequest; 0 means no request is pending, and the timeout path acts only
     * when it is positive.
     */
    private long requestId = 0;
    private Context context = null;
    private ResultListener listener = null;
    /**
     * Stays null until a success parses. A later parse failure leaves the earlier value in place
     * because the assignment never completes.
     */
    private CheckinAttendanceNetBean attendanceData = null;

    // Gives up on the pending request once the short timeout message fires
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || msg.what != 1) {
                return;
            }
            if (responded) {
                return;
            }
            responded = true;
            // responded is already set at this point, so when no id is held the network callbacks
            // that come later are ignored and no result is reported at all.
            if (0 >= requestId) {
                return;
            }
            NetworkManager.getInstance().setTimeOffset(requestId);
            requestId = 0;
            if (null != listener) {
                listener.onResult(false);
            }
        }
    };
    /**
     * Public, and shared by the handler and both network callbacks; load() resets it to false.
     */
    public boolean responded = false;

    public CheckinAttendanceModel(Context context) {
        this.context = context;
    }

    private void fetchActivity() {
        Logger.saveLogByType("checkin", "签到活动 开始拉取活动");
        CheckinAttendanceRequest requestAttendance = new CheckinAttendanceRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected boolean isCanceled() {
                // Each cancellation check removes any pending timeout message, so once the network
                // layer has asked, the 300 ms timeout can no longer report false.
                if (timeoutHandler.hasMessages(1)) {
                    timeoutHandler.removeMessages(1);
                }
                boolean isCancel = MessageTextUtils.isContextFinishing(context);
                if (isCancel) {
                    requestId = 0;
                }
                return isCancel;
            }

            @Override
            protected void onError(NetworkException exception) {
                if (responded) {
                    return;
                }
                responded = true;
                if (timeoutHandler.hasMessages(1)) {
                    timeoutHandler.removeMessages(1);
                }
                requestId = 0;
                Logger.saveLogByType("checkin", "签到活动 拉取活动 失败");
                if (null != listener) {
                    listener.onResult(false);
                }
            }

            @Override
            protected void onSuccess(JSONObject typeResult) {
                if (responded) {
                    return;
                }
                responded = true;
                if (timeoutHandler.hasMessages(1)) {
                    timeoutHandler.removeMessages(1);
                }
                requestId = 0;
                Logger.saveLogByType("checkin", "签到活动 拉取活动 成功");
                Gson gson = new Gson();
                try {
                    // The JSONObject is turned into its string form and Gson maps it onto
                    // CheckinAttendanceNetBean; a JsonSyntaxException reports false instead.
                    attendanceData = NBSGsonInstrumentation.fromJson(gson,
                            !(typeResult instanceof JSONObject) ? typeResult.toString()
                            : NBSJSONObjectInstrumentation.toString(typeResult), CheckinAttendanceNetBean.class);
                    if (null != listener) {
                        listener.onResult(true);
                    }
                } catch (JsonSyntaxException e) {
                    Logger.saveLogByType("checkin", "签到活动 解析活动 失败");
                    if (null != listener) {
                        listener.onResult(false);
                    }
                }
            }
        });
        requestId = NetworkManager.getInstance().submitRequest(requestAttendance);
    }

    public CheckinAttendanceNetBean getAttendanceData() {
        return attendanceData;
    }

    public void load() {
        responded = false;
        requestId = 0;
        fetchActivity();
        // The timeout is posted after the request is submitted, so requestId is already set when
        // the 300 ms message can fire.
        Message msg = new Message();
        msg.what = 1;
        timeoutHandler.sendMessageDelayed(msg, 300);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(boolean result);
    }
}
