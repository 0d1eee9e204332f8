/*
 * Reads calendar events for a JS caller once READ_CALENDAR permission is granted, within a time
 * window and an optional list of calendar IDs taken from the request. The window defaults to now
 * through 30 days ahead and is replaced by the caller's startDate and endDate when both are given
 * and valid. HybridAppHelper's agenda error type is reset to 0 before the permission request and
 * read back after AgendaManager builds the upload bean. sendAgendaResult turns that type into
 * success, a generic failure or a permission failure. A refused permission also brings up a
 * settings dialog on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.Log;
import com.aldemex.melvenix.client.R;
import com.galvonex.agenda.model.AgendaUploadBean;

import app.agenda.AgendaManager;
import app.agenda.contract.AgendaUploadMapper;
import permission.helper.PermissionHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取日程信息
 *
 */

@NBSInstrumented
public class AgendaOperation extends BaseJsOperation {
    public AgendaOperation(Activity activity) {
        super(activity);
    }

    /**
     * Maps the error type to the reply. A type of 0 or below is success, with the bean converted
     * by AgendaUploadMapper. Types 1 to 4 are a generic failure with code 16301. A type of 5 or
     * above is a missing-permission failure with code 16302. For example, onFail passes 5, so the
     * caller gets js_bridge_20 and 16302.
     */
    private void sendAgendaResult(JsResponse response, AgendaUploadBean bean, int type) {
        if (type <= 0) {
            // 获取成功
            try {
                JSONObject jsonObject = AgendaUploadMapper.toJson(bean);
                response.setData(jsonObject);
                response.setSuccess(true);
                response.done();
                Log.d("AgendaOperation", "获取对应的上传日程信息为:" + jsonObject.toString());
            } catch (JSONException e) {
                response.setSuccess(false);
                response.setErrorCode(16301);
                response.setErrorMessage(AppUtils.getString(R
                        .string.js_bridge_2));
                response.done();
            }
        } else if (type < 5) {
            // 其他错误
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString(R
                    .string.js_bridge_2));
            response.setErrorCode(16301);
            response.done();
        } else {
            // 未获取读取权限
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString(R
                            .string.js_bridge_20));
            response.setErrorCode(16302);
            response.done();
        }

    }

    /**
     * Uses runOnUiThread so the dialog is shown on the UI thread whatever thread the permission
     * callback runs on, and only while the activity is not finishing.
     */
    private void showPermissionDenied() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.showSettingsDialog(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, AppUtils.getString(R
                            .string.js_bridge_20));


                }
            });

        }

    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        Log.d("AgendaOperation", "handle dispose");
        final JSONObject command = request.getParams();

        if (command == null) {
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString(R
                    .string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        // Resets the shared error type so the value read in onSuccess reflects only this fetch.
        HybridAppHelper.setAgendaErrorType(0);

        String startTimeStr = command.optString("startDate");
        String endTimeStr = command.optString("endDate");
        long nowTime, endTime;
        nowTime = System.currentTimeMillis();
        // Default window: now plus 2592000000 ms, which is 30 days (30 × 24 × 3600 × 1000).
        endTime = nowTime + 2592000000L;


        JSONArray calendarIdsArray = command.optJSONArray("calendarIds");
        final ArrayList<String> calendarIdsList = new ArrayList<>();
        if (null != calendarIdsArray && calendarIdsArray.length() > 0) {
            int calendarNum = calendarIdsArray.length();
            for (int i = 0; i < calendarNum; i++) {
                // getString throws on a non-string or out-of-range element, and that exception
                // escapes execute.
                String calendarIdItem = calendarIdsArray.getString(i);
                calendarIdsList.add(calendarIdItem);
            }

        }

        // Both dates must be non-empty to replace the default. They are parsed as millisecond
        // longs, and parseLong throws on non-numeric text, which escapes execute. If either value
        // is zero or negative, or the end comes before the start, the 30-day default is restored.
        // For example, start 2000 and end 1000 falls back to now through now plus 30 days.
        if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
            nowTime = Long.parseLong(startTimeStr);
            endTime = Long.parseLong(endTimeStr);
            if (endTime <= 0 || nowTime <= 0 || endTime < nowTime) {
                nowTime = System.currentTimeMillis();
                endTime = nowTime + 2592000000L;
            }

        }

        // Copied into final locals so the anonymous callback can capture them.
        final long finalEndTime = endTime;
        final long finalNowTime = nowTime;
        PermissionManager2.getInstance().requestPermissions(activity, 0, new PermissionManager2.PermissionCallback() {


            @Override
            public void onSuccess() {
                Log.d("AgendaOperation", "fetch read calendar permission success.");
                // The error type is read only after getUploadBean returns, so any value stored
                // during the build decides the reply.
                final AgendaUploadBean bean = AgendaManager.getInstance().getUploadBean(calendarIdsList, finalNowTime, finalEndTime);

                int type = HybridAppHelper.getAgendaErrorType();
                sendAgendaResult(response, bean, type);
            }

            @Override
            public void onFail() {
                Log.d("AgendaOperation", "fetch read calendar permission fail.");
                // Stores the permission failure in the shared error type as well as replying with
                // type 5.
                HybridAppHelper.setAgendaErrorType(5);

                sendAgendaResult(response, null, 5);
                showPermissionDenied();
            }
        }, Manifest.permission.READ_CALENDAR);
    }
}
