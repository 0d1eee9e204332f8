/*
 * Shows a business card built from a PersonInfo, together with a QR code, in a portrait or a
 * landscape layout. onCreate checks the session, reads the intent flags, binds the views and
 * listeners, and then creates a MyNameCardPresenter, which is stored in a field typed as
 * ShareView. The overridden callbacks showPersonInfo, setQrBitmap, setAddEnabled, showLoading and
 * refreshCardView update the screen. After a rotation the content view is replaced, so setupLayout
 * binds every view field and listener again and asks the existing presenter to refreshCard instead
 * of creating a new one. In landscape, taps on the main layout toggle the bars through
 * currentMode.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.presenter.MyNameCardPresenter;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import app.contact.callback.AvatarCallback;
import app.contact.ui.ShareView;
import app.portal.PortalHelper;

@NBSInstrumented
public class MyNameCardActivity extends SwipeBackActivity implements AvatarCallback {

    /**
     * toggleModeViews reads this value and then flips it, so the field holds the action that the
     * next landscape tap will perform.
     */
    private int currentMode = 1; // 横屏点击时的切换状态：1 显示操作栏，2 隐藏操作栏

    private boolean isFromQrcode = false; // 是通过二维码过来的名片
    private boolean isFromPersonalSpace = false; // 是否来自个人空间

    /**
     * Reads the orientation from the current resources on every call, so inside
     * onConfigurationChanged it already reports the new orientation.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    TextView nameText;
    TextView jobText;
    TextView companyText;
    TextView deptText;
    TextView mobileText;
    TextView telText;
    TextView emailText;
    TextView qrcodeTipsText;
    ImageView iconImage;
    ImageView vipImage;
    ImageView qrcodeImage;
    ImageView bigQrcodeImage;

    LinearLayout extFriendPermissionLayout;
    TextView extFriendPermissionText;


    /**
     * These hold the last bound card values. emailLabel and telLabel carry their prefixes and are
     * overwritten only when the new value is non-empty; otherwise they keep their earlier value,
     * which is null on the first bind and hides the row.
     */
    String nameValue;
    String jobTitleValue;
    String companyValue;
    String deptValue;
    String mobileValue;
    String telLabel;
    String emailLabel;
    String photoUrl;

    /**
     * Declared as ShareView but assigned a MyNameCardPresenter in initPresenter. It is null until
     * then, and the click handlers check for that.
     */
    ShareView presenter;

    TextView shareText;
    TextView shareWxText;

    ImageView bottomLine;

    /**
     * Assigned only when the layout is bound in landscape, so it can be null; toggleModeViews
     * checks it before use.
     */
    ImageView titleDivider;

    LinearLayout operateLayout;
    RelativeLayout mainLayout;

    /**
     * Binds every view field from the current content view. It must run again after each
     * setContentView, because the old views are no longer on screen.
     */
    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_myname);
        jobText = (TextView) findViewById(R.id.tv_myjob);
        companyText = (TextView) findViewById(R.id.tv_mycompany);
        deptText = (TextView) findViewById(R.id.tv_mydept);
        mobileText = (TextView) findViewById(R.id.tv_mymobile);
        telText = (TextView) findViewById(R.id.tv_mytel);
        emailText = (TextView) findViewById(R.id.tv_myemail);
        iconImage = (ImageView) findViewById(R.id.iv_myicon);
        vipImage = (ImageView) findViewById(R.id.iv_company_vip);
        qrcodeImage = (ImageView) findViewById(R.id.iv_myqrcode);

        shareText = (TextView) findViewById(R.id.tv_qrcode_share);
        shareWxText = (TextView) findViewById(R.id.tv_qrcode_shareWX);

        bottomLine = (ImageView) findViewById(R.id.iv_line_bottom);

        operateLayout = (LinearLayout) findViewById(R.id.ll_namecard_operate);

        mainLayout = (RelativeLayout) findViewById(R.id.rl_namecard_main);

        bigQrcodeImage = (ImageView) findViewById(R.id.iv_show_bigqrcode);
        qrcodeTipsText = (TextView) findViewById(R.id.tv_myqrcode_tips);

        extFriendPermissionLayout = (LinearLayout) findViewById(R.id.layout_extfriend_permission_open);
        extFriendPermissionText = (TextView) findViewById(R.id.tv_extfriend_permission_open);

        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            titleDivider = (ImageView) findViewById(R.id.iv_title_divideline);
        }

        // Asks the system to hide the navigation bar; the system clears this flag on the next user
        // touch.
        nameText.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (UserPrefs.isPersonalSpace()) {
            qrcodeTipsText.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        } else {
            qrcodeTipsText.setText(getResources().getString(R.string.qrcode_myqrcode));
        }

        // The open-permission prompt shows only while the user's external profile is not
        // permitted. setAddEnabled later applies the same rule.
        if (UserPrefs.isUserExtProfilePermitted()) {
            extFriendPermissionLayout.setVisibility(View.GONE);
        } else {
            extFriendPermissionLayout.setVisibility(View.VISIBLE);
        }
        // The QR card block and the tip text are hidden unconditionally, even though the tip text
        // was chosen just above.
        findViewById(R.id.business_card_qrcode).setVisibility(View.GONE);
        qrcodeTipsText.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, both flags keep their default of false.
        if (intent == null) {
            return;
        }
        isFromQrcode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
        isFromPersonalSpace = intent.getBooleanExtra("intent_is_from_personalspace", false);
    }

    private void bindClickListeners() {

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only landscape taps toggle the bars; in portrait the tap does nothing besides
                // the instrumentation calls.
                if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    toggleModeViews(currentMode);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        shareWxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Guarded because the presenter field is null until initPresenter runs.
                if (presenter != null)
                    presenter.shareQrToWeChat(mainLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The event is logged before sharing, so it is recorded even when the presenter is
                // null.
                SigninEventTracker.logWithContext(MyNameCardActivity.this, "点击我的名片-转发");
                if (presenter != null)
                    presenter.shareQrCode(mainLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        qrcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.logWithContext(MyNameCardActivity.this, "点击我的名片-点击二维码");
                if (presenter != null) {
                    presenter.showQrCodeDialog();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        extFriendPermissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Creates the presenter, registers this activity as its view, and then starts it. onCreate
     * calls it once, and setupLayout calls it only while the field is still null.
     */
    private void initPresenter() {
        presenter = new MyNameCardPresenter(this);
        presenter.setView(this);
        presenter.start();
    }

    private void bindPersonInfo(PersonInfo person, String officePhone) {
        // A null person leaves every view and stored value unchanged.
        if (person == null)
            return;

        nameValue = person.name;
        jobTitleValue = person.jobTitle;
        // An empty eName falls back to the current company name from Me.
        companyValue = TextFormatUtil.isEmpty(person.eName) ? Me.get()
                .getCurrentCompanyName() : person.eName;
        deptValue = person.department;
        // Because of the prefix this value is never empty, so setTextOrHide always shows the
        // mobile line.
        mobileValue = "Mobile:" + person.defaultPhone;
        if (!TextFormatUtil.isEmpty(person.email)) {
            emailLabel = "E-mail:" + person.email;
        }
        if (!TextFormatUtil.isEmpty(officePhone)) {
            telLabel = "Tel:" + officePhone;
        }
        // Picks the avatar in order. A non-empty photoUrl gets the size parameter 180 appended.
        // Otherwise a non-empty picId is turned into an avatar URL with an empty second argument.
        // If both are empty, the current user's own photoUrl is used.
        photoUrl = person.photoUrl;
        if (!TextFormatUtil.isEmpty(photoUrl)) {
            photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
        } else {
            if (!TextFormatUtil.isEmpty(person.picId)) {
                photoUrl = YzjRemoteUrlAssembler.assembleAvatarUrl(person.picId, "");
            } else {
                photoUrl = Me.get().photoUrl;
            }
        }

        // Each line is hidden when its value is empty or equals the not-set placeholder.
        setTextOrHide(nameText, nameValue);
        setTextOrHide(companyText, companyValue);
        setTextOrHide(deptText, deptValue);
        setTextOrHide(emailText, emailLabel);
        setTextOrHide(mobileText, mobileValue);
        setTextOrHide(telText, telLabel);
        setTextOrHide(jobText, jobTitleValue);

        if (person.verified) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }

        // Runs after setTextOrHide, so in personal space the company line is hidden even when a
        // company name exists.
        if (UserPrefs.isPersonalSpace()) {
            companyText.setVisibility(View.GONE);
        }

        // Loads the avatar as a circle, with the default people drawable as the placeholder.
        ImageLoaderUtils.loadCircleAvatar(this, photoUrl, iconImage, R.drawable.common_img_people);
    }


    /**
     * Rebuild path used after a rotation. The new layout has fresh views, so the action bar, view
     * fields and listeners are set up again. An existing presenter is kept and only asked to
     * refreshCard.
     */
    private void setupLayout() {
        initActionBar(this);

        initViews();
        bindClickListeners();
        setSwipeBackEnable(true);
        // Lets the sensor rotate the screen to any of the four orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        if (presenter == null) {
            initPresenter();
        } else {
            presenter.refreshCard();
        }
    }

    /**
     * Hides the view when the value is null or empty, or equals the localized not-set string. For
     * example, a department that equals that string is hidden instead of printed.
     */
    private void setTextOrHide(TextView text, String value) {
        if (TextFormatUtil.isEmpty(value) || value.equals(getString(R.string.contact_edit_namecard_un_setting))) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(value);
        }
    }

    /**
     * Mode 1 shows the title bar, bottom line, operation bar and divider, then stores 2. Mode 2
     * hides them and stores 1, so taps alternate. Any other value changes nothing.
     */
    private void toggleModeViews(int mode) {
        switch (mode) {
            case 1:
                titleBar.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.VISIBLE);
                if (titleDivider != null) {
                    titleDivider.setVisibility(View.VISIBLE);
                }
                currentMode = 2;
                break;
            case 2:
                titleBar.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                if (titleDivider != null) {
                    titleDivider.setVisibility(View.GONE);
                }
                currentMode = 1;
                break;
        }
    }

    @Override
    public void showPersonInfo(PersonInfo person, String officePhone) {
        bindPersonInfo(person, officePhone);
    }

    @Override
    public void setQrBitmap(Bitmap img) {
        // A null bitmap leaves the image unset and shows the placeholder drawable as the
        // background.
        if (img != null) {
            qrcodeImage.setImageBitmap(img);
        } else {
            qrcodeImage.setBackgroundResource(R.drawable.common_img_place_pic);
        }

        // While the external profile is not permitted, the code is dimmed to alpha 80 of 255,
        // whether or not a bitmap arrived.
        if (!UserPrefs.isUserExtProfilePermitted()) {
            qrcodeImage.setAlpha(80);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyNameCardActivity.class.getName());
        super.onCreate(savedInstanceState);

        // Only landscape and portrait choose a layout.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.act_namecard_land);
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.act_namecard);
        }

        // Without a valid session, a toast is shown and the user is sent to StartActivity while
        // this activity finishes. The method returns before any view or presenter is set up.
        if (!PortalHelper.hasValidSession()) {
            ToastUtils2.showLongToast(this, R.string.mobile_checkin_login);
            ActivityIntentTools.startActivityAndFinish(this, StartActivity.class);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // Loads the source flags that setupActionBar reads to choose the title.
        readIntentExtras();
        initActionBar(this);
        setStatusBarBg(R.color.bg1);
        setSwipeBackEnable(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        initViews();
        bindClickListeners();
        // The presenter is created last, so any callback it makes finds the views and listeners
        // already bound.
        initPresenter();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * true sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false clears both. The fullscreen flag
     * goes through the window attributes and the other through add or clear flags.
     */
    public void setFullScreen(boolean show) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (!show) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape: the screen goes full screen and the title bar is hidden before the rebuild.
        // currentMode is not reset here, so the first tap uses whatever mode was last stored.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
            setContentView(R.layout.act_namecard_land);
            titleBar.setVisibility(View.GONE);
            setupLayout();
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: the screen leaves full screen, currentMode is reset to 1, and the title
            // bar is restored with a transparent background and no divider before the rebuild.
            setFullScreen(false);
            setContentView(R.layout.act_namecard);
            currentMode = 1;
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
            titleBar.setTitleDividelineVisible(View.GONE);
            setStatusBarBg(R.color.bg1);
            setupLayout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        // isFromQrcode wins over isFromPersonalSpace when both are set; with neither set, the
        // invite title is used.
        if (isFromQrcode) {
            titleBar.setTopTitle(getResources().getString(R.string.mynamecard_title));
        } else if (isFromPersonalSpace) {
            titleBar.setTopTitle(getResources().getString(R.string.mynamecard_qrcode_invite));
        } else {
            titleBar.setTopTitle(getResources().getString(R.string.qrcode_sendqrcode_invite));
        }

        // Landscape uses a semi-transparent bar with a divider; portrait uses a transparent bar
        // without one. Other orientations keep the current styling.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            titleBar.setActionBarBackgroundDrawableId(R.color.backgroud_alph);
            titleBar.setTitleDividelineVisible(View.VISIBLE);
            titleBar.setSystemStatusBg(this);
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
            titleBar.setTitleDividelineVisible(View.GONE);
            titleBar.resetSystemStatusBg(this);
        }
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setRightBtnText(getResources().getString(R.string.invite_qrcode_more));

        // The right button hands mainLayout to the presenter's more menu, if a presenter exists.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (presenter != null)
                    presenter.showMoreMenu(mainLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(this, "");
    }

    /**
     * Only closes the loading dialog started by showLoading, and only while it is showing.
     */
    @Override
    public void refreshCardView() {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    public void setAddEnabled(boolean isExtFriendPermitted) {
        // Applies the same rule as initViews: the open-permission prompt is visible only when the
        // flag is false.
        extFriendPermissionLayout.setVisibility(isExtFriendPermitted ? View.GONE : View.VISIBLE);
    }

    /**
     * This override and the lifecycle overrides below only add performance-agent calls around the
     * superclass behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyNameCardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyNameCardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyNameCardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyNameCardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyNameCardActivity.class.getName());
        super.onStop();
    }

}
