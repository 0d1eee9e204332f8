/*
 * Shows switches for two attendance settings, exception feedback and outside check-in, each backed
 * by a TeamPrefs flag and by the server. On creation the switches show the cached flags at once. A
 * state request then fetches the server values, stores them as flags and refreshes the switches.
 * Tapping a switch sends a change request, and only a reply with success true stores the new flag.
 * Every reply path re-reads the flags, so a failed change puts the switch back. Drag gestures on
 * the switches are consumed, so a change only happens through a click.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.request.CheckinStateChangeRequest;
import com.galvonex.checkin.request.CheckinStateRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/*
 * 考勤 - 状态管理
 *
 * */
@NBSInstrumented
public class SignStateManageActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener {

    private SwitchCompat feedbackSwitch;//异常反馈
    private SwitchCompat outsideCheckSwitch;//外勤打卡
    private SwitchCompat bindSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SignStateManageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_state_manage);

        initActionBar(this);

        initViews();
        // Shows the cached flags straight away. loadSignState overwrites them once the server
        // answers.
        refreshSwitches();
        loadSignState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.sign_state_manage);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }

    private void initViews() {
        feedbackSwitch = (SwitchCompat) findViewById(R.id.sign_feedback_sw);
        outsideCheckSwitch = (SwitchCompat) findViewById(R.id.sign_outside_check_sw);
        bindSwitch = (SwitchCompat) findViewById(R.id.sign_bind_sw);
        feedbackSwitch.setOnClickListener(this);
        outsideCheckSwitch.setOnClickListener(this);
        bindSwitch.setOnClickListener(this);

        feedbackSwitch.setOnTouchListener(this);
        outsideCheckSwitch.setOnTouchListener(this);
        bindSwitch.setOnTouchListener(this);
    }

    private void loadSignState() {
        CheckinStateRequest request = new CheckinStateRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected boolean isCanceled() {
                return MessageTextUtils.isActivityDestroyed(SignStateManageActivity.this);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    Logger.error("SignStateManageActivity", "jsonObject == null!!!");
                    // A null body goes to onError as a parse failure, so the user sees a toast
                    // instead of a crash.
                    onError(new ParseException(null));
                    return;
                }

                String errorMessage = jsonObject.optString("errorMsg");
                // Any non-empty errorMsg counts as a server failure with code -1, even if data is
                // present.
                if (!StringUtils2.isEmpty(errorMessage)) {
                    onError(new ServerException(-1, errorMessage));
                    return;
                }

                try {
                    // optJSONObject returns null when "data" is missing. The NullPointerException
                    // from the next line is caught below and reported as a parse error.
                    JSONObject jdata = jsonObject.optJSONObject("data");
                    // optBoolean returns false for a missing key, so an absent server field turns
                    // the flag off.
                    TeamPrefs.setFlag("CAN_FEEDBACK_SIGN_EXC", jdata.optBoolean("isExceptionFeedbackOn"));
                    TeamPrefs.setFlag("CAN_CHECK_SIGN_OUTSIDE", jdata.optBoolean("isOutWorkFeedbackOn"));
                    refreshSwitches();
                } catch (Exception ex) {
                    Logger.error("SignStateManageActivity", ex.getMessage());
                    onError(new ParseException(ex));
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showToast(SignStateManageActivity.this, exception.getErrorMessage());
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Called at creation and after every server reply, so the two switches follow the stored flags
     * and not the user's last tap. bindSwitch is never set here.
     */
    private void refreshSwitches() {
        feedbackSwitch.setChecked(TeamPrefs.hasKey("CAN_FEEDBACK_SIGN_EXC"));
        outsideCheckSwitch.setChecked(TeamPrefs.hasKey("CAN_CHECK_SIGN_OUTSIDE"));
    }

    /**
     * key is the server field name, flag is the local TeamPrefs key, and enabled is the switch
     * position after the tap.
     */
    private void sendStateChange(String key, final String flag, final boolean enabled) {
        CheckinStateChangeRequest request = new CheckinStateChangeRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected boolean isCanceled() {
                return MessageTextUtils.isActivityDestroyed(SignStateManageActivity.this);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                try {
                    // getBoolean throws JSONException when "success" is missing or not a boolean.
                    // That lands in the catch and is reported as a failure.
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        // Only a confirmed success stores the new value. Otherwise the
                        // refreshSwitches call below returns the switch to the stored flag.
                        TeamPrefs.setFlag(flag, enabled);
                        ToastUtils2.showToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.ext_127));
                    } else {
                        ToastUtils2.showToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.ext_128));
                    }
                    refreshSwitches();
                } catch (Exception e) {
                    Logger.tag("SignStateManageActivity");
                    Logger.debug(e.getMessage());
                    onError(new NetworkException(AppHelper.getString3(R.string.ext_128)));
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.ext_128));
                refreshSwitches();
            }
        });
        // The server receives the state as the text "true" or "false".
        request.setParams(key, String.valueOf(enabled));
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The cast relies on this listener being attached only to the SwitchCompat views set up in
        // initViews.
        SwitchCompat switchCompat = ((SwitchCompat) v);
        switch (v.getId()) {
            case R.id.sign_feedback_sw:
                // isChecked already holds the new position, because a compound button toggles
                // itself before the click listener runs.
                sendStateChange("isExceptionFeedbackOn", "CAN_FEEDBACK_SIGN_EXC", switchCompat.isChecked());
                break;
            case R.id.sign_outside_check_sw:
                sendStateChange("isOutWorkFeedbackOn", "CAN_CHECK_SIGN_OUTSIDE", switchCompat.isChecked());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_MOVE stops the switch from being dragged to a new position, so every
        // change goes through onClick and reaches the server.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key event to the instrumentation agent, then defers to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SignStateManageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SignStateManageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SignStateManageActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SignStateManageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SignStateManageActivity.class.getName());
        super.onStop();
    }
}
