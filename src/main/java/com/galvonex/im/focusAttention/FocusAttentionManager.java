/*
 * Reads and changes the user's focus setting and do-not-disturb time slot over the network, and
 * reports each outcome by posting a FocusEvent or NoDisturbDetailEvent on the shared bus instead
 * of returning values. Reads post events with business type 0 and writes post type 1.
 * refreshFocusAttention uses a stored timestamp to skip fetches that are not newer, and
 * fetchFocusAttention records that timestamp.
 */
package com.galvonex.im.focusAttention;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.message.DoNotDisturbRequest;
import com.dornemex.eas.eclite.message.NoBodyResponse;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.domain.TimeSlot;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetDoNotDisturbRequest;
import com.galvonex.request.GetFocusAttentionRequest;
import com.galvonex.request.ToggleFocusAttentionRequest;

import io.reactivex.functions.Consumer;

public class FocusAttentionManager {

    /**
     * Zero-pads each part to at least two digits: formatTime(9, 5) gives "09:05" and
     * formatTime(14, 30) gives "14:30". Values of 100 or more keep all their digits, and a
     * negative value still gets a leading zero, so -1 becomes "0-1".
     */
    public static String formatTime(int hour, int minute) {
        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = String.valueOf(minute);
        }
        return hourStr + ":" + minuteStr;
    }

    /**
     * Fetches the focus flag and posts a type-0 FocusEvent on the main thread. Unlike
     * fetchFocusAttention, it stores no timestamp, so it never affects the skip check in
     * refreshFocusAttention.
     */
    public static void requestFocusAttention() {
        GetFocusAttentionRequest request = new GetFocusAttentionRequest(null);
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<GetFocusAttentionRequest.FocusAttentionResult>>() {
            @Override
            public void accept(Response<GetFocusAttentionRequest.FocusAttentionResult> response) throws Exception {
                if (response.isSuccess()) {
                    Logger.debug("getFocusAttention2 invoke:" + response.getResult().pushImportantMsg);
                    // The stored focus flag (false when never stored) is compared as "true" or
                    // "false" against the server value. When they match, no event is posted.
                    if (TextUtils.equals(String.valueOf(TeamPrefs.getBoolean("is_focus_attention", false)), response.getResult().pushImportantMsg)) {
                        return;
                    }
                    // Only the exact string "true" counts as focused; "false", null or any other
                    // value gives false.
                    boolean isFocus = TextUtils.equals(response.getResult().pushImportantMsg, String.valueOf(true));
                    BusProvider.getBus().post(new FocusEvent(0, true, isFocus, null));
                } else {
                    BusProvider.getBus().post(new FocusEvent(0, false, false));
                }
            }
        });
    }

    private static void fetchFocusAttention(final long updateTime) {
        GetFocusAttentionRequest request = new GetFocusAttentionRequest(null);
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<GetFocusAttentionRequest.FocusAttentionResult>>() {
            @Override
            public void accept(Response<GetFocusAttentionRequest.FocusAttentionResult> response) throws Exception {
                if (response.isSuccess()) {
                    Logger.debug("getFocusAttention1 invoke:" + response.getResult().pushImportantMsg);
                    // Saved only on a successful response and before the no-change check. A failed
                    // fetch therefore lets the same updateTime be retried, while an unchanged flag
                    // still counts as handled.
                    TeamPrefs.setLong("focus_attention", updateTime);
                    if (TextUtils.equals(String.valueOf(TeamPrefs.getBoolean("is_focus_attention", false)), response.getResult().pushImportantMsg)) {
                        return;
                    }
                    boolean isFocus = TextUtils.equals(response.getResult().pushImportantMsg, String.valueOf(true));
                    BusProvider.getBus().post(new FocusEvent(0, true, isFocus, null));
                } else {
                    BusProvider.getBus().post(new FocusEvent(0, false, false));
                }
            }
        });
    }

    public static void requestNoDisturb() {
        GetDoNotDisturbRequest request = new GetDoNotDisturbRequest(new Response.Callback2<TimeSlot>() {
            @Override
            protected void onError(NetworkException e) {
                BusProvider.getBus().post(new NoDisturbDetailEvent(0, false));
            }

            @Override
            protected void onSuccess(TimeSlot timeSlot) {
                // A successful response with no body is reported the same way as a network error:
                // a type-0 event with success false and no time fields.
                if(timeSlot != null){
                    Logger.debug("getRemoteDisallowDisturb invoke:"+timeSlot.getEnable());
                    BusProvider.getBus().post(new NoDisturbDetailEvent(0,timeSlot));
                }else {
                    BusProvider.getBus().post(new NoDisturbDetailEvent(0, false));
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Skips the fetch when a positive stored time exists and updateTime is not newer. With a
     * stored 1000, updateTime 1000 returns early and 1001 fetches. A stored value of 0 or less
     * never blocks a fetch.
     */
    public static void refreshFocusAttention(final long updateTime) {
        long lastTime = TeamPrefs.getLongValue("focus_attention");
        if (lastTime > 0 && updateTime <= lastTime) {
            return;
        }
        fetchFocusAttention(updateTime);
    }

    public static void setFocusAttention(final boolean isOpen) {
        SigninEventTracker.logPair("focusmodel", isOpen? "focusmodel_open":"focusmodel_close");
        ToggleFocusAttentionRequest request = new ToggleFocusAttentionRequest(null);
        request.setParam(String.valueOf(isOpen));
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<ToggleFocusAttentionRequest.ToggleFocusAttentionResult>>() {
            @Override
            public void accept(Response<ToggleFocusAttentionRequest.ToggleFocusAttentionResult> response) throws Exception {
                if (response.isSuccess()) {
                    Logger.debug("setFocusAttention invoke:" + response.getResult().pushImportantMsg);
                    // The event's focus flag follows the server's returned value, not isOpen: it
                    // is true only when the response says "true".
                    boolean isSuccess = TextUtils.equals(response.getResult().pushImportantMsg, String.valueOf(true));
                    BusProvider.getBus().post( new FocusEvent(1, true, isSuccess));

                } else {
                    // The failure text depends on the direction asked for, and the message
                    // constructor leaves the focus flag false.
                    String errorMsg = AppUtils.getString2(isOpen ? R.string.open_focus_fail : R.string.quit_focus_fail);
                    BusProvider.getBus().post(new FocusEvent(1, false, errorMsg));
                }
            }
        });
    }

    /**
     * Sends the switch value, the from and to strings and this device's timezone, then posts a
     * type-1 NoDisturbDetailEvent. isMine only changes which failure text is shown.
     */
    public static void updateNoDisturb(final boolean disable, String from, String to, final boolean isMine) {
        DoNotDisturbRequest request = new DoNotDisturbRequest();
        request.setEnable(disable);
        request.setFrom(from);
        request.setTo(to);
        final String timezone = DateUtils.getTimezone();
        request.setTimezone(timezone);
        RequestExecutor.executeDeprecated(request, new NoBodyResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    Logger.debug("UpdateDoNotDisturbRequest invoke:" + disable);
                    // The event is built from the values that were sent, since the response has no
                    // body. true maps to enable 1 and false to 0.
                    int enable = disable ? 1 : 0;
                    TimeSlot timeSlot = new TimeSlot(enable, from, to, timezone);
                    BusProvider.getBus().post(new NoDisturbDetailEvent(1, timeSlot));
                } else {
                    // isMine true gives ext_128 whatever the switch is. Otherwise, disable false
                    // gives quit_focus_fail and disable true gives open_focus_fail; for example,
                    // isMine false with disable true shows open_focus_fail.
                    String errorMsg = isMine ? AppUtils.getString2(R.string.ext_128) : (!disable ? AppUtils.getString2(R.string.quit_focus_fail) : AppUtils.getString2(R.string.open_focus_fail));
                    BusProvider.getBus().post(new NoDisturbDetailEvent(1, false, errorMsg));
                }
            }
        });
    }
}
