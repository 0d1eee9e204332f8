/*
 * Drives the focus-push detail page between a DetailView and the server. Page setup is delegated
 * to a FocusPushConfigLoader, which calls back into this presenter to switch the page mode and
 * load the option list. Save and disable actions go through network requests or FocusPushManager.
 * Only on a confirmed response do they write the local FocusPushUtils copy, hand a result Intent
 * to the view, and close the page. On failure a toast is shown and the page stays open.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetMultiAttrRequest;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免打扰详情页业务逻辑.
 */
public class DetailPresenterImpl implements DetailPresenter {
    private DetailView view;
    private FocusPushConfigLoader configLoader;

    public DetailPresenterImpl(DetailView view) {
        this.view = view;
        // The loader keeps this presenter and calls switchPageMode and loadConfigList on it while
        // readPageType runs.
        this.configLoader = new FocusPushConfigLoader(this);
    }

    /**
     * 读取页面类型
     */
    @Override
    public int readPageType(Intent intent) {
        return configLoader.readPageType(intent);
    }

    @Override
    public void loadConfigList(int type) {
        List<BaseConfigInfo> configs = configLoader.loadConfigList(type);
        view.showConfigList(configs, type);
    }

    @Override
    public void syncCloseState() {
        boolean isShowMeetingType = FocusPushUtils.isMeetingType();
        view.showClosedState(isShowMeetingType);
    }

    @Override
    public void saveWorkdays(String workDayStr, String schedule) {
        // Copied into final locals so the anonymous callback below can capture them.
        final String workDayDisplay = workDayStr;
        final String workDay = schedule;
        // The device's current time-zone id is sent with the schedule and stored with it on
        // success, so the workdays are read against this zone.
        String zoneId = DateUtils.getTimeZoneId();
        Map<String, String> params = new HashMap<>();
        params.put("working_day", schedule);
        params.put("timezone", zoneId);
        SetMultiAttrRequest request = new SetMultiAttrRequest(params, new Response.Callback2<String>() {
            @Override
            protected void onSuccess(String s) {
                // Local storage is written only after the server accepts the change, so a failed
                // request leaves the saved schedule untouched.
                FocusPushUtils.saveWorkDays(workDay);
                FocusPushUtils.saveTimezone(zoneId);
                Intent data = new Intent();
                data.putExtra("extra_data_def_off_work_days", workDayDisplay);
                // The result must be set before closeView, because finishing the activity first
                // would deliver no result to the caller.
                returnResult(Activity.RESULT_OK, data);
                closeView();
            }

            @Override
            protected void onError(NetworkException e) {
                // On error only a toast is shown; the page stays open so the user can confirm
                // again.
                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), e.getErrorMessage());
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void disableFocusPush() {
        // Asks for the state "none". The change counts as done only when the returned state really
        // is "none"; any other state gives a generic toast. A failure with a null exception shows
        // nothing.
        FocusPushManager.getInstance().switchFocusPushState("none", new FocusPushManager.FetchCallback() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo result, NetworkException e) {
                if (success && result != null) {
                    if (TextUtils.equals("none", result.getState())) {
                        // Clears the saved focus-push data and broadcasts that it is off before
                        // the page closes.
                        FocusPushUtils.resetFocusPush();
                        FocusPushUtils.sendFocusPushStateChanged(false);
                        closeView();
                    } else {
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.ext_270);
                    }
                } else if (e != null) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), e.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void saveMeetingDuration(BaseConfigInfo config) {
        // Sends the option's index as a string, for example index 2 becomes "2".
        FocusPushManager.getInstance().setFocusPushAttr("meeting_duration", String.valueOf(config.getIndex()), new FocusPushManager.FetchCallback() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo result, NetworkException e) {
                if (success && result != null) {
                    // Only a response whose type echoes "meeting_duration" is treated as success.
                    if (TextUtils.equals(result.getType(), "meeting_duration")) {
                        // Stores the value the server returned, not the index that was requested.
                        FocusPushUtils.saveMeetingDuration(result.getValue());
                        Intent data = new Intent();
                        // The chosen config item goes back to the caller whole, under its own
                        // extra key.
                        data.putExtra("extra_data_def_meeting_duration", config);
                        returnResult(Activity.RESULT_OK, data);
                        closeView();
                    } else {
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.ext_270);
                    }
                } else if (e != null) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), e.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void switchPageMode(int type) {
        // Picks which layout is visible, then sets the title bar for the same type.
        view.switchContentMode(type);
        view.configureTopBar(type);
    }

    /**
     * 退出页面
     */
    public void closeView() {
        view.closePage();
    }

    /**
     * 返回结果
     */
    public void returnResult(int resultCode, Intent data) {
        view.setResultData(resultCode, data);
    }
}
