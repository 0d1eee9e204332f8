/*
 * Shows a full-screen gesture-pattern lock screen, built entirely in code, that either sets a new
 * gesture password or checks the saved one before turning the lock off, turning it back on, or
 * replacing it. A caller launches it through start, which packs style values, a mode number and a
 * callback binder into the intent. readIntentExtras unpacks them in onCreate and again in
 * onNewIntent, and refreshViews then sets texts, button visibility and the retry counter for that
 * mode. After that, the GestureView callback drives the screen: failures use up retries and store
 * the failure count, while success saves or toggles the lock flag, broadcasts a result and
 * finishes. lockedMode, set by the two extra mode numbers, hides the escape buttons and sends the
 * Back key to the home screen.
 */
package com.gardatia.sandbox.controller.view.applock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.gardatia.sandbox.R;
import com.gardatia.sandbox.app.impl.AppLockPrefs;
import com.gardatia.sandbox.app.log.AppLog;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandboxsdk.applock.IApplockCallback;

/**
 * 手势锁屏界面
 */
@NBSInstrumented
public class GestureLockActivity extends BaseLockActivity {

    /**
     * Log tag, used when readIntentExtras rejects an out-of-range verifyType.
     */
    public static final String TAG = GestureLockActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;
    /**
     * Counts down on each failed draw. refreshViews overwrites it from prefs before any input, so
     * the initial 5 never reaches the user.
     */
    private int remainingRetries = 5; // 剩余重试次数
    /**
     * Read from prefs in refreshViews; the stored failure count is always derived as maxRetries -
     * remainingRetries.
     */
    private int maxRetries;
    /**
     * Mode of the screen. 0 draws a new gesture twice and saves it. 1, 2 and 3 verify against the
     * saved password and, on success, clear the lock bit, switch to mode 0, or set the lock bit,
     * in that order.
     */
    private int verifyType = 0;
    /**
     * Defaults for the style values; readIntentExtras falls back to the same numbers when a key is
     * absent, which is how start signals a zero style value.
     */
    private int bgColor = 0xFFF9F9F9;
    private int fontSize = 18;
    private int fontColor = 0xFF333333;
    private int errorFontColor = 0xFFE44747;
    private int iconColor = 0xFF4EA1FF;
    private int errorIconColor = 0xFFE44747;
    /**
     * Side length of the square gesture area in dp, converted with dpToPx when the view's layout
     * params are built.
     */
    private int gestureSize = 250;
    private int smallFontSize = 13;
    /**
     * Text color for the small bottom buttons; it comes from neither the intent nor the style, so
     * onNewIntent leaves those buttons unchanged.
     */
    private int hintColor = 0xFF888888;
    private RelativeLayout titleBar;
    private int titleBarColor = 0xFF4EA1FF;
    private int titleFontColor = 0xFFDDDDDD;
    private TextView backButton;
    private TextView forgotButton;
    private TextView ignoreButton;
    private TextView bottomResetButton;
    private TextView headerText;
    private TextView hintText;
    private GestureView gestureView;
    private TextView errorText;
    private TextView resetButton;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private IApplockCallback applockCallback;
    /**
     * True when launched with verifyType 4 or 5. It hides the ignore and back buttons, redirects
     * Back to the home screen, and makes sendResult report type 4.
     */
    boolean lockedMode = false;

