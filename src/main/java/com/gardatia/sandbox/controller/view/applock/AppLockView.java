/*
 * Builds a full-screen lock view that unlocks by drawing a gesture, by fingerprint, or by either,
 * chosen by the mode passed in (1 gesture, 2 fingerprint, 3 both). The constructor lays an
 * optional style over built-in defaults and reads the error count, error limit and password from
 * AppLockPrefs. It then builds the text views, then the layout, then applies the text style, since
 * each step uses widgets made by the one before. Two layers stack inside this RelativeLayout: a
 * content layer (header, gesture grid or fingerprint prompt, bottom links) and a fingerprint
 * overlay that swallows touches; bringChildToFront switches between them. Gesture results arrive
 * through onGestureResult and fingerprint results through FingerprintUtil callbacks; failures
 * raise the stored error count, and success resets it, clears the lock, broadcasts and dismisses
 * the host dialog.
 */
package com.gardatia.sandbox.controller.view.applock;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.gardatia.sandbox.R;
import com.gardatia.sandbox.app.ui.AppUiHelper;
import com.gardatia.sandbox.app.impl.AppLockPrefs;
import com.gardatia.sandbox.app.impl.LockPageLauncher;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.FingerprintUtil;

/**
 * Implements GestureView.GestureCallback so the gesture grid added in addPasswordView reports each
 * attempt back through onGestureResult.
 */
public class AppLockView extends RelativeLayout implements GestureView.GestureCallback{
    private static final String TAG = AppLockView.class.getSimpleName();
    private Context context;
    /**
     * Unlock mode: 1 shows only the gesture grid, 2 only the fingerprint prompt, 3 the gesture
     * grid with fingerprint also started; any other value builds the header and bottom bar with
     * neither.
     */
    private int mode;
    private RelativeLayout contentLayout;
    private LinearLayout headerLayout;
    /**
     * Replaced in the constructor by the value from AppLockPrefs before any view reads it, so
     * addPasswordView never hands the initializer to the gesture grid.
     */
    public String password = "1478";
    private int passwordSizePx;
    private int marginPx;
    /**
     * Failed attempts so far; loaded from AppLockPrefs, written back after each gesture failure
     * and reset to 0 on unlock, so the count carries over to a newly built view.
     */
    private int errorCount;
    /**
     * Limit checked with >=, so reaching it, not passing it, switches to the password-error state.
     */
    private int maxErrorCount;
    private String title = "";
    private int fontColor;
    private Dialog dialog;
    /**
     * Created only for modes 1 and 3, in addPasswordView.
     */
    private GestureView passwordView;
    private TextView titleText;
    private TextView infoText;
    private TextView spareText;
    private TextView forgotPwdText;
    private TextView reverifyFingerprintText;
    private View separator;
    private LinearLayout bottomBar;
    /**
     * Full-size top layer holding the fingerprint card; it is also the surface for the
     * password-error state in every mode.
     */
    private RelativeLayout fingerprintOverlay;
    private FingerprintIconView fingerprintIcon;
    /**
     * Icon on the overlay card, separate from fingerprintIcon, which sits in the mode-2 prompt on
     * contentLayout.
     */
    private FingerprintIconView dialogFingerprintIcon;
    private TextView cancelButton;
    private TextView verifyPwdButton;
    private View buttonDivider;
    private TextView fingerprintHint;
    private boolean isPad;
    private String hint;
    private int spareFlag;
    private int bgColor;
    private int fontSize;
    private int smallFontSize;
    private int graphColor;
    private int errorGraphColor;
    private int passwordSizeDp; //密码圆大小(dp)
    private int marginDp; //标题及底部文字高度(dp)
    private int accentColor;
    private int accentPressedColor;
    private int errorColor;
    private int grayColor;
    private int grayPressedColor;
    private int whiteColor;
    private int paddingDp;
    private int textSizeDp;

