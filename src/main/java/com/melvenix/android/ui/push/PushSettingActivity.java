/*
 * Push diagnostics screen showing device, OS, client version, network, push channel and device
 * token. It also lets the user switch push channel and open a feedback chat. initViews looks up
 * every TextView, fills the channel label from the stored push type, then calls refreshInfoTexts,
 * where one info line copies that label. Picking a channel in showPushChooser saves the type,
 * refreshes both labels and restarts registration through PushRegistrar. Feedback puts a text
 * summary into shareObjects, hands it to ChatActivity and finishes this screen.
 */
package com.melvenix.android.ui.push;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DeviceUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class PushSettingActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView androidVersion;
    private TextView channelId;
    private TextView clientVersion;
    private TextView deviceModel;
    private TextView feedback;
    private TextView networkModel;
    private TextView networkStatus;
    private TextView pushDesign;
    private RelativeLayout pushDesignLayout;
    private TextView pushSelect;
    private TextView userId;
    /**
     * Starts as an empty list in initViews; openFeedback searches it for the account with id
     * "XT-10000".
     */
    private List<PublicAccount> publicAccounts = null;
    /**
     * On later feedback taps this list is cleared rather than replaced, so the same list object
     * goes into the Intent each time.
     */
    private ArrayList<Object> shareObjects = null;

    private String buildSummaryText() {
        // Joins seven labels with newlines in a fixed order and leaves out networkModel.
        // networkStatus and channelId are not set in this class, so they carry whatever text the
        // layout gives them.
        String str = this.deviceModel.getText().toString() + "\n" + this.androidVersion.getText().toString() + "\n" + this.clientVersion.getText().toString() + "\n" + this.pushDesign.getText().toString() + "\n" + this.networkStatus.getText().toString() + "\n" + this.userId.getText().toString() + "\n" + this.channelId.getText().toString();
        return str;
    }

    private void openFeedback() {
        // Opens the chat for the first account whose id matches "XT-10000" ignoring case, then
        // stops. The event is tracked whether or not a match is found, including when the list is
        // empty.
        Iterator<PublicAccount> it = this.publicAccounts.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PublicAccount pa = it.next();
            if (pa.getPublicId().equalsIgnoreCase("XT-10000")) {
                openPublicAccountChat(pa);
                break;
            }
        }
        SigninEventTracker.trackEvent("feedback_open");
    }

    private void startChatActivity(String publicId) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ChatActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userId", publicId);
        intent.putExtra("shareObject", this.shareObjects);
        startActivityForResult(intent, 1);
        finish();
    }

    /**
     * The summary text is the only share object. Members of the account go straight to the chat by
     * id; non-members go through openChatWithAccount, which also passes the account header and
     * name.
     */
    private void openPublicAccountChat(PublicAccount item) {
        if (this.shareObjects != null) {
            this.shareObjects.clear();
        } else {
            this.shareObjects = new ArrayList<>();
        }
        this.shareObjects.add(buildSummaryText());
        if (!item.isInMember(Me.get().id)) {
            openChatWithAccount(item);
        } else {
            startChatActivity(item.getPublicId());
        }
    }

    private void refreshInfoTexts() {
        this.deviceModel.setText(AppHelper.getString(R.string.push_setting_tv_device_model_text) + DeviceUtils2.getRomName());
        this.androidVersion.setText(AppHelper.getString(R.string.android_version) + CommonUtils.getDeviceInfo());
        this.clientVersion.setText(AppHelper.getString(R.string.push_setting_tv_client_version_text) + AppHelper.DeviceUtils2.getVersionName());
        this.networkModel.setText(AppHelper.getString(R.string.push_setting_tv_network_model_text) + CommonUtils.getNetworkType(this));
        // Copies pushSelect's text, so pushSelect must already hold its label; initViews sets it
        // first.
        this.pushDesign.setText(AppHelper.getString(R.string.push_setting_tv_pushdesign_text) + this.pushSelect.getText().toString());
        // Labelled userId, but shows the stored device token.
        this.userId.setText("userId:" + PushRegistrar.getDeviceToken());
    }

    private void bindListeners() {
        this.pushDesignLayout.setOnClickListener(this);
        this.feedback.setOnClickListener(this);
    }

    private void initViews() {
        this.pushDesignLayout = (RelativeLayout) findViewById(R.id.layout_pushdesign);
        this.pushSelect = (TextView) findViewById(R.id.tv_pushselect);
        this.deviceModel = (TextView) findViewById(R.id.tv_device_model);
        this.androidVersion = (TextView) findViewById(R.id.tv_android_version);
        this.networkModel = (TextView) findViewById(R.id.tv_network_model);
        this.clientVersion = (TextView) findViewById(R.id.tv_client_version);
        this.userId = (TextView) findViewById(R.id.tv_userid);
        this.pushDesign = (TextView) findViewById(R.id.tv_push_belowdesign);
        this.channelId = (TextView) findViewById(R.id.tv_channelId);
        this.feedback = (TextView) findViewById(R.id.tv_push_feedback);
        this.networkStatus = (TextView) findViewById(R.id.tv_network_status);
        String pushType = PushRegistrar.getStoredPushType();
        TextView textView = this.pushSelect;
        // An empty stored type shows a fixed default label, and the push suffix string is then
        // appended. For example, a stored "HuaWei" displays "HuaWei" followed by that suffix.
        textView.setText(TextUtils.isEmpty(pushType) ? "默认" : pushType);
        this.pushSelect.append(getString(R.string.push));
        refreshInfoTexts();
        this.publicAccounts = new ArrayList<>();
    }

    private void showPushChooser() {
        // Index order is the contract with the click handler below: 0 default, 1 XiaoMi, 2 HuaWei,
        // 3 GalvoNex.
        String[] items = {AppHelper.getString(R.string.use_default_push) + String.format(Locale.US, "(%s)", PushRegistrar.detectPushType()), AppHelper.getString(R.string.open_mi_push), AppHelper.getString(R.string.open_huawei_push), AppHelper.getString(R.string.open_yzj_push)};
        int checkedItem = 0;
        String pushType = PushRegistrar.getStoredPushType();
        int typeIndex = -1;
        // The hashCode switch is only a pre-check; each branch confirms with equals, so a hash
        // collision cannot select the wrong type. Any other value, including the empty default,
        // leaves typeIndex at -1 and item 0 checked.
        int hashCode = pushType.hashCode();
        if (hashCode != -2122639897) {
            if (hashCode != -1675633413) {
                if (hashCode == 1612718425 && pushType.equals("GalvoNex")) {
                    typeIndex = 2;
                }
            } else if (pushType.equals("XiaoMi")) {
                typeIndex = 0;
            }
        } else if (pushType.equals("HuaWei")) {
            typeIndex = 1;
        }
        // Shifts typeIndex up by one to a dialog position: XiaoMi 0 becomes 1, HuaWei 1 becomes 2,
        // GalvoNex 2 becomes 3, and -1 keeps item 0.
        switch (typeIndex) {
            case 0:
                checkedItem = 1;
                break;
            case 1:
                checkedItem = 2;
                break;
            case 2:
                checkedItem = 3;
                break;
        }
        int selected = checkedItem;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setTitle(AppHelper.getString(R.string.push_program)).setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        PushRegistrar.savePushType("");
                        ToastUtils2.showShortToast(PushSettingActivity.this, AppHelper.getString(R.string.change_2_def_push));
                        break;
                    case 1:
                        PushRegistrar.savePushType("XiaoMi");
                        ToastUtils2.showShortToast(PushSettingActivity.this, AppHelper.getString(R.string.change_2_mi_push));
                        break;
                    case 2:
                        PushRegistrar.savePushType("HuaWei");
                        ToastUtils2.showShortToast(PushSettingActivity.this, AppHelper.getString(R.string.change_2_huawei_push));
                        break;
                    case 3:
                        PushRegistrar.savePushType("GalvoNex");
                        ToastUtils2.showShortToast(PushSettingActivity.this, AppHelper.getString(R.string.change_2_yzj_push));
                        break;
                }
                // Re-reads the stored type instead of using which, so the label shows what was
                // actually saved. It repeats the initViews formatting and then rebuilds pushDesign
                // from the new label.
                String pushType2 = PushRegistrar.getStoredPushType();
                TextView textView = PushSettingActivity.this.pushSelect;
                textView.setText(TextUtils.isEmpty(pushType2) ? "默认" : pushType2);
                PushSettingActivity.this.pushSelect.append(PushSettingActivity.this.getString(R.string.push));
                PushSettingActivity.this.pushDesign.setText(AppHelper.getString(R.string.push_setting_tv_pushdesign_text) + PushSettingActivity.this.pushSelect.getText().toString());
                // Registration restarts after every pick, including re-selecting the current
                // channel; the dialog closes afterwards.
                PushRegistrar.startPushRegistration(PushSettingActivity.this);
                dialog.dismiss();
            }
        }).setNegativeButton(AppHelper.getString(R.string.ext_580), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnStatus(4);
        titleBar.setTopTitle(AppHelper.getString(R.string.about_findbugs_tv_pushsetting_text));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PushSettingActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // bindListeners registers this listener only on the channel row and the feedback text.
        switch (v.getId()) {
            case R.id.layout_pushdesign:
                showPushChooser();
                break;
            case R.id.tv_push_feedback:
                openFeedback();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PushSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_setting);
        initActionBar(this);
        initViews();
        // Must follow initViews, because it sets listeners on the views that initViews looks up.
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Like startChatActivity, but also passes the account as header and its name as title.
     * shareObjects is filled by openPublicAccountChat before this runs, and this screen finishes
     * after starting the chat.
     */
    public void openChatWithAccount(PublicAccount item) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("header", item);
        intent.putExtra("title", item.getName());
        intent.putExtra("userId", item.getPublicId());
        intent.putExtra("shareObject", this.shareObjects);
        startActivityForResult(intent, 1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PushSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PushSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PushSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PushSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PushSettingActivity.class.getName());
        super.onStop();
    }
}
