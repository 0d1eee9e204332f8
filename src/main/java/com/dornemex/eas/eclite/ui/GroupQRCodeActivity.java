/*
 * Shows a group or enterprise-invite QR code and lets the user save or forward it. onCreate reads
 * whether the page came from an invite and builds the views, keeping the action row hidden. It
 * then hands the intent to a QRCodePresenter, which calls back through the QRCodeView methods to
 * fill the header, image, description and action button. The save button's meaning comes from the
 * mode the presenter supplies through setActionButton. Both actions run 300 ms after the tap on
 * the main thread through a Handler.
 */
package com.dornemex.eas.eclite.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.invites.presenter.QRCodeContract;
import com.dornemex.eas.eclite.ui.invites.presenter.QRCodePresenter;
import com.dornemex.eas.eclite.ui.invites.view.QRCodeView;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;

/**
 * 群二维码页面
 */
@NBSInstrumented
public class GroupQRCodeActivity extends SwipeBackActivity implements QRCodeView, View.OnClickListener {
    private ImageView portraitView;
    private TextView usernameView;
    private TextView typeView;
    private ImageView previewImage;
    private TextView invalidTimeView;

    LinearLayout rootLayout;
    /**
     * The area handed to the presenter for saving and sharing.
     */
    LinearLayout saveView;
    LinearLayout qrcodeLayout;

    private TextView saveImageView;

    private TextView shareView;

    private LinearLayout operateLayout;

    /**
     * Read from intent_is_from_invite_qrcode in onCreate; picks the title and the share argument,
     * 0 for invite and 1 for group.
     */
    private boolean isFromInvite = false;

    private TextView joinGroupView;

    QRCodeContract presenter;

    /**
     * Set to -1 until the presenter calls setActionButton. onClick saves for 3, shares for 1 and
     * does nothing for any other value.
     */
    private int saveMode = -1;

    /**
     * Created while the activity is constructed on the main thread, so the delayed runnables from
     * onClick run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int iBtnEnable = msg.what;
        }

    };

    private void initViews() {
        previewImage = (ImageView) findViewById(R.id.im_qrcode_preview);
        usernameView = (TextView) findViewById(R.id.myqr_username_tv);
        portraitView = (ImageView) findViewById(R.id.myqr_portrait_iv);
        invalidTimeView = (TextView) findViewById(R.id.tv_show_invalid_time);
        rootLayout = (LinearLayout) findViewById(R.id.ll_qrcode_root);
        saveView = (LinearLayout) findViewById(R.id.ll_save_view);
        qrcodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);
        typeView = (TextView) findViewById(R.id.tv_qrcode_type);
        saveImageView = (TextView) findViewById(R.id.tv_qrcode_saveimage);
        shareView = (TextView) findViewById(R.id.tv_qrcode_share);

        operateLayout = (LinearLayout) findViewById(R.id.ll_qrcode_operate);

        // Stays hidden until showQrcode runs, so save and forward cannot be tapped before a code
        // is shown.
        operateLayout.setVisibility(View.GONE);

        shareView.setOnClickListener(this);
        saveImageView.setOnClickListener(this);

        joinGroupView = (TextView) findViewById(R.id.ext_join_group);
        joinGroupView.setOnClickListener(this);
        getIntent().getStringExtra("intent_groupId");
        // The join-group link and the outside-friend tip are both always hidden here.
        hideJoinGroupTip();

        // 我的二维码的类型随着命令空间变化而更新
        if (UserPrefs.isPersonalSpace()) {
            invalidTimeView.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            invalidTimeView.setText(getResources().getString(R.string.qrcode_myqrcode));
        }
    }

    private void initPresenter() {
        // start is called last, after the view and intent have been given to the presenter.
        presenter = new QRCodePresenter(this);
        presenter.setView(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    @Override
    public void showHeader(String url, String nameText, String entText) {
        ImageLoaderUtils.loadPeopleAvatar(this, url, portraitView);
        usernameView.setText(nameText);
        // A blank enterprise text leaves the type view's layout text unchanged.
        if (!StringUtils2.isBlank(entText)) {
            typeView.setText(entText);
        }
    }

    @Override
    public void showQrcode(Bitmap bitmap) {
        // Without a bitmap a placeholder background is shown; either way the action row becomes
        // visible.
        if (null != bitmap) {
            previewImage.setImageBitmap(bitmap);
        } else {
            previewImage.setBackgroundResource(R.drawable.common_img_place_pic);
        }
        operateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDescription(String description) {

        // parseGroupInfo yields keywords found in the description, which are colored with fc5. A
        // null result shows the text plain.
        String[] infos = presenter.parseGroupInfo(description);
        if (null != infos) {
            SpannableString ss = MediaUtils.highlightKeywords(getResources().getColor(R.color.fc5), description, infos);
            invalidTimeView.setText(ss);
        } else {
            invalidTimeView.setText(description);
        }
    }

    @Override
    public void setActionButton(String text, int mode) {
        saveImageView.setText(text);
        // Only stores the mode; the matching action happens on the next save tap.
        this.saveMode = mode;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Needs isFromInvite already read, which onCreate does before initActionBar.
        if (isFromInvite) {
            titleBar.setTopTitle(getResources().getString(R.string.enterprise_invite_qrcode_title));
        } else {
            titleBar.setTopTitle(getResources().getString(R.string.group_invite_qrcode_title));
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_qrcode_saveimage:
                // The action runs 300 ms after the tap and reads saveMode then, not at tap time.
                // For example, mode 1 on the invite page calls share(saveView, 0).
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (saveMode == 3) {
                            presenter.saveImage(saveView);
                        } else if (saveMode == 1) {
                            if (isFromInvite) {
                                presenter.share(saveView, 0);
                            } else {
                                presenter.share(saveView, 1);
                            }
                        }

                    }
                }, 300);

                // The tracking event is recorded at once, before the delayed action runs.
                SigninEventTracker.trackNavigation(this, "msg_grpset_grpQRcode_nagat", "保存为图片");
                break;
            case R.id.tv_qrcode_share:
                SigninEventTracker.trackNavigation(this, "msg_grpset_grpQRcode_nagat", "转发");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.shareImage(saveView);
                    }
                }, 300);
                break;
            case R.id.ext_join_group:
                // Shows a one-button info dialog with the group QR code tip.
                DialogFactory.createSimpleDialogOptions(this,
                        null,
                        getResources().getString(R.string.group_qrcode_tip_content),
                        getString(R.string.ext_540),
                        null, true, false);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupQRCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_qrcode);
        // Read before the action bar and views are built, since the title depends on it.
        isFromInvite = getIntent().getBooleanExtra("intent_is_from_invite_qrcode", false);

        initActionBar(this);
        initViews();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void hideJoinGroupTip() {
        joinGroupView.setVisibility(View.GONE);
        findViewById(R.id.invite_outter_friend_tip).setVisibility(View.GONE);
    }

    @Override
    public void setMode(int mode) {

    }

    /**
     * Only adds tracing; all keys, back included, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupQRCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The remaining lifecycle overrides only wrap the super calls with tracing hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupQRCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupQRCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupQRCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupQRCodeActivity.class.getName());
        super.onStop();
    }
}
