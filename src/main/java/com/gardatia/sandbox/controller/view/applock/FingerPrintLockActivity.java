/*
 * Shows a small fingerprint dialog whose successful scan turns fingerprint unlock on or off in the
 * app-lock flags. start() packs a verify mode, optional colors and a callback binder into the
 * launch intent, and readIntent() unpacks them in onCreate and again in onNewIntent. onCreate
 * builds all views in code. Each onResume calls startFingerprint(), which runs FingerprintUtil and
 * updates the tip and button texts from its callbacks. A success or a cancel is broadcast before
 * the activity finishes, and onDestroy stops the scan and notifies the remote callback.
 */
package com.gardatia.sandbox.controller.view.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.gardatia.sandbox.controller.utility.FingerprintUtil;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandboxsdk.applock.IApplockCallback;

@NBSInstrumented
public class FingerPrintLockActivity extends BaseLockActivity {

    private static final String TAG = FingerPrintLockActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;
    /**
     * Starts as VERIFY_OPEN and keeps its previous value when an intent arrives without extras.
     */
    private int verifyType = ApplockStyle.VERIFY_OPEN;
    private LinearLayout rootLayout;
    private FingerprintIconView fingerprintView;
    private TextView tipView, cancelView;
    private GradientDrawable rootBackground;
    /**
     * A value of 0 means not supplied. With bgColor 0 the white background stays, while lineColor
     * is handed to the icon view unchanged.
     */
    private int bgColor, lineColor;
    private boolean firstSetFp = false;
    /**
     * Remote callback rebuilt from the binder in the extras. It can be null, so each call on it is
     * null-checked and wrapped in a catch.
     */
    private IApplockCallback callback;


    /**
     * Reads the extras written by start(). Missing keys fall back to 0, so a launch without colors
     * leaves lineColor and bgColor at 0.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            verifyType = bundle.getInt("verifyType", 0);
            // Mode 3 is recorded in firstSetFp and then handled exactly like VERIFY_OPEN, so a
            // successful scan sets the fingerprint flag.
            if(verifyType == ApplockStyle.VERIFY_FIRST_SET_FP){
                firstSetFp = true;
                verifyType = ApplockStyle.VERIFY_OPEN;
            }else{
                firstSetFp = false;
            }
            lineColor = bundle.getInt("lineColor", 0);
            bgColor = bundle.getInt("bgColor", 0);
            callback = IApplockCallback.Stub.asInterface(AppLockUtils.getBinderCompat(bundle, "applockbinder"));
        }
        // Only 0 and 1 pass this check. For example, VERIFY_RESET (2) or VERIFY_FORCE_RESET (5)
        // logs an error and finishes. finish() does not return early, so onCreate still goes on to
        // build the views.
        if(verifyType < ApplockStyle.VERIFY_OPEN || verifyType > ApplockStyle.VERIFY_CLOSE){
            AppLog.logError(TAG, "the value " + verifyType + " of param verifyType is not allowed!");
            finish();
        }
    }

    /**
     * callback must be non-null, because its binder is always put into the bundle. Colors equal to
     * 0 are left out, and readIntent reads a missing color back as 0 anyway.
     */
    public static void start(Context context, ApplockStyle style, IApplockCallback callback){
        final Intent intent = new Intent(context, FingerPrintLockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("verifyType", style.getVerifyType());
        if(style.getBgColor() != 0)
            bundle.putInt("bgColor", style.getBgColor());
        if(style.getGraphColor() != 0)
            bundle.putInt("lineColor", style.getGraphColor());
        AppLockUtils.putBinderCompat(bundle, "applockbinder", callback.asBinder());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint({"ResourceType", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FingerPrintLockActivity.class.getName());
        super.onCreate(savedInstanceState);
        readIntent();
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(params);
        rootBackground = new GradientDrawable();
        rootBackground.setShape(GradientDrawable.RECTANGLE);
        rootBackground.setCornerRadius(dipToPx(this, 10));
        rootBackground.setColor(Color.WHITE);
        rootLayout.setBackgroundDrawable(rootBackground);

        RelativeLayout contentLayout = new RelativeLayout(this);
        // A fixed 135dp content area with 18dp padding on the top and sides holds the 75dp icon
        // above the tip text.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(this, 135));
        contentLayout.setLayoutParams(params2);
        contentLayout.setPadding(dipToPx(this, 18), dipToPx(this, 18), dipToPx(this, 18), 0);
        fingerprintView = new FingerprintIconView(this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(dipToPx(this, 75), dipToPx(this, 75));
        params3.alignWithParent = true;
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fingerprintView.setLayoutParams(params3);
        // The explicit id lets the tip text's BELOW rule refer to the icon.
        fingerprintView.setId(1);
        contentLayout.addView(fingerprintView);
        tipView = new TextView(this);
        tipView.setTextColor(0xFF030303);
        tipView.setTextSize(17);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params4.addRule(RelativeLayout.BELOW, fingerprintView.getId());
        tipView.setLayoutParams(params4);
        tipView.setGravity(Gravity.CENTER);
        contentLayout.addView(tipView);
        rootLayout.addView(contentLayout);
        cancelView = new TextView(this);
        cancelView.setTextColor(0xFF298CDE);
        cancelView.setTextSize(18);
        GradientDrawable cancelBackground = new GradientDrawable();
        // The first state set matches whenever the view is not pressed (negated attribute) and
        // gives white; the pressed state gives light gray. The first matching entry wins, so this
        // order matters.
        ColorStateList colorList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed}}, new int[]{Color.WHITE, Color.LTGRAY});
        cancelBackground.setColor(colorList);
        // Radii come as four x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // the two bottom corners get 10dp, matching the rounded root.
        cancelBackground.setCornerRadii(new float[]{0, 0, 0, 0, dipToPx(this, 10), dipToPx(this, 10), dipToPx(this, 10), dipToPx(this, 10)});
        cancelView.setBackgroundDrawable(cancelBackground);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(this, 50));
        cancelView.setLayoutParams(params6);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setClickable(true);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reports failure (101) before closing. In error states the same button is
                // labelled confirm and still reports failure.
                reportResult(false);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        View line = new View(this);
        line.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(0xFF888888);
        rootLayout.addView(line);
        rootLayout.addView(cancelView);
        setContentView(rootLayout);
        // Touching outside does not dismiss the dialog, so leaving it goes through the button or a
        // successful scan.
        setFinishOnTouchOutside(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Scales by screen density. For example, 10dp at density 2.0 gives 20px, and the cast
     * truncates any fraction.
     */
    public static int dipToPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Slides the view from -10% to +10% of its own width in 60ms. It repeats three more times in
     * reverse, giving four legs of about 240ms in total, and fillAfter false puts it back in
     * place.
     */
    private void shakeView(TextView tipView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setFillAfter(false);
        translateAnimation.setDuration(60);
        translateAnimation.setStartOffset(0);
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        tipView.startAnimation(translateAnimation);
    }

    private void reportResult(boolean success){
        // 100: verified, 101: cancelled
        final int result = success ? 100 : 101;
        // Sends the outcome together with the current verifyType, so a receiver can tell an open
        // result from a close result.
        AppLockUtils.sendLockBroadcast(this, 1, verifyType, result);
    }

    @Override
    protected void onDestroy() {
        // Stops the scan started in onResume before the remote callback hears that the screen is
        // gone.
        FingerprintUtil.cancel();
        // A failing remote call is only logged, so teardown still reaches super.onDestroy().
        try{
            if(callback != null) callback.onDestroy();
        }catch(Throwable e){
            AppLog.log("AppLock", e.toString());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FingerPrintLockActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that readIntent's getIntent() sees the new extras. New colors
        // show when startFingerprint runs at the next resume.
        setIntent(intent);
        readIntent();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FingerPrintLockActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FingerPrintLockActivity.class.getName());
        super.onResume();
        // Authentication restarts on every resume, so coming back from the background begins a
        // fresh scan. The callback hears onResume after the scan has been started.
        startFingerprint();
        try{
            if(callback != null) callback.onResume();
        }catch(Throwable e){
            AppLog.log("AppLock", e.toString());
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FingerPrintLockActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FingerPrintLockActivity.class.getName());
        super.onStop();
    }

    /**
     * Resets the prompt texts before each scan, so messages left over from an earlier error are
     * replaced.
     */
    private void startFingerprint() {
        fingerprintView.setVisibility(View.VISIBLE);
        fingerprintView.setLineColor(lineColor);
        if(bgColor != 0){
            rootBackground.setColor(bgColor);
            rootLayout.setBackgroundDrawable(rootBackground);
        }
        tipView.setText(AppLockUtils.getStringRes(this, R.string.appLock_finger_print));
        cancelView.setText(AppLockUtils.getStringRes(this,R.string.appLock_cancel));
        FingerprintUtil.callFingerPrint(this, new FingerprintUtil.OnCallBackListenr() {
            @Override
            public void onNotSupport() {
                // This and the next two setup problems keep the dialog open with an explanation
                // and relabel the button as confirm. Pressing it still reports failure.
                tipView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_fp_unsupported));
                cancelView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_confirm));
            }

