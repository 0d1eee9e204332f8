/*
 * Shows one lab feature toggle, described by a LabEntry passed under "template_param", and flips
 * the matching stored setting when the row or its switch is tapped. startSetting builds the
 * launching intent. onCreate binds views, installs the click listener, then populateEntry fills
 * the title, tip, text and icon and calls refreshSwitchState. The listener picks by entry id 0 to
 * 4 which TeamPrefs or UserPrefs setting to toggle, refreshes the switch from storage, and for ids
 * 0 and 1 also reports the new state to the server through NewFeaturesRequest.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.NewFeaturesRequest;
import com.galvonex.ui.activity.lab.ui.adapter.LabEntry;
import com.galvonex.ui.common.CommonListItem;

import java.util.HashMap;

/**
 * 开关选项详情
 */
@NBSInstrumented
public class SwitchSettingActivity extends SwipeBackActivity {

    private CommonListItem listItem;
    private ImageView iconView;
    /**
     * One listener is attached to both the row and its switch, so either tap goes through the same
     * toggle.
     */
    private View.OnClickListener itemClickListener;

    private TextView contentText;

    private String switchKey;
    /**
     * Read from the intent in populateEntry and dereferenced there and in every click, so the
     * "template_param" extra must be present.
     */
    private LabEntry entry;

    private void bindViews() {
        listItem = (CommonListItem) findViewById(R.id.switch_id);
        contentText = (TextView) findViewById(R.id.tv_content);
        iconView = (ImageView) findViewById(com.aldemex.vvsdk.R.id.image);
    }

    private void setupClickListener() {
        itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean isOpen = false;

                String eventName = null;

                // Unlike the other cases, the current state is judged by whether the
                // "group_filter" key exists: when absent, isOpen becomes true and the open event
                // is logged; otherwise setFlag receives false.
                switch (entry.getId()) {
                    case 0:
                        if (!TeamPrefs.hasKey("group_filter")) {
                            SigninEventTracker.trackEvent("lab_msgclassify_open");
                            isOpen = true;
                        }

                        TeamPrefs.setFlag("group_filter", isOpen);
                        eventName = "msgClassify";
                        break;

                    case 1:
                        // Toggles the stored value; the analytics map records 是 or 否 from the
                        // value re-read after saving.
                        isOpen = !TeamPrefs.isVoiceTransfer();
                        TeamPrefs.setVoiceTransfer(isOpen);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("是否开启", !TeamPrefs.isVoiceTransfer() ? "否" : "是");
                        SigninEventTracker.trackWithParams(SwitchSettingActivity.this, "percenter_VVset_voicedist", map);

                        eventName = "voiceTransfer";
                        break;

                    case 2:
                        // No event name is set here, so no server request is sent for this entry.
                        isOpen = !TeamPrefs.isVoiceAssistantWakeUp();
                        TeamPrefs.setVoiceAssistantWakeUp(isOpen);
                        break;

                    case 3:
                        isOpen = !UserPrefs.isTwoLineShowEnabled();
                        UserPrefs.setTwoLineShowEnabled(isOpen);

                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("是否开启", !UserPrefs.isTwoLineShowEnabled() ? "否" : "是");
                        SigninEventTracker.trackWithParams(SwitchSettingActivity.this, "percenter_VVset_appltwodisp", map1);

                        // Tells the workbench on the main thread how many lines to show: 2 when
                        // two-line display is now enabled, 1 when disabled.
                        BusProvider.getBus().postOnMainThread(new WorkBenchTwoLineEvent(UserPrefs.isTwoLineShowEnabled() ? 2 : 1));
                        break;

                    case 4:
                        // The new value is forwarded to ScreenShotModel, and the tip flag is set
                        // to true on every tap, whichever way the switch moved.
                        isOpen = !UserPrefs.isAutoUploadScreenshotEnabled();

                        UserPrefs.setAutoUploadScreenshotEnabled(isOpen);

                        ScreenShotModel.getInstance().setAutoUploadScreenShot(UserPrefs.isAutoUploadScreenshotEnabled(), true, new ScreenShotModel.ScreenShotCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                            }
                        });

                        UserPrefs.setAutoUploadScreenshotTipEnabled(true);
                        break;

                    default:
                        // Unknown ids return before refresh and request, but still call
                        // onClickEventExit so each instrumentation enter has its exit.
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                }

                refreshSwitchState();

                // Example: id 1 tapped while off gives isOpen true and sends voiceTransfer=true;
                // subscribe() is called with no handlers, so the result is dropped.
                if (!TextUtils.isEmpty(eventName)) {
                    NewFeaturesRequest request = new NewFeaturesRequest(null);
                    request.setParam(eventName, isOpen);
                    NetworkManager.getInstance().performRx(request).subscribe();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        };
        listItem.setOnClickListener(itemClickListener);
        listItem.getSingleHolder().setSwitchClickListener(itemClickListener);
    }

    private void populateEntry() {
        entry = (LabEntry) getIntent().getSerializableExtra("template_param");
        // titleBar is only usable after initTitleBar, which onCreate calls before populateEntry.
        titleBar.setTopTitle(entry.getLabTitle());
        listItem.getSingleHolder().setLeftText(entry.getSwitchTips());

        contentText.setText(entry.getInfo());
        iconView.setImageResource(entry.getBigResId());

        refreshSwitchState();

    }

    public static void startSetting(Activity activity, LabEntry entry) {
        Intent intent = new Intent(activity, SwitchSettingActivity.class);
        intent.putExtra("template_param", entry);
        activity.startActivity(intent);
    }

    /**
     * Reads the stored state for the entry id using the same rules as the click handler; an
     * unknown id leaves the switch unchecked.
     */
    private void refreshSwitchState() {
        boolean isOpen = false;
        switch (entry.getId()) {
            case 0:
                isOpen = TeamPrefs.hasKey("group_filter");
                break;
            case 1:
                isOpen = TeamPrefs.isVoiceTransfer();
                break;
            case 2:
                isOpen = TeamPrefs.isVoiceAssistantWakeUp();
                break;

            case 3:
                isOpen = UserPrefs.isTwoLineShowEnabled();
                break;
            case 4:
                isOpen = UserPrefs.isAutoUploadScreenshotEnabled();
                break;

        }

        listItem.getSingleHolder().setSwitchChecked(isOpen);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SwitchSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SwitchSettingActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_switch_setting);

        // Falls back to an empty string when the activity has no intent.
        switchKey = getIntent() != null ? getIntent().getStringExtra("switch_key") : "";
        initTitleBar(this);

        // Views must be bound first, because setupClickListener and populateEntry both use
        // listItem.
        bindViews();
        setupClickListener();

        populateEntry();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only surround the super call with NBS instrumentation hooks.
        NBSAppInstrumentation.activityRestartBeginIns(SwitchSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SwitchSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SwitchSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SwitchSettingActivity.class.getName());
        super.onStop();
    }
}