    /**
     * Converts dp to pixels with the display density and truncates toward zero; e.g. 56 dp at
     * density 2.0 gives 112 px, and 7 dp at density 1.5 gives 10.5, truncated to 10.
     */
    public static int dpToPx(Context context, int value) {
        float dp = value;
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Resets the widgets and retry counter for the current verifyType. It is called at the end of
     * onCreate and onNewIntent, after all views exist.
     */
    private void refreshViews() {
        maxRetries = AppLockPrefs.getMaxRetries(this);
        gestureView.setAllowDrawGesture(true);
        errorText.setVisibility(View.INVISIBLE);
        // readIntentExtras finishes the activity for values outside 0..3, so no other case is
        // handled here.
        switch (verifyType) {
            case 0:
                gestureView.setVerify(false);
                hintText.setText(AppLockUtils.getStringRes(this, R.string.appLock_draw_gesture));
                headerText.setText(AppLockUtils.getStringRes(this, R.string.appLock_set_gesture_pwd));
                // Setup can be skipped with the ignore button only when the screen was not opened
                // in locked mode.
                ignoreButton.setVisibility(lockedMode ? View.GONE : View.VISIBLE);
                backButton.setVisibility(View.GONE);
                forgotButton.setVisibility(View.GONE);
                resetButton.setText(AppLockUtils.getStringRes(this, R.string.appLock_reset));
                // Setup mode does not use the stored failure count, so the counter is restored to
                // the full limit.
                remainingRetries = maxRetries;
                break;
            case 1:
            case 2:
            case 3:
                gestureView.setVerify(true);
                // The saved password is handed to the view so it can compare each drawn gesture
                // itself; success or failure comes back through the callback states.
                gestureView.setPassword(new StringBuilder(getSavedPassword()));
                hintText.setText(AppLockUtils.getStringRes(this, R.string.appLock_gesture_pwd));
                headerText.setText(AppLockUtils.getStringRes(this, R.string.appLock_verify_gesture_pwd));
                forgotButton.setVisibility(View.VISIBLE);
                // Remaining tries are derived from the persisted failure count and clamped at
                // zero. For example, with max 5 and 2 stored failures, 3 tries remain; with 7
                // stored failures, max(0, -2) gives 0 and drawing is disabled.
                int restTryCount = Math.max(0, maxRetries - AppLockPrefs.getFailedCount(this));
                remainingRetries = restTryCount;
                if (restTryCount == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(AppLockUtils.getStringRes(this, R.string.appLock_gesture_locked));
                    gestureView.setAllowDrawGesture(false);
                } else if (restTryCount < maxRetries) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(String.format(AppLockUtils.
                            getStringRes(this, R.string.appLock_gesture_retry_times), remainingRetries));
                }
                backButton.setVisibility(lockedMode ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Starts the screen from any context. Style values go in only when non-zero, so a zero in the
     * style means "use the screen's default". The callback binder travels in the same bundle.
     */
    public static void start(Context ctx, ApplockStyle style, IApplockCallback binder) {
        Intent intent = new Intent(ctx, GestureLockActivity.class);
        Bundle bundle = new Bundle();
        // A zero color or size is indistinguishable from "not set" here, so a fully transparent
        // black background cannot be requested; readIntentExtras substitutes the default instead.
        if (style.getBgColor() != 0) {
            bundle.putInt("bgColor", style.getBgColor());
        }
        if (style.getFontSize() != 0) {
            bundle.putInt("fontSize", style.getFontSize());
        }
        if (style.getFontColor() != 0) {
            bundle.putInt("fontColor", style.getFontColor());
        }
        if (style.getErrorFontColor() != 0) {
            bundle.putInt("errorFontColor", style.getErrorFontColor());
        }
        if (style.getGraphColor() != 0) {
            bundle.putInt("iconColor", style.getGraphColor());
        }
        if (style.getErrorGraphColor() != 0) {
            bundle.putInt("errorIconColor", style.getErrorGraphColor());
        }

        if (style.getTitleColor() != 0) {
            bundle.putInt("titleColor", style.getTitleColor());
        }
        if (style.getTitleFontColor() != 0) {
            bundle.putInt("titleFontColor", style.getTitleFontColor());
        }

        // verifyType is always sent, including 4 and 5, which readIntentExtras turns into locked
        // mode plus mode 0 or 2.
        bundle.putInt("verifyType", style.getVerifyType());
        // binder.asBinder() is called unconditionally, so binder must not be null; the receiving
        // side rebuilds the interface from this IBinder.
        AppLockUtils.putBinderCompat(bundle, "applockbinder", binder.asBinder());
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Shakes a view horizontally between -10% and +10% of its own width. Each pass takes 60 ms,
     * and repeat count 3 with REVERSE gives four passes, about 240 ms, ending back in place
     * because fill-after is off.
     */
    private void shakeView(TextView v) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setFillAfter(false);
        animation.setDuration(60); // 动画播放的一次耗时时间
        animation.setStartOffset(0);
        animation.setRepeatCount(3); // 重复的次数
        animation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(animation);
    }

    /**
     * Stores the gesture string and sets bit 0 of the flags in the same call, keeping the other
     * bits; e.g. flags 6 (binary 110) become 7 (binary 111).
     */
    private void savePassword(String gesturePwd) {
        int flags = AppLockPrefs.getFlags(this);
        // 第 0 位为手势锁开关
        AppLockPrefs.setPassword(this, false, gesturePwd, flags | 1);
    }

    /**
     * Broadcasts the outcome with this screen's mode as the type; the code is 100 on success and
     * 101 otherwise.
     */
    private void sendResult(boolean bResult) {
        int verityType = verifyType;
        if (lockedMode) {
            // In locked mode the reported type is 4 whatever the internal mode, so it matches the
            // value the caller passed in.
            verityType = 4;
        }
        // 成功为 100，否则为 101
        AppLockUtils.sendLockBroadcast(this, 0, verityType, bResult ? 100
                : 101);
    }

    /**
     * Clears only bit 0 of the stored flags; e.g. 7 (binary 111) becomes 6 (binary 110), and other
     * bits are untouched.
     */
    private void disableGestureLock() {
        int flags = AppLockPrefs.getFlags(this);
        flags = flags & ~1;
        AppLockPrefs.setFlags(this, flags);
    }

    /**
     * Both text views receive the same params object, so they always share the
     * orientation-dependent top margin and weight.
     */
    private void applyHintLayout(int orientation) {
        LinearLayout.LayoutParams layoutParams = createHintParams(orientation);
        hintText.setLayoutParams(layoutParams);
        errorText.setLayoutParams(layoutParams);
    }

    /**
     * Sets bit 0 without touching other flags; if it is already set, the stored value is
     * unchanged.
     */
    private void enableGestureLock() {
        int flags = AppLockPrefs.getFlags(this);
        AppLockPrefs.setFlags(this, flags | 1);
    }

    private String getSavedPassword() {
        return AppLockPrefs.getPassword(this);
    }

    /**
     * 初始化成员变量
     */
    private void readIntentExtras() {
        // Runs on create and on every new intent. Each field is re-read with its default, so
        // values from an earlier intent do not survive a key missing from a later one.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras at all, the fields keep their current values, including verifyType and
        // lockedMode.
        if (bundle != null) {
            bgColor = bundle.getInt("bgColor", 0xFFF9F9F9);
            fontSize = bundle.getInt("fontSize", 18);
            fontColor = bundle.getInt("fontColor", 0xFF333333);
            errorFontColor = bundle.getInt("errorFontColor", 0xFFE44747);
            iconColor = bundle.getInt("iconColor", 0xFF4EA1FF);
            errorIconColor = bundle.getInt("errorIconColor", 0xFFE44747);
            verifyType = bundle.getInt("verifyType", 0);

            // The key is "titleColor", matching what start writes for the title bar color.
            titleBarColor = bundle.getInt("titleColor", 0xFF4EA1FF);
            titleFontColor = bundle.getInt("titleFontColor", 0xFFDDDDDD);

            IBinder binder = AppLockUtils.getBinderCompat(bundle, "applockbinder");
            // A null binder yields a null callback, which is why every callback use below is
            // guarded by a null check.
            applockCallback = IApplockCallback.Stub.asInterface(binder);

            // Cleared on each read so that a later intent with a plain mode can leave locked mode.
            lockedMode = false;
            // 4 means locked setup and 5 means locked verify-then-replace. Both are mapped into
            // the 0..3 range so the range check below accepts them.
            if (verifyType == 4) {
                lockedMode = true;
                verifyType = 0;
            } else if (verifyType == 5) {
                lockedMode = true;
                verifyType = 2;
            }
        }
        // Negative values and anything above 3 are rejected after the mapping of 4 and 5.
        if (verifyType < 0 || verifyType > 3) {
            AppLog.logError(TAG, "the value " + verifyType + " of param verifyType is not allowed!");
            finish();
        }
    }

    /**
     * Builds params with weight 1 and a top margin of 10 dp in landscape and 25 dp otherwise,
     * converted to pixels; e.g. 25 dp at density 3.0 gives 75 px.
     */
    public LinearLayout.LayoutParams createHintParams(int orientation) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        int topSpace;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                topSpace = 10;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                topSpace = 25;
                break;
            default:
                topSpace = 25;
                break;
        }
        topSpace = dpToPx(this, topSpace);
        layoutParams.setMargins(0, topSpace, 0, 0);
        return layoutParams;
    }

    /**
     * 处理返回键消息
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Back in locked mode is intercepted: it opens the home screen and
        // consumes the event, so the locked screen cannot be dismissed with Back.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK && lockedMode) {
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(mHomeIntent);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Leaving setup mode with Back outside locked mode counts as a refusal: a failure is
        // broadcast and the locked preference is cleared before the activity closes.
        if (!lockedMode && verifyType == 0) {
            sendResult(false);
            AppLockPrefs.setLocked(this, false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing instrumentation wraps creation; activityCreateEndIns at the end of onCreate
        // closes it.
        NBSTraceEngine.startTracing(GestureLockActivity.class.getName());
        super.onCreate(savedInstanceState);
        // 初始化成员变量
        readIntentExtras();

        // Created after readIntentExtras because its normal and error colors come from the intent
        // extras.
        gestureView = new GestureView(this, iconColor, errorIconColor);
        // 设置主体布局属性，宽高都填充父窗体
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The root is a RelativeLayout, so children added later draw above earlier ones;
        // gestureView is added before contentLayout and the bottom buttons.
        rootLayout.setBackgroundColor(bgColor);

        contentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Fixed 56 dp title bar holding the back button on the left and the header text centered.
        titleBar = new RelativeLayout(this);
        RelativeLayout.LayoutParams headerBarParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, dpToPx(this, 56));
        titleBar.setLayoutParams(headerBarParams);
        titleBar.setBackgroundColor(titleBarColor);

        backButton = new TextView(this);
        backButton.setText(AppLockUtils.getStringRes(this, R.string.appLock_back));
        backButton.setTextColor(titleFontColor);
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextSize(fontSize);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Backing out of setup reports a failure and clears the locked preference; in
                // verify modes it just closes.
                if (verifyType == 0) {
                    sendResult(false);
                    AppLockPrefs.setLocked(GestureLockActivity.this, false);
                }

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.alignWithParent = true;
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(dpToPx(this, 16), 0, 0, 0);
        backButton.setLayoutParams(backParams);
        titleBar.addView(backButton);

        resetButton = new TextView(this);
        resetButton.setText(AppLockUtils.getStringRes(this, R.string.appLock_reset));
        resetButton.setGravity(Gravity.CENTER);
        resetButton.setTextColor(titleFontColor);
        resetButton.setTextSize(fontSize);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (verifyType == 0) {
                    resetButton.setVisibility(View.INVISIBLE);
                    hintText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_draw_gesture));
                    errorText.setVisibility(View.INVISIBLE);
                    gestureView.reset();
                } else {
                    if (applockCallback != null) {
                        try {
                            applockCallback.onForgetGesture();
                            finish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        RelativeLayout.LayoutParams resetButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        resetButtonParams.setMargins(0, 0, dpToPx(this, 16), 0);
        resetButtonParams.alignWithParent = true;
        resetButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        resetButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        headerText = new TextView(this);
        headerText.setText(AppLockUtils.getStringRes(this, R.string.appLock_set_gesture_pwd));
        headerText.setTextColor(titleFontColor);
        headerText.setTextSize(fontSize);

        RelativeLayout.LayoutParams headerTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerTextLayoutParams.alignWithParent = true;
        headerTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(headerText, headerTextLayoutParams);

        contentLayout.addView(titleBar);

        // Hint and error text sit in the vertical content column, sharing the params from
        // createHintParams.
        hintText = new TextView(this);
        hintText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        hintText.setTextColor(fontColor);
        hintText.setTextSize(fontSize);
        hintText.setText(AppLockUtils.getStringRes(this, R.string.appLock_draw_gesture));

        contentLayout.addView(hintText);

        // The gesture area is a square of gestureSize dp, centered in the whole screen regardless
        // of the column above it.
        RelativeLayout.LayoutParams frParams = new RelativeLayout.LayoutParams(dpToPx(this, gestureSize),
                dpToPx(this, gestureSize));
        frParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gestureView.setLayoutParams(frParams);
        rootLayout.addView(gestureView);

        errorText = new TextView(this);
        errorText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        errorText.setTextColor(errorFontColor);
        errorText.setTextSize(fontSize);
        errorText.setVisibility(View.INVISIBLE);
        // Uses the orientation field inherited from the base activity; onConfigurationChanged
        // re-applies the params when it changes.
        applyHintLayout(originalOrientation);

        contentLayout.addView(errorText);

        // Added after gestureView so the text column is layered above the gesture area.
        rootLayout.addView(contentLayout);
        // 右下角忽略按钮
        ignoreButton = new TextView(this);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = dpToPx(this, 15);
        int padding = dpToPx(this, 7);
        rlParams.setMargins(0, 0, margin, margin);
        ignoreButton.setLayoutParams(rlParams);
        ignoreButton.setPadding(padding, padding, padding, padding);
        ignoreButton.setTextColor(hintColor);
        ignoreButton.setTextSize(smallFontSize);
        ignoreButton.setText(getString(R.string.appLock_ignore));
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Skipping only works in setup mode: it clears the locked preference, reports
                // failure and closes.
                if (verifyType == 0) {
                    AppLockPrefs.setLocked(GestureLockActivity.this, false);
                    sendResult(false);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Starts invisible; refreshViews shows it only in mode 0 outside locked mode, and in
        // verify modes it stays invisible.
        ignoreButton.setVisibility(View.INVISIBLE);
        rootLayout.addView(ignoreButton);
        // 左下角忘记手势密码？
        forgotButton = new TextView(this);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlParams.setMargins(margin, 0, 0, margin);
        forgotButton.setLayoutParams(rlParams);
        forgotButton.setPadding(padding, padding, padding, padding);
        forgotButton.setTextColor(hintColor);
        forgotButton.setTextSize(smallFontSize);
        forgotButton.setText(getString(R.string.appLock_forgot_pwd));
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The toast always shows, but the screen closes only when a callback exists and
                // the remote call does not throw.
                Toast.makeText(GestureLockActivity.this, R.string.appLock_pwd_reset, Toast.LENGTH_SHORT).show();
                if (applockCallback != null) {
                    try {
                        applockCallback.onForgetGesture();
                        finish();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Hidden until refreshViews shows it for modes 1 to 3.
        forgotButton.setVisibility(View.GONE);

        rootLayout.addView(forgotButton);

        // Lets the user discard the first drawing in setup; it appears after the first input is
        // accepted (state 4) and hides again when clicked or when verification switches modes.
        bottomResetButton = new TextView(this);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Placed near the top right, 60 dp down, rather than at the bottom.
        rlParams.setMargins(0, dpToPx(this, 60), margin, 0);
        bottomResetButton.setLayoutParams(rlParams);
        bottomResetButton.setPadding(padding, padding, padding, padding);
        bottomResetButton.setTextColor(hintColor);
        bottomResetButton.setTextSize(smallFontSize);
        bottomResetButton.setText(getString(R.string.appLock_reset));
        bottomResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (verifyType == 0) {
                    bottomResetButton.setVisibility(View.INVISIBLE);
                    hintText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_draw_gesture));
                    errorText.setVisibility(View.INVISIBLE);
                    gestureView.reset();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        bottomResetButton.setVisibility(View.GONE);
        rootLayout.addView(bottomResetButton);
        // The whole layout is attached before the callback and refreshViews run, so those can
        // change any view.
        setContentView(rootLayout);
        resetButton.setVisibility(View.INVISIBLE);

        // The view reports its outcomes as numbered states: 1 and 2 are failures, 3 is a match or
        // a confirmed new gesture, and 4 is a first setup drawing accepted.
        gestureView.setCallback(new GestureView.GestureCallback() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 1:
                        // In verify modes a too-short drawing costs a try, just like a wrong
                        // gesture.
                        if (verifyType == 1 || verifyType == 2 || verifyType == 3) {
                            // 验证手势密码时输入的点太少了
                            errorText.setVisibility(View.VISIBLE);
                            remainingRetries--;
                            if (verifyType == 1 || verifyType == 2 || verifyType == 3) {
                                // The persisted count is rebuilt from the counter; e.g. max 5 with
                                // 4 remaining stores 1, so a reopened screen resumes with 4 tries.
                                AppLockPrefs.setFailedCount(GestureLockActivity.this, maxRetries - remainingRetries);
                                // At zero the locked message shows and drawing is blocked;
                                // refreshViews reproduces this state from the stored count on the
                                // next launch.
                                if (remainingRetries != 0) {
                                    errorText.setText(String.format(AppLockUtils.
                                            getStringRes(GestureLockActivity.this, R.string.appLock_gesture_retry_times), remainingRetries));
                                } else {
                                    errorText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_gesture_locked));
                                    gestureView.setAllowDrawGesture(false);
                                }
                            } else {
                                errorText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_not_same_twice));
                            }

                        } else {
                            // In setup mode a short drawing only shows a message and uses no try.
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_four_points));
                        }
                        shakeView(errorText);
                        break;
                    case 2:
                        errorText.setVisibility(View.VISIBLE);
                        // The counter also drops in setup mode, but only verify modes persist it
                        // or can block drawing; refreshViews restores it when the screen is
                        // refreshed.
                        remainingRetries--;
                        if (verifyType == 1 || verifyType == 2 || verifyType == 3) {
                            AppLockPrefs.setFailedCount(GestureLockActivity.this, maxRetries - remainingRetries);
                            if (remainingRetries != 0) {
                                errorText.setText(String.format(AppLockUtils.
                                        getStringRes(GestureLockActivity.this, R.string.appLock_gesture_retry_times), remainingRetries));
                            } else {
                                errorText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_gesture_locked));
                                gestureView.setAllowDrawGesture(false);
                            }

                        } else {
                            errorText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_not_same_twice));
                        }
                        shakeView(errorText);
                        break;
                    case 3:
                        // Any success clears the stored failure count, so the next verification
                        // starts with the full number of tries.
                        AppLockPrefs.setFailedCount(GestureLockActivity.this, 0);
                        // Mode 2 does not finish here. It switches the same screen to mode 0, so
                        // the next two matching drawings (states 4 then 3) save the new password
                        // through the branch below.
                        if (verifyType == 2) {
                            // 验证成功，切换为设置手势密码
                            ToastUtil.showToast(GestureLockActivity.this, AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_verify_success));
                            bottomResetButton.setVisibility(View.GONE);
                            hintText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_draw_gesture));
                            errorText.setVisibility(View.INVISIBLE);
                            gestureView.setVerify(false);
                            headerText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_set_gesture_pwd));
                            forgotButton.setVisibility(View.GONE);
                            verifyType = 0;
                            break;
                        }
                        if (verifyType == 0) {
                            // 保存密码
                            ToastUtil.showToast(GestureLockActivity.this, AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_gesture_set_success));
                            errorText.setVisibility(View.INVISIBLE);
                            // Order of the setup result: clear the locked preference, save the
                            // password with bit 0 set, broadcast success, then finish below.
                            AppLockPrefs.setLocked(GestureLockActivity.this, false);
                            savePassword(gestureView.getPassword().toString());
                            sendResult(true);
                        } else if (verifyType == 1) {
                            ToastUtil.showToast(GestureLockActivity.this, AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_gesture_closed));
                            disableGestureLock();
                        } else if (verifyType == 3) {
                            ToastUtil.showToast(GestureLockActivity.this, AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_gesture_reopen));
                            enableGestureLock();
                        } else {
                            // No other mode can reach this point, and this break skips finish.
                            break;
                        }
                        finish();
                        break;

                    case 4:
                        /* 第一次接收用户输入成功 */
                        hintText.setText(AppLockUtils.getStringRes(GestureLockActivity.this, R.string.appLock_draw_gesture_again));
                        errorText.setVisibility(View.INVISIBLE);
                        // Shown only now, because a reset makes sense only once a first drawing is
                        // pending confirmation.
                        bottomResetButton.setVisibility(View.VISIBLE);
                        break;
                }

            }

        });
        // Run last, since it touches the buttons and text views created above.
        refreshViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        try {
            if (applockCallback != null) {
                // The caller is told the screen is going away; any Throwable is caught so a dead
                // remote process cannot block teardown.
                applockCallback.onDestroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the tracing instrumentation; handling is otherwise left to
        // the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, GestureLockActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-layout happens only on a real orientation change, and the inherited field is updated
        // so later changes compare against the new value.
        if (originalOrientation != newConfig.orientation) {
            applyHintLayout(newConfig.orientation);
            originalOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so readIntentExtras reads the new extras rather than those the
        // activity was first created with.
        setIntent(intent);
        readIntentExtras();

        // Re-applies every intent-driven style to existing views, since they were styled once in
        // onCreate; the hint-colored bottom buttons use a fixed color and are not touched.
        rootLayout.setBackgroundColor(bgColor);
        hintText.setTextColor(fontColor);
        hintText.setTextSize(fontSize);
        errorText.setTextColor(errorFontColor);
        errorText.setTextSize(fontSize);
        gestureView.setColors(iconColor, errorIconColor);
        titleBar.setBackgroundColor(titleBarColor);
        backButton.setTextColor(titleFontColor);
        backButton.setTextSize(fontSize);
        headerText.setTextColor(titleFontColor);
        headerText.setTextSize(fontSize);
        resetButton.setTextColor(titleFontColor);
        resetButton.setTextSize(fontSize);

        // Re-derives texts, visibility and remaining tries for the possibly new mode and locked
        // flag.
        refreshViews();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GestureLockActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GestureLockActivity.class.getName());
        super.onResume();
        try {
            if (applockCallback != null) {
                // The caller is notified on every resume; failures of the remote call are caught
                // and printed.
                applockCallback.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the instrumentation's application state monitor around
        // the base calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(GestureLockActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GestureLockActivity.class.getName());
        super.onStop();
    }
}