    /**
     * Order matters: defaults first, then applyStyle overrides them with non-zero style values,
     * then pixel sizes and stored counts, and only then initViews, initLayout and updateStyle.
     * updateStyle touches fingerprintHint, which exists only after initLayout has built the
     * overlay card.
     */
    public AppLockView(Context context, int mode, ApplockStyle style, Dialog dialog) {
        super(context);
        this.passwordSizeDp = 250;
        this.marginDp = 40;
        this.accentColor = -11623937;
        this.accentPressedColor = -2142330369;
        this.errorColor = -773316;
        this.grayColor = -7829368;
        this.grayPressedColor = -2138535800;
        this.whiteColor = -1;
        this.fontColor = -13421773;
        this.fontSize = 18;
        this.smallFontSize = 13;
        this.graphColor = -11623937;
        this.errorGraphColor = -773316;
        this.hint = "";
        this.bgColor = -1;
        this.paddingDp = 15;
        this.textSizeDp = 15;
        this.spareFlag = 1;
        this.context = context;
        this.mode = mode;
        this.isPad = AppEnv.isPad();
        if (style != null) {
            this.applyStyle(style);
        }
        this.dialog = dialog;
        this.hint = this.getGestureHint(this.mode);
        this.passwordSizePx = dpToPx(context, this.passwordSizeDp);
        this.marginPx = dpToPx(context, this.marginDp);
        // A view built while errorCount already meets maxErrorCount opens in the password-error
        // state for modes 1 and 3; see setupFingerprintOverlay.
        this.errorCount = AppLockPrefs.getErrorCount(context);
        this.maxErrorCount = AppLockPrefs.getMaxErrorCount(context);
        this.password = AppLockPrefs.getPassword();
        this.initViews();
        this.initLayout();
        // Passes the current values back in, so fontSize is unchanged and a non-empty title is
        // written to titleText; the real effect here is applying size and color to the title, info
        // and fingerprint hint texts.
        this.updateStyle(this.fontSize, this.fontColor, this.errorColor, this.title);
    }

