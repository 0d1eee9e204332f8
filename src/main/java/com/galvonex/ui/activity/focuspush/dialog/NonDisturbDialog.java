/*
 * Centred dialog offering two quick do-not-disturb modes plus an entry to the full settings
 * screen. When the base class creates it, initViews binds the three tappable rows and fills the
 * two detail labels from values saved by FocusPushUtils. Tapping the settings row logs an event
 * and hands off to the listener. Tapping a mode row logs an event and asks FocusPushManager to
 * switch the state; on a reply with a non-empty state the dialog closes, saves the returned state
 * and time, and broadcasts whether that state counts as on.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import java.util.HashMap;

/**
 * 免打扰设置 弹窗
 */
@NBSInstrumented
public class NonDisturbDialog extends abstractFocusPushDialogBase implements View.OnClickListener {
    /**
     * Row that opens the full settings screen; onClick compares views by identity against this and
     * the two mode rows.
     */
    private View dontDisturbView;
    private TextView meetingDetailText, offWorkDetailText;
    /**
     * Receives settings-row taps; may be null, in which case those taps only log the event.
     */
    private NonDisturbListener listener;
    private View meetingView, offWorkView;

    public NonDisturbDialog(@NonNull Context context, NonDisturbListener listener) {
        super(context, PopupType.center);
        this.listener = listener;
    }

    @Override
    public void initViews() {
        // Runs from the base onCreate after setContentView, so these lookups find the inflated
        // layout.
        dontDisturbView = findViewById(R.id.ll_disturb_setting);
        meetingDetailText = findViewById(R.id.tv_meeting_detail);
        offWorkDetailText = findViewById(R.id.tv_off_work_detail);
        meetingView = findViewById(R.id.ll_meeting_opt);
        offWorkView = findViewById(R.id.rl_working_opt);

        dontDisturbView.setOnClickListener(this);
        offWorkView.setOnClickListener(this);
        meetingView.setOnClickListener(this);

        // update correct labels
        this.updateDetailTexts();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_non_disturb_type;
    }

    /**
     * 更新当前详细设置信息，免打扰详情实时变更
     */
    public void refreshDetails() {
        // Depends on initViews having run; before the dialog is created the detail TextViews are
        // still null.
        updateDetailTexts();
    }

    public void refreshState() {
        refreshDetails();
    }

    private void updateDetailTexts() {
        String meetingLabel = AppHelper.getString3(R.string.focus_push_meeting_duration);
        String workLabel = AppHelper.getString3(R.string.focus_push_working_time);

        // Values come from local storage, so the labels show the last saved settings.
        String minute = FocusPushUtils.getSavedMeetingDuration();

        long time = FocusPushUtils.getSavedWorkEnd();
        String timezone = FocusPushUtils.getSavedTimezone();

        String meetingDurationLabel = FocusPushUtils.getMeetingDurationLabel(minute);
        String workingTimeLabel = DateUtils.formatTimeWithZone(time, timezone);

        // Each string resource acts as a format pattern whose placeholder receives the computed
        // duration or end-time label.
        meetingLabel = String.format(meetingLabel, meetingDurationLabel);
        workLabel = String.format(workLabel, workingTimeLabel);

        meetingDetailText.setText(meetingLabel);
        offWorkDetailText.setText(workLabel);
    }

    @Override
    public void onClick(View v) {
        // Enter and exit hooks bracket the handler; no branch returns early, so the exit call is
        // always reached.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == dontDisturbView) {
            // 免打扰设置页面
            SigninEventTracker.trackZhugeEvent(context, "msg_uprightplus_Dontdistbset");
            if (listener != null) {
                listener.onSettingClick();
            }
        } else if (v == offWorkView) {
            // 下班 马上切换
            HashMap<String, String> params = new HashMap<>();
            // Both mode rows log the same event name and differ only by this parameter value.
            params.put("导航名称", "下班免打扰");
            SigninEventTracker.trackWithParams(context, "msg_uprightplus_Dontdistb", params);
            // Sends the literal state key for this mode in the switch request.
            switchFocusState("offwork");
        } else if (v == meetingView) {
            HashMap<String, String> params = new HashMap<>();
            params.put("导航名称", "会议免打扰");
            SigninEventTracker.trackWithParams(context, "msg_uprightplus_Dontdistb", params);
            switchFocusState("meeting");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface NonDisturbListener {
        /**
         * 免打扰设置页面
         */
        void onSettingClick();

    }

    /**
     * The listener under the name the message screen gives it.
     */
    public interface SettingClickListener extends NonDisturbListener {
    }

    private void switchFocusState(String state) {
        FocusPushManager.getInstance().switchFocusPushState(state, new FocusPushManager.FetchCallback() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo info, NetworkException e) {
                // A successful reply with a null info or an empty state does nothing, leaving the
                // dialog open.
                if (success && info != null) {
                    if (!TextUtils.isEmpty(info.getState())) {
                        // dismiss dialog
                        NonDisturbDialog.this.dismiss();
                        // 切换状态成功后，直接保存状态
                        FocusPushUtils.saveFocusPushState(info.getState());
                        FocusPushUtils.saveFocusPushTime(info.getTime());
                        // 发送通知状态
                        boolean isOn = FocusPushUtils.isValidType(info.getState());
                        FocusPushUtils.sendFocusPushStateChanged(isOn);
                    }
                } else if (e != null) {
                    ToastUtils2.showShortToast(context, e.getErrorMessage());
                }
            }
        });
    }
}