            @Override
            public void onNotEnrollFingerprints() {
                tipView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_fp_not_set));
                cancelView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_confirm));
            }

            @Override
            public void onNotSecured() {
                tipView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_no_screen_locked));
                cancelView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_confirm));
            }

            @Override
            public void onAuthenticationStart() {

            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger does not end the scan; only the tip text changes, and it
                // shakes.
                fingerprintView.setVisibility(View.VISIBLE);
                tipView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_finger_tips));
                shakeView(tipView);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Changes only one bit of the stored flags, so other bits survive. For example,
                // flags 5 becomes 7 when opening, and 7 becomes 5 when closing.
                int flags = AppLockPrefs.getLockFlags(FingerPrintLockActivity.this);
                // bit 2 marks fingerprint unlock as enabled
                if(verifyType == ApplockStyle.VERIFY_OPEN) {
                    AppLockPrefs.setLockFlags(FingerPrintLockActivity.this, flags | 2);
                    ToastUtil.showToast(FingerPrintLockActivity.this
                            ,AppLockUtils.getStringRes(FingerPrintLockActivity.this,R.string.appLock_fp_opened)
                            , Toast.LENGTH_LONG);
                } else if(verifyType == ApplockStyle.VERIFY_CLOSE) {
                    AppLockPrefs.setLockFlags(FingerPrintLockActivity.this, flags & (~ 2));
                    ToastUtil.showToast(FingerPrintLockActivity.this
                            ,AppLockUtils.getStringRes(FingerPrintLockActivity.this,R.string.appLock_fp_closed)
                            , Toast.LENGTH_LONG);
                }
                // Success is broadcast only after the flag write and the toast, and then the
                // dialog closes.
                reportResult(true);
                finish();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Error code 5 leaves the screen unchanged. Any other error relabels the button as
                // confirm.
                if(errMsgId == 5) return;
                cancelView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_confirm));
                // Code 7 gets the app's own retry-later text; every other code shows the error
                // string from the system.
                if(errMsgId == 7)
                    tipView.setText(AppLockUtils.getStringRes(FingerPrintLockActivity.this, R.string.appLock_retry_later));
                else
                    tipView.setText(errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            }
        });
    }
}
