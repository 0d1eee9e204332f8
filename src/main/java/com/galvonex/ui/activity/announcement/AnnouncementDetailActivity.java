/*
 * Shows one announcement read from the launching Intent and, depending on flags there, offers
 * either a jump to the full list or deletion. onCreate reads the Intent before building the views,
 * because initViews fills the text views from the entity and initRightButton branches on the param
 * and the more-button flag. Deletion goes through a confirmation dialog, a loading dialog and an
 * Rx network request whose result is handled on the main thread. On success it posts a
 * StatusEvent, sets RESULT_OK and finishes. The loading dialog field is shared by showLoading,
 * dismissLoading and onDestroy.
 */
package com.galvonex.ui.activity.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.event.StatusEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelAnnouncementRequest;

import app.dialog.factory.DialogFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

@NBSInstrumented
public class AnnouncementDetailActivity extends SwipeBackActivity {

    /**
     * Intent extra key under which the caller passes the AnnouncementEntity to show; the
     * parameters come under AnnouncementParam's class name instead.
     */
    public static final String ANNOUNCEMENT_DETAIL = "announcement_detail";

    private AnnouncementParam param;
    private AnnouncementEntity entity;
    private boolean showMoreButton;

    private TextView titleView;
    private TextView contentView;
    private TextView publisherView;
    private TextView publishTimeView;

    private V9LoadingDialog loadingDialog;

    /**
     * Sends a delete request for the announcement id held in param and reports the outcome; it is
     * called from the confirmation dialog set up in initTitleBar.
     */
    private void deleteAnnouncement() {
        showLoading(getString(R.string.delete_announcement_loading));
        DelAnnouncementRequest request = new DelAnnouncementRequest(null);
        request.setParam(param.getAnnouncementId());
        NetworkManager.getInstance().performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DelAnnouncementRequest.DelAnnouncementResult>>() {
                    @Override
                    public void accept(Response<DelAnnouncementRequest.DelAnnouncementResult> response) throws Exception {
                        // A result that arrives after the screen started closing is dropped; the
                        // loading dialog is then left to onDestroy, which calls dismissLoading.
                        if (isFinishing()) {
                            return;
                        }

                        dismissLoading();
                        // A null response hides the loading dialog but shows no message, and the
                        // screen stays open.
                        if (response == null) {
                            return;
                        }

                        if (response.isSuccess()) {
                            // Bus subscribers learn that the announcements changed, and RESULT_OK
                            // reaches a caller that started this screen for a result.
                            BusProvider.post(new StatusEvent());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils2.showShortToast(AnnouncementDetailActivity.this,
                                    response.getError().getErrorMessage());
                        }
                    }
                });
    }

    private void readIntent() {
        param = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
        entity = getIntent().getParcelableExtra(ANNOUNCEMENT_DETAIL);
        // Defaults to false, so without this extra the right button depends on the admin flag in
        // param.
        showMoreButton = getIntent().getBooleanExtra("show_more_btn", false);
    }

    private void initViews() {
        titleView = findViewById(R.id.announcement_title);
        contentView = findViewById(R.id.announcement_content);
        publisherView = findViewById(R.id.announcement_publisher);
        publishTimeView = findViewById(R.id.announcement_publish_time);
        // Lets long content scroll inside its own view.
        contentView.setMovementMethod(new ScrollingMovementMethod());

        setTextIfNotEmpty(titleView, entity.getTitle());
        setTextIfNotEmpty(contentView, entity.getContent());
        // With no publisher, the time is shown in the publisher view instead, and the time view
        // keeps whatever text the layout gave it.
        if (TextUtils.isEmpty(entity.getPublisher())) {
            setTextIfNotEmpty(publisherView, entity.getPublishTime());
        } else {
            setTextIfNotEmpty(publisherView, entity.getPublisher());
            setTextIfNotEmpty(publishTimeView, entity.getPublishTime());
        }

        initRightButton();
        contentView.setTextIsSelectable(true);
    }

    /**
     * Unlike the adapter's helper, this leaves the view unchanged for null or empty text, so the
     * layout's own text stays.
     */
    private void setTextIfNotEmpty(TextView view, String text) {
        if (!TextUtils.isEmpty(text))
            view.setText(text);
    }

    /**
     * Picks one of three right-button states: a more link when show_more_btn is set, a delete
     * label in fc4 for admins, otherwise hidden. The more branch installs its own click listener
     * on the same button that initTitleBar wires to the delete confirmation, while the admin
     * branch sets none here.
     */
    private void initRightButton() {
        if (showMoreButton) {
            // 更多
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnText(getString(R.string.more_announcement));
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(AnnouncementDetailActivity.this,
                            AnnouncementListActivity.class);
                    intent.putExtra(AnnouncementParam.class.getName(), param);
                    startActivity(intent);
                    // Finishing replaces this screen with the list instead of leaving it
                    // underneath.
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (param.isAdmin()) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnTextColor(R.color.fc4);
            titleBar.setRightBtnText(getString(R.string.group_announcement_del));
        } else {
            titleBar.setRightBtnStatus(View.GONE);
        }
    }

    /**
     * Creates a dialog only when none is showing, so a second call keeps the first message;
     * dismissLoading clears the field so the next call can create a new one.
     */
    public void showLoading(String warningMessage) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, warningMessage);
            loadingDialog.show();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleBar.setTopTitle(getString(R.string.group_announcement_detail));
        // Tapping the right button asks for confirmation, and the delete runs only from the
        // confirm button; the cancel button has no listener.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                DialogFactory.createTwoButtonDialogOptions(
                        AnnouncementDetailActivity.this,
                        "",
                        "确定删除该公告？",
                        "取消",
                        null,
                        "确定",
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View clicked) {
                                SigninEventTracker.trackEvent("groupnotice_delete");
                                deleteAnnouncement();
                            }
                        }, true, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Does nothing when no dialog is showing, so it can run from both the response handler and
     * onDestroy.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AnnouncementDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_detail);
        initActionBar(this);

        // readIntent must run before initViews, which dereferences entity and param.
        readIntent();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AnnouncementDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AnnouncementDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AnnouncementDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AnnouncementDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AnnouncementDetailActivity.class.getName());
        super.onStop();
    }
}