    /**
     * Scales by the display density and truncates toward zero: 250 dp at density 2.0 gives 500 px,
     * and 15 dp at density 1.5 gives 22 px (22.5 truncated).
     */
    public static int dpToPx(Context context, final int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpValue, context.getResources().getDisplayMetrics());
    }

    private ColorStateList createColorStateList(final int color, final int pressedColor) {
        // The first entry matches any state without pressed and the second only pressed, so the
        // text shows color normally and pressedColor while touched.
        return new ColorStateList(new int[][] { new int[] { -android.R.attr.state_pressed }, new int[] { android.R.attr.state_pressed } }, new int[] { color, pressedColor });
    }

    private void setTextStyle(final TextView textView, final int textSize, final int textColor) {
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
    }

    /**
     * height is the height (-2 means wrap content) and topMarginDp is the top margin in dp. mode picks the text:
     * 0 keeps s; a positive mode with empty s uses the gesture hint; any other non-zero value uses
     * the forgot or verify password text.
     */
    private void setupTextView(final TextView textView, final String s, final int color, final int height, final int topMarginDp, final int mode) {
        // Width is match-parent; the height comes from the caller, e.g. marginPx for the title or
        // wrap content for the info text.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height);
        layoutParams.setMargins(0, dpToPx(this.context, topMarginDp), 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        String text = s;
        // Traced for initViews: titleText passes mode 0 and keeps the title; infoText passes an
        // empty string with this.mode, so modes 1 and 3 get the draw-gesture hint and mode 2 gets
        // getGestureHint(2), which is empty; forgotPwdText passes a non-empty string, so any
        // non-zero mode goes to getForgotPwdText, giving the verify text for 2 and the forgot text
        // otherwise.
        if (mode != 0) {
            if (mode > 0 && TextUtils.isEmpty(s)) {
                text = this.getGestureHint(mode);
            }
            else {
                text = this.getForgotPwdText(mode);
            }
        }
        textView.setText(text);
        textView.setLayoutParams(layoutParams);
    }

    private void applyStyle(final ApplockStyle applockStyle) {
        // A zero in any numeric style field means unset and keeps the default, so a style cannot
        // choose a color whose int value is 0. The title is always replaced: by the style's title,
        // or by the authentication string when that is empty.
        if (applockStyle != null) {
            if (applockStyle.getBgColor() != 0) {
                this.bgColor = applockStyle.getBgColor();
            }
            if (applockStyle.getFontSize() != 0) {
                this.fontSize = applockStyle.getFontSize();
            }
            if (applockStyle.getFontColor() != 0) {
                this.fontColor = applockStyle.getFontColor();
            }
            if (applockStyle.getErrorFontColor() != 0) {
                this.errorColor = applockStyle.getErrorFontColor();
            }
            if (applockStyle.getGraphColor() != 0) {
                this.graphColor = applockStyle.getGraphColor();
            }
            if (applockStyle.getErrorGraphColor() != 0) {
                this.errorGraphColor = applockStyle.getErrorGraphColor();
            }
            this.title = (TextUtils.isEmpty(applockStyle.getTitle()) ? AppLockUtils.getStringRes(this.context, R.string.appLock_login_authentication) : applockStyle.getTitle());
        }
    }

    //显示提示信息
    private void showMessage(final String message, final int fontColor, final boolean b, final TextView textView) {
        // Sets text and color on whichever TextView is passed, the info line or the overlay hint.
        textView.setText(message);
        textView.setTextColor(fontColor);
        if (b) {
            // The text runs a short horizontal animation between -0.1 and 0.1, 60 ms per pass,
            // four passes in all (one plus three repeats); setFillAfter(false) leaves it at its
            // resting position afterwards.
            final TranslateAnimation translateAnimation = new TranslateAnimation(1, -0.1f, 1, 0.1f, 1, 0.0f, 1, 0.0f);
            translateAnimation.setFillAfter(false);
            translateAnimation.setDuration(60L);
            translateAnimation.setStartOffset(0L);
            translateAnimation.setRepeatCount(3);
            translateAnimation.setRepeatMode(2);
            textView.startAnimation(translateAnimation);
        }
    }

    //显示提示信息
    private void showMessages(final String message, final String text) {
        // Posts to the UI thread through AppUiHelper so the fingerprint callbacks can call it
        // directly. It rewrites the overlay hint and relabels the cancel button, whose click
        // action stays the same.
        AppUiHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLockView.this.fingerprintHint.setText(message);
                    AppLockView.this.fingerprintHint.setTextColor(AppLockView.this.fontColor);
                    AppLockView.this.cancelButton.setText(text);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    //显示验证失败信息
    private void showVerifyFailed(final boolean b) {
        // Turns the overlay card into the password-error state: icon, cancel and divider hidden,
        // only the verify-password button left, which leads to openForgotPasswordPage. Because the
        // overlay consumes every touch, the gesture grid beneath cannot be used while it shows. b
        // asks for a redraw when the view is already on screen; the setup path passes false.
        this.dialogFingerprintIcon.setVisibility(GONE);
        this.fingerprintHint.clearAnimation();
        this.fingerprintHint.setTextColor(this.fontColor);
        this.fingerprintHint.setText(AppLockUtils.getStringRes(this.context, R.string.appLock_pwd_err_info));
        this.buttonDivider.setVisibility(GONE);
        this.cancelButton.setVisibility(GONE);
        this.verifyPwdButton.setVisibility(VISIBLE);
        this.fingerprintOverlay.setVisibility(VISIBLE);
        if (b) {
            this.fingerprintOverlay.postInvalidate();
        }
        // Modes 2 and 3 are the ones that start a fingerprint session, so only they cancel it
        // here.
        if (mode == 2 || mode == 3) {
            FingerprintUtil.cancel();
        }
    }

    //初始化各个view
    private void initViews() {
        int topDp = dpToPx(this.context, 10);
        int bottomDp = dpToPx(this.context, 10);
        // Phones not in portrait get tighter title and info margins; pads keep the portrait
        // spacing in any orientation. updateTitleLayout repeats the same choice on rotation.
        if (!isPad && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            topDp = 5;
            bottomDp = 0;
        }
        this.titleText = new TextView(this.context);
        this.spareText = new TextView(this.context);
        this.infoText = new TextView(this.context);
        this.forgotPwdText = new TextView(this.context);
        this.reverifyFingerprintText = new TextView(this.context);
        (this.separator = new View(this.context)).setBackgroundColor(this.grayColor);
        // A 1 x 15 dp vertical bar with 5 dp on each side, placed between the forgot-password and
        // re-verify links in the bottom bar.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(this.context, 1), dpToPx(this.context, 15));
        layoutParams.rightMargin = (layoutParams.leftMargin = dpToPx(this.context, 5));
        layoutParams.gravity = 16;
        this.separator.setLayoutParams(layoutParams);
        this.setupTextView(this.titleText, this.title, this.fontColor, this.marginPx, topDp, 0);
        this.setupTextView(this.infoText, "", this.fontColor, -2, bottomDp, this.mode);
        // The layout params set here are replaced in initLayout, where this link moves into the
        // horizontal bottom bar at wrap-content size.
        this.setupTextView(this.forgotPwdText, "bottom", this.grayColor, this.marginPx, 0, this.mode);
        this.forgotPwdText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                AppLockView.this.openForgotPasswordPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The re-verify link and its separator show only in mode 3, where the gesture grid and
        // fingerprint share the screen.
        if (3 == this.mode) {
            this.separator.setVisibility(VISIBLE);
            this.reverifyFingerprintText.setVisibility(VISIBLE);
        }
        else {
            this.separator.setVisibility(GONE);
            this.reverifyFingerprintText.setVisibility(GONE);
        }
        this.reverifyFingerprintText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Resets the hint and raises the overlay above the content, hides the fallback
                // button and divider that a failed scan may have shown, then asks
                // startFingerprintIfAllowed for a new session.
                AppLockView.this.fingerprintHint.setText(AppLockUtils.getStringRes(AppLockView.this.context, R.string.appLock_finger_print));
                AppLockView.this.fingerprintHint.setTextColor(AppLockView.this.fontColor);
                AppLockView.this.bringChildToFront(AppLockView.this.fingerprintOverlay);
                AppLockView.this.verifyPwdButton.setVisibility(GONE);
                AppLockView.this.buttonDivider.setVisibility(GONE);
                AppLockView.this.startFingerprintIfAllowed(AppLockView.this.mode);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void updateTitleLayout(final boolean b) {
        if (this.mode == 2) {       //指纹模式下不调整标题布局
            return;
        }
        // b is true for portrait: 10 dp title and info margins with a title height of marginPx;
        // otherwise 5 and 0 with a wrap-content title. Pads always take the portrait values.
        int topDp = b ? dpToPx(this.context, 10) : 5;
        int bottomDp = b ? dpToPx(this.context, 10) : 0;
        int n = b ? this.marginPx : -2;
        if (this.isPad) {
            topDp = dpToPx(this.context, 10);
            bottomDp = dpToPx(this.context, 10);
            n = this.marginPx;
        }
        this.setupTextView(this.titleText, this.title, this.fontColor, n, topDp, 0);
        // infoText gets new params so only its top margin changes; width stays match-parent as in
        // setupTextView.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, bottomDp, 0, 0);
        this.infoText.setLayoutParams(layoutParams);
    }

    private void initLayout() {
        // Children are added in draw order, contentLayout first and fingerprintOverlay last, so a
        // visible overlay covers the content until bringChildToFront puts contentLayout back on
        // top. Inside contentLayout the header, then the mode view from setupMode, then the bottom
        // bar are added.
        this.contentLayout = new RelativeLayout(this.context);
        this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.contentLayout = new RelativeLayout(this.context);
        this.contentLayout.setBackgroundColor(this.bgColor);
        (this.headerLayout = new LinearLayout(this.context)).setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.headerLayout.setOrientation(LinearLayout.VERTICAL);
        this.headerLayout.addView(this.titleText);
        this.headerLayout.addView(this.infoText);
        this.contentLayout.addView(this.headerLayout);
        // For modes 2 and 3 this also starts fingerprint authentication.
        this.setupMode(this.mode);
        this.addView(this.contentLayout);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(12);
        layoutParams.addRule(14);
        (this.bottomBar = new LinearLayout(this.context)).setOrientation(LinearLayout.HORIZONTAL);
        this.bottomBar.setLayoutParams(layoutParams);
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        // Padding sits only on the outer sides (left on this link, right on the re-verify link),
        // so the two links and the separator stay close together.
        this.forgotPwdText.setPadding(dpToPx(this.context, this.paddingDp), dpToPx(this.context, this.paddingDp), 0, dpToPx(this.context, this.paddingDp));
        this.forgotPwdText.setLayoutParams(layoutParams2);
        this.reverifyFingerprintText.setTextSize((float)this.textSizeDp);
        this.forgotPwdText.setTextColor(this.createColorStateList(this.grayColor, this.grayPressedColor));
        this.bottomBar.addView(this.forgotPwdText);
        this.bottomBar.addView(this.separator);
        this.reverifyFingerprintText.setTextColor(this.createColorStateList(this.grayColor, this.grayPressedColor));
        this.reverifyFingerprintText.setPadding(0, dpToPx(this.context, this.paddingDp), dpToPx(this.context, this.paddingDp), dpToPx(this.context, this.paddingDp));
        this.reverifyFingerprintText.setText(AppLockUtils.getStringRes(this.context, R.string.appLock_re_verify_fp));
        this.reverifyFingerprintText.setTextSize((float)this.textSizeDp);
        this.reverifyFingerprintText.setLayoutParams(layoutParams2);
        this.bottomBar.addView(this.reverifyFingerprintText);
        this.contentLayout.addView(this.bottomBar);
        (this.fingerprintOverlay = new RelativeLayout(this.context)).setBackgroundColor(-866164897);
        this.fingerprintOverlay.setVisibility(GONE);
        this.fingerprintOverlay.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // Returning true consumes every touch, so nothing beneath the overlay, the gesture grid
        // included, gets input while it is visible.
        this.fingerprintOverlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                return true;
            }
        });
        // Must follow the creation of fingerprintOverlay: it fills the overlay with the card and
        // may show it at once, depending on mode and stored error count.
        this.setupFingerprintOverlay(this.mode);
        this.addView(this.fingerprintOverlay);
    }

    private void setupMode(final int n) {
        // Mode 1 returns right after adding the gesture grid, so no fingerprint session starts;
        // modes 2 and 3 break out of the switch to reach startFingerprintIfAllowed; any other mode
        // adds nothing.
        switch (n) {
            case 1: {
                this.addPasswordView();
                return;
            }
            case 2: {
                this.addFingerprintPrompt();
                break;
            }
            case 3: {
                this.addPasswordView();
                break;
            }
            default:
                return;
        }
        this.startFingerprintIfAllowed(n);
    }

    //添加密码手势界面
    private void addPasswordView() {
        // A square of passwordSizePx on each side, 250 dp by default.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.passwordSizePx, this.passwordSizePx);
        layoutParams.addRule(13);
        // An existing grid is reused rather than rebuilt; it still gets new params, the callback
        // and the password.
        if (this.passwordView == null) {
            this.passwordView = new GestureView(this.context, this.graphColor, this.errorGraphColor);
        }
        this.passwordView.setLayoutParams(layoutParams);
        this.passwordView.setCallback(this);
        // The grid gets the stored password and verify mode turned on; its outcome comes back
        // through onGestureResult.
        this.passwordView.setPassword(new StringBuilder(this.password));
        this.passwordView.setVerify(true);
        this.contentLayout.addView(this.passwordView);
    }

    private void setupFingerprintOverlay(final int i) {
        // Builds the card first, because showVerifyFailed needs its widgets. Mode 2 always shows
        // the overlay. Mode 1 shows it only as the password-error state once errorCount reaches
        // maxErrorCount. Mode 3 shows the normal fingerprint card below the limit and the
        // password-error state at or above it; e.g. with max 5 and count 5, modes 1 and 3 open
        // with only the verify-password button.
        this.createFingerprintOverlay();
        switch (i) {
            case 2: {
                this.fingerprintOverlay.setVisibility(VISIBLE);
                return;
            }
            default:
                return;
            case 1: {
                if (this.errorCount >= this.maxErrorCount) {
                    this.showVerifyFailed(false);
                    return;
                }
                break;
            }
            case 3: {
                if (this.errorCount < this.maxErrorCount) {
                    this.fingerprintOverlay.setVisibility(VISIBLE);
                    return;
                }
                this.showVerifyFailed(false);
            }
        }
    }

    private String getGestureHint(final int n) {
        // Only modes 1 and 3, which show the gesture grid, get a hint; all other values give an
        // empty string.
        switch (n) {
            default: {
                return "";
            }
            case 1:
            case 3: {
                return AppLockUtils.getStringRes(this.context, R.string.appLock_draw_gesture);
            }
        }
    }

    //添加指纹检测界面
    private void addFingerprintPrompt() {
        // A vertical column of a 100 dp fingerprint icon above a 20 dp high caption, added to
        // contentLayout; a tap anywhere on it runs the same restart steps as the re-verify link in
        // initViews.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13);
        final LinearLayout fingerprintPrompt = new LinearLayout(this.context);
        fingerprintPrompt.setOrientation(LinearLayout.VERTICAL);
        fingerprintPrompt.setLayoutParams(layoutParams);
        (this.fingerprintIcon = new FingerprintIconView(this.context)).setLineColor(this.graphColor);
        final int dpToPx = dpToPx(this.context, 100);
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dpToPx, dpToPx);
        layoutParams2.gravity = 1;
        this.fingerprintIcon.setLayoutParams(layoutParams2);
        final int dpToPx2 = dpToPx(this.context, 20);
        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, dpToPx2);
        layoutParams3.gravity = 1;
        final TextView textView = new TextView(this.context);
        textView.setTextColor(this.createColorStateList(this.accentColor, this.accentPressedColor));
        textView.setGravity(Gravity.CENTER);
        textView.setText(AppLockUtils.getStringRes(this.context, R.string.appLock_fp_unlock));
        textView.setLayoutParams(layoutParams3);
        fingerprintPrompt.addView(this.fingerprintIcon);
        fingerprintPrompt.addView(textView);
        fingerprintPrompt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                AppLockView.this.fingerprintHint.setText(AppLockUtils.getStringRes(AppLockView.this.context, R.string.appLock_finger_print));
                AppLockView.this.fingerprintHint.setTextColor(AppLockView.this.fontColor);
                AppLockView.this.bringChildToFront(AppLockView.this.fingerprintOverlay);
                AppLockView.this.verifyPwdButton.setVisibility(GONE);
                AppLockView.this.buttonDivider.setVisibility(GONE);
                AppLockView.this.startFingerprintIfAllowed(AppLockView.this.mode);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.contentLayout.addView(fingerprintPrompt);
    }

    private String getForgotPwdText(final int n) {
        // Mode 2, which has no gesture grid, gets the verify-password label; every other mode gets
        // the forgot-password text.
        if (n != 2) {
            return AppLockUtils.getStringRes(this.context, R.string.appLock_forgot_pwd);
        }
        return AppLockUtils.getStringRes(this.context, R.string.appLock_verify_pwd);
    }

    //创建指纹弹出界面
    private void createFingerprintOverlay() {
        // Builds the card: icon, hint text, a 1 px gray rule, then a 50 dp row holding cancel, a 1
        // px divider and verify-password, on the rounded background from getShapeDrawable.
        final LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setBackgroundColor(this.whiteColor);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(dpToPx(this.context, 40), 0, dpToPx(this.context, 40), 0);
        // Centered in the overlay with 40dp side margins.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundDrawable(this.getShapeDrawable());
        this.dialogFingerprintIcon = new FingerprintIconView(this.context);
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dpToPx(this.context, 100), dpToPx(this.context, 100));
        layoutParams2.setMargins(0, dpToPx(this.context, 10), 0, 0);
        layoutParams2.gravity = 1;
        this.dialogFingerprintIcon.setLayoutParams(layoutParams2);
        this.dialogFingerprintIcon.setLineColor(this.graphColor);
        linearLayout.addView(this.dialogFingerprintIcon);
        (this.fingerprintHint = new TextView(this.context)).setText(AppLockUtils.getStringRes(this.context, R.string.appLock_finger_print));
        this.fingerprintHint.setGravity(Gravity.CENTER_HORIZONTAL);
        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.setMargins(dpToPx(this.context, 20), dpToPx(this.context, 10), dpToPx(this.context, 20), dpToPx(this.context, 20));
        this.fingerprintHint.setLayoutParams(layoutParams3);
        linearLayout.addView(this.fingerprintHint);
        final View view = new View(this.context);
        view.setBackgroundColor(this.grayColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        linearLayout.addView(view);
        final LinearLayout linearLayout2 = new LinearLayout(this.context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPx(this.context, 50)));
        // Both buttons share these weight-1 params, so they split the row equally when both show,
        // and one fills it alone when the other is hidden.
        final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, -1);
        layoutParams4.weight = 1.0f;
        (this.cancelButton = new TextView(this.context)).setText(AppLockUtils.getStringRes(this.context, R.string.appLock_cancel));
        this.cancelButton.setTextColor(this.createColorStateList(this.accentColor, this.accentPressedColor));
        this.cancelButton.setGravity(Gravity.CENTER);
        this.cancelButton.setLayoutParams(layoutParams4);
        (this.buttonDivider = new View(this.context)).setBackgroundColor(-7829368);
        this.buttonDivider.setLayoutParams(new LinearLayout.LayoutParams(1, -1));
        // Divider and verify button start hidden; a failed scan shows both, and showVerifyFailed
        // shows only the verify button.
        this.buttonDivider.setVisibility(GONE);
        (this.verifyPwdButton = new TextView(this.context)).setText(AppLockUtils.getStringRes(this.context, R.string.appLock_verify_pwd));
        this.verifyPwdButton.setTextColor(this.accentColor);
        this.verifyPwdButton.setGravity(Gravity.CENTER);
        this.verifyPwdButton.setLayoutParams(layoutParams4);
        this.verifyPwdButton.setVisibility(GONE);
        this.verifyPwdButton.setTextColor(this.createColorStateList(this.accentColor, this.accentPressedColor));
        this.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Cancel hides the overlay by raising contentLayout above it rather than changing
                // its visibility, then stops the running fingerprint session.
                AppLockView.this.bringChildToFront(AppLockView.this.contentLayout);
                FingerprintUtil.cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.verifyPwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                AppLockView.this.openForgotPasswordPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        linearLayout2.addView(this.cancelButton);
        linearLayout2.addView(this.buttonDivider);
        linearLayout2.addView(this.verifyPwdButton);
        linearLayout.addView(linearLayout2);
        // Passes the same params already set on the card, keeping its 40 dp side margins.
        this.fingerprintOverlay.addView(linearLayout, layoutParams);
    }

    private String getRetryHint(final int n) {
        // onGestureResult calls this only with maxErrorCount - errorCount while that is above
        // zero, e.g. 5 - 2 gives 3; zero or less falls back to the other string.
        if (n > 0) {
            return String.format(AppLockUtils.getStringRes(this.context, R.string.appLock_could_try), n);
        }
        return AppLockUtils.getStringRes(this.context, R.string.appLock_four_points);
    }

    //进入忘记密码界面或通过listener回调
    private void openForgotPasswordPage() {
        try {
            // A registered LockStatusListener takes priority and receives the context, the host
            // dialog and code 1; otherwise an activity is started by explicit class name and
            // action, but only when both are set. With neither, the tap does nothing. Any
            // Throwable is caught and printed.
            final LockStatusListener statusListener = AppLockController.getInstance().getStatusListener();
            if (statusListener != null) {
                statusListener.callback(this.context, dialog, 1);
            } else if (!TextUtils.isEmpty(LockPageLauncher.getActivityClassName())
                    && !TextUtils.isEmpty(LockPageLauncher.getAction())) {
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName(this.context, LockPageLauncher.getActivityClassName()));
                intent.setAction(LockPageLauncher.getAction());
                this.context.startActivity(intent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void startFingerprint() {
        // Each UI change in these callbacks is posted to the UI thread through AppUiHelper; the
        // three not-available cases go through showMessages, which posts in turn.
        FingerprintUtil.callFingerPrint(this.context, new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onAuthenticationError(final int n, final CharSequence charSequence) {
                AppUiHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Error code 5 is ignored and 7 switches to the password-error state;
                            // any other error is shown as a toast with the message passed in.
                            if (n == 5) {
                                return;
                            }
                            if (n == 7) {
                                AppLockView.this.showVerifyFailed(true);
                                return;
                            }
                            Toast.makeText(AppLockView.this.context, charSequence, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAuthenticationFailed() {
                AppUiHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // After a failed scan in modes 2 and 3 the hint animates, and the
                            // verify-password button and divider appear beside cancel as a
                            // fallback.
                            if (mode == 2 || mode == 3) {
                                AppLockView.this.showMessage(AppLockUtils.getStringRes(context, R.string.appLock_finger_tips), fontColor, true, AppLockView.this.fingerprintHint);
                                AppLockView.this.verifyPwdButton.setVisibility(View.VISIBLE);
                                AppLockView.this.buttonDivider.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Help messages and start events cause no UI change.
            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            }

            @Override
            public void onAuthenticationStart() {

            }

            @Override
            public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult authenticationResult) {
                AppUiHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onUnlockSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onNotEnrollFingerprints() {
                // Each of these three cases says why fingerprint cannot run and relabels the
                // cancel button with the confirm string; its click still raises contentLayout and
                // cancels.
                AppLockView.this.showMessages(AppLockUtils.getStringRes(context, R.string.appLock_fp_not_set), AppLockUtils.getStringRes(context, R.string.appLock_confirm));
            }

            @Override
            public void onNotSecured() {
                AppLockView.this.showMessages(AppLockUtils.getStringRes(context, R.string.appLock_no_screen_locked), AppLockUtils.getStringRes(context, R.string.appLock_confirm));
            }

            @Override
            public void onNotSupport() {
                AppLockView.this.showMessages(AppLockUtils.getStringRes(context, R.string.appLock_fp_unsupported), AppLockUtils.getStringRes(context, R.string.appLock_confirm));
            }
        });
    }

    //验证成功事件
    public void onUnlockSuccess() {
        // Resets the stored error count to 0, clears the locked flag, has the controller delete
        // its flag file, stops fingerprint for modes 2 and 3, sends the lock broadcast, and
        // dismisses the host dialog if it is showing. An exception at any step is printed and the
        // remaining steps are skipped.
        try {
            AppLockPrefs.setErrorCount(this.context, 0);
            AppLockPrefs.setLocked(this.context, false);
            AppLockController.getInstance().deleteFlagFile();
            if (this.mode == 2 || this.mode == 3) {
                FingerprintUtil.cancel();
            }
            AppLockUtils.sendLockBroadcast(this.context, 2, -1, 102);
            // Dismissal is posted to the UI thread, and skipped when the view has no dialog or the
            // dialog is already closed.
            AppUiHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppLockView.this.dialog != null && AppLockView.this.dialog.isShowing()) {
                        AppLockView.this.dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //验证手势回调
    @Override
    public void onGestureResult(int n) {
        // Result 3 unlocks; 1 and 2 both count as a failure; any other value is ignored. Each
        // failure is stored before the limit check so it outlives the view. E.g. with
        // maxErrorCount 5, failures one to four show 4, 3, 2 and 1 tries left in errorColor with
        // the animation; the fifth puts the max-error text on infoText and enters the
        // password-error state, and mode 3 also raises the overlay above the content.
        switch (n) {
            case 3: {
                this.onUnlockSuccess();
                return;
            }
            default:
                return;
            case 1:
            case 2: {
                ++this.errorCount;
                AppLockPrefs.setErrorCount(this.context, this.errorCount);
                if (this.errorCount >= this.maxErrorCount) {
                    this.infoText.setText(String.format(AppLockUtils.getStringRes(this.context, R.string.appLock_gesture_max_err), this.maxErrorCount));
                    this.showVerifyFailed(true);
                    if (this.mode == 3) {
                        this.bringChildToFront(this.fingerprintOverlay);
                        return;
                    }
                    break;
                } else {
                    n = this.maxErrorCount - this.errorCount;
                    this.showMessage(this.getRetryHint(n), this.errorColor, true, this.infoText);
                    return;
                }
            }
        }
    }

    public void updateStyle(final int fontSize, final int fontColor, final int errorColor, final String title) {
        // fontSize can only shrink: with the current size 18, passing 16 sets 16 but passing 20
        // keeps 18. Colors are always replaced, and an empty title keeps the current one. It needs
        // titleText, infoText and fingerprintHint to exist, so it must run after the constructor
        // has built both layers.
        if (fontSize <= this.fontSize) {
            this.fontSize = fontSize;
        }
        this.fontColor = fontColor;
        this.errorColor = errorColor;
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            this.titleText.setText(title);
        }
        this.setTextStyle(this.titleText, this.fontSize, this.fontColor);
        this.setTextStyle(this.infoText, this.fontSize, this.fontColor);
        this.setTextStyle(this.fingerprintHint, this.smallFontSize, this.fontColor);
    }

    public void startFingerprintIfAllowed(int n) {
        // Mode 1 never starts a session; mode 3 skips it only when errorCount is exactly 5; mode 2
        // and any other value always start one. E.g. mode 3 with errorCount 4 starts, with 5 it
        // does not.
        if (n != 1 && (n != 3 ||
                this.errorCount != 5)) {
            this.startFingerprint();
        }
    }

    //指纹提示框背景
    public ShapeDrawable getShapeDrawable() {
        final int dpToPx = dpToPx(this.context, 10);
        // RoundRectShape takes eight radii, an x and y pair per corner, so all four corners get
        // the same 10 dp radius; null inner arrays give a solid shape with no hole.
        final RoundRectShape roundRectShape = new RoundRectShape(new float[] { (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx }, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(-1);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    @Override
    protected void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Portrait restores the roomier title layout and value 2 takes the compact one; other
        // orientation values change nothing.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                this.updateTitleLayout(true);
                break;
            }
            case 2: {
                this.updateTitleLayout(false);
                break;
            }
        }
    }
}
