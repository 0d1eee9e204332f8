/*
 * Wraps the reminder network requests and a local lookup. fetchRemindList and saveRemind submit
 * requests through NetworkManager and report back through RemindCallback with an action code. That
 * code is 100 for a list fetch, otherwise the type given to saveRemind. isRemindAt answers from
 * the local CheckInDataManager store, not from the server. createDefaultRemind issues two type-0
 * saves.
 */
package com.aldemex.checkin.remind;

import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.aldemex.checkin.request.DAttendGetRemindListRequest;
import com.aldemex.checkin.request.DAttendRemindOpRequest;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.dao.CheckInDataManager;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import org.json.JSONObject;

public class RemindApi {

    /**
     * Linear search comparing ids with TextUtils.equals, so two null ids count as a match. Returns
     * -1 for a null or empty list or when no id matches.
     */
    public static int indexOfRemind(List<SignRemindNewInfo> remindList, SignRemindNewInfo newRemind) {
        if (!AppUtils.isEmpty(remindList)) {
            final int size = remindList.size();
            for (int i = 0; i < size; i++) {
                SignRemindNewInfo remind = remindList.get(i);
                if (TextUtils.equals(remind.getId(), newRemind.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static void fetchRemindList(final RemindCallback callback) {
        DAttendGetRemindListRequest request = new DAttendGetRemindListRequest(new Response.Callback2<List<SignRemindNewInfo>>() {
            @Override
            protected void onError(NetworkException e) {
                if (callback != null) {
                    // Action 100 marks a list fetch; no single info applies, so null is passed.
                    callback.onFailure(100, null, e.getErrorMessage());
                }
            }

            @Override
            protected void onSuccess(List<SignRemindNewInfo> o) {
                if (callback != null) {
                    callback.onSuccess(100, null, o);
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Reports onSuccess only when the response has success true and type is 0, 1 or 2. For type 0
     * the id from the response's data object is first copied into info. Every other outcome ends
     * in onFailure.
     */
    public static void saveRemind(final SignRemindNewInfo info, final int type, final RemindCallback callback) {
        DAttendRemindOpRequest request = new DAttendRemindOpRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject o) {
                try {

                    if (o != null) {
                        if (o.optBoolean("success")) {
                            if (type == 0) {
                                JSONObject data = o.optJSONObject("data");
                                if (data != null) {
                                    info.setId(data.optString("id"));
                                }
                                if (callback != null) {
                                    callback.onSuccess(type, info, null);
                                }
                                return;

                            } else if (type == 1) {
                                if (callback != null) {
                                    callback.onSuccess(type, info, null);
                                }
                                return;

                            } else if (type == 2) {
                                if (callback != null) {
                                    callback.onSuccess(type, info, null);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the response is null, success is false, type is outside 0–2, or
                // parsing threw. The caller then gets a generic retry message.
                if (callback != null) {
                    callback.onFailure(type, info, AppUtils.getString2(R.string.unknow_error_retry));
                }

            }

            @Override
            protected void onError(NetworkException e) {
                if (callback != null) {
                    callback.onFailure(type, info, e.getErrorMessage());
                }
            }
        });
        // The same fields are sent for every type, including the current id, which for a new
        // reminder has not been assigned yet.
        request.setParams(info.getId(), type, info.getRemindTime(),
                info.isRemind(), info.getRemindWeekDate());
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Matches only enabled reminders whose remind time equals the given string exactly. For
     * example, "08:30" matches a stored "08:30", but a string in a different format does not.
     */
    public static boolean isRemindAt(String time) {
        List<SignRemindNewInfo> remindList = CheckInDataManager.getInstance().loadAll();
        if (!AppUtils.isEmpty(remindList)) {
            for (SignRemindNewInfo info : remindList) {
                if (info.isRemind() && TextUtils.equals(time, info.getRemindTime())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void createDefaultRemind(RemindCallback callback) {
        SignRemindNewInfo vo = new SignRemindNewInfo();
        vo.setRemind(false);
        vo.setRemindTime("08:30");
        // Both defaults share this weekday mask and start disabled, so they are listed but
        // schedule no alarms.
        vo.setRemindWeekDate(0b111110);
        // Each of the two requests calls back on its own, so a RemindAlarmManager callback can
        // reschedule twice.
        saveRemind(vo, 0, callback);

        vo = new SignRemindNewInfo();
        vo.setRemind(false);
        vo.setRemindTime("17:30");
        vo.setRemindWeekDate(0b111110);
        saveRemind(vo, 0, callback);
    }

    /**
     * action is 100 for a list fetch or the saveRemind type. info is the affected reminder or
     * null, and list is set only for a fetch.
     */
    public interface RemindCallback {

        void onSuccess(final int action, SignRemindNewInfo info, List<SignRemindNewInfo> list);

        void onFailure(final int action, SignRemindNewInfo vo, String errorMsg);
    }
}
