/*
 * Shows an expiry notice for the app whose PortalModel arrives in the intent extra
 * "extra_app_portal_model". The message and the single button's label depend on whether TeamPrefs
 * reports the user as an app manager. For a manager the button opens a two-button dialog that can
 * dial AppConfig.phoneNumber. For other users it asks PortalHelper for a share item, or shows a
 * plain dialog once hasNotice is set. MessageSentListener, registered on the bus in onCreate and
 * removed in onDestroy, sets hasNotice when a ShareMsgEvent carries the stored message's msgId.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.event.share.ShareMsgEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;
import app.util.PhoneCaller;

import com.squareup.otto.Subscribe;

/**
 * 应用过期提示界面
 */
@NBSInstrumented
public class AppExpiredActivity extends SwipeBackActivity implements View.OnClickListener, AppServiceLifeModel.NoteExpiredView {

    /**
     * Set only by the onItemReady callback and stays null until a share item is prepared; the bus
     * listener ignores every event while it is null.
     */
    private SendMessageItem sentMessage;
    /**
     * Held in a field so the same instance that onCreate registers is the one onDestroy
     * unregisters.
     */
    private MessageSentListener eventListener = new MessageSentListener();
    private AppServiceLifeModel lifeModel = new AppServiceLifeModel();

    private TextView contentText;
    private TextView applyButton;

    /**
     * Read from the intent in onCreate and may be null; in that case onCreate returns before the
     * button gets its click listener.
     */
    private PortalModel portalModel;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Checks both titleBar and portalModel, so a missing intent extra leaves the default title
        // instead of throwing.
        if (titleBar != null && portalModel != null) {
            titleBar.setTopTitle(portalModel.getAppName());
        }
    }

    @Override
    public void onClick(View v) {

        NBSActionInstrumentation.onClickEventEnter(v, this);
        // tv_apply only gets this listener in onCreate after the null check on portalModel, so
        // portalModel is non-null in this branch.
        if (v.getId() == R.id.tv_apply) {
            if (TeamPrefs.isAppManager()) {
                // 管理员：弹出拨打电话的对话框
                DialogFactory.createTwoButtonDialogOptions(AppExpiredActivity.this,
                        null,
                        AppConfig.phoneNumber,
                        getString(R.string.cancel),
                        null,
                        AppUtils.getString2(R.string.app_expired_call),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                // Runs only from the dialog's call button; the cancel button is
                                // given a null listener.
                                PhoneCaller.callNumber(AppExpiredActivity.this, AppConfig.phoneNumber);
                            }
                        }, false, false);
            } else {
                // 普通成员：申请展期／提醒管理员
                if (!portalModel.hasNotice) {
                    // The callback only stores the message and leaves hasNotice unchanged;
                    // MessageSentListener sets it later when a matching ShareMsgEvent arrives.
                    // Until then, each tap requests a new item and overwrites sentMessage.
                    PortalHelper.loadAppShareItem(this, portalModel, getString(R.string.apply_postpone_content_user), new PortalHelper.SendItemCallback() {
                        @Override
                        public void onItemReady(SendMessageItem message) {
                            sentMessage = message;
                        }
                    });
                } else {
                    // After a notice has been recorded, a tap only shows this dialog, whose button
                    // listener does nothing, and no further share item is requested.
                    DialogFactory.createSimpleDialog(AppExpiredActivity.this,
                            null,
                            AppUtils.getString2(R.string.app_expired_1),
                            AppUtils.getString2(R.string.app_expired_2),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                }
                            });
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppExpiredActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_expired);
        // A missing extra yields null, and the early return below handles that case.
        portalModel = (PortalModel) getIntent().getSerializableExtra("extra_app_portal_model");

        initActionBar(this);
        // Registration comes before the null-model early return, so the unregister in onDestroy
        // always has a matching register.
        BusProvider.register(eventListener);
        lifeModel.addListener(this);

        contentText = (TextView) findViewById(R.id.tv_content);
        applyButton = (TextView) findViewById(R.id.tv_apply);

        // Without a model the views keep their layout text and the button has no listener, so
        // onClick is never reached with a null portalModel. The NBS create trace is still closed
        // before returning.
        if (portalModel == null) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // The manager role picks both the message format, which embeds the app name, and the
        // button label.
        if (TeamPrefs.isAppManager()) {
            contentText.setText(getString(R.string.app_expired_content_app_manager, portalModel.getAppName()));
            applyButton.setText(R.string.apply_postpone);
        } else {
            contentText.setText(getString(R.string.app_expired_content_app_user, portalModel.getAppName()));
            applyButton.setText(R.string.notify_app_manager);
        }

        applyButton.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(eventListener);
        lifeModel.removeListener(this);
    }

    @Override
    public void onNoteExpiredSuccess() {

    }

    @Override
    public void onNoteExpiredFail() {

    }

    /**
     * The bus subscriber is a separate object that reads sentMessage and writes portalModel on the
     * enclosing activity.
     */
    public class MessageSentListener {

        @Subscribe
        public void onEvent(ShareMsgEvent msgEvent) {
            if (sentMessage == null) {
                return;
            }

            // Only an event whose item has the stored msgId marks the notice as sent, and any
            // other shared message leaves hasNotice alone. portalModel is non-null here because
            // sentMessage is only set through the click path, which requires it.
            if (msgEvent.getMessageItem().msgId.equals(sentMessage.msgId)) {
                portalModel.hasNotice = true;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppExpiredActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppExpiredActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppExpiredActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AppExpiredActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AppExpiredActivity.class.getName());
        super.onStop();
    }
}
