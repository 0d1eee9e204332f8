/*
 * Full-screen onboarding screen that pages through five guide pages by swipe or a next button,
 * then shows a final page. onCreate builds the scene, text, indicator, skip-bar and final-page
 * helpers. GuideTouchHelper measures the touch view after layout and calls back into
 * setupTouchListeners, which wires every helper to that shared touch helper. Skipping, pressing
 * next on the last page, or the scene animation finishing all run startExitAnimation, which fades
 * the guide out and brings in the final page. From the final page the user either goes on to
 * registration (or just closes when hideOperatorButton is set) or replays the guide from page one.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.melvenix.android.update.UpgradeTo600;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;

import permission.PermissionGate;

/**
 * The NBS calls in the lifecycle methods and click listeners bracket each callback for the
 * NetworkBench agent's timing and action tracking.
 */
@NBSInstrumented
public class GuideActivity extends MelveNixFragmentActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    // 引导页容器
    RelativeLayout pageLayout;
    // 引导页动效场景
    GuideScenes scenes;
    // 引导页文字切换动效
    GuideTextSwitcher textSwitcher;
    // 引导页 页码指示标
    GuideIndicator indicator;
    // 引导页跳过
    GuideSkipBar skipBar;
    // 引导页触摸帮助类
    GuideTouchHelper touchHelper;
    // 引导结束页面
    GuideFinalPage finalPage;
    // 为 true 时点击开启按钮直接关闭引导页
    boolean hideOperatorButton;
    
    /**
     * Cleared when the scene animation starts and set when it is cancelled, because Android also
     * fires the end callback after a cancel and that callback must not start the exit animation.
     */
    boolean animationCancelled = false;
    
    /**
     * Fades the guide container out over 250 ms while the final page plays its entrance. Touch is
     * switched off when the fade starts and stays off at its end. At the end the helpers are
     * activated and the touch helper jumps to the last page without any scroll message.
     */
    private void startExitAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(pageLayout, "alpha", 1f, 0);
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scenes.setActive(true);
                textSwitcher.setActive(true);
                finalPage.setActive(true);
                skipBar.setActive(true);
                touchHelper.setTouchEnabled(false);
                touchHelper.goToLastPage();
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                touchHelper.setTouchEnabled(false);
            }
        });
        animator.start();
        finalPage.playEntrance();
    }
    
    /**
     * Called from the layout callback after the measured width and height have been handed to the
     * helpers; bind() attaches the touch listener last, so no touch is handled before everything
     * is wired.
     */
    private void setupTouchListeners() {
        indicator.selectIndicator(0);
        indicator.bindTouchHelper(touchHelper);
        textSwitcher.bindTouchHelper(touchHelper);
        scenes.bindTouchHelper(touchHelper);
        // When the scene animation ends without having been cancelled, the guide exits just as if
        // skip had been pressed.
        scenes.loadScenes(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationCancelled = true;
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!animationCancelled) {
                    startExitAnimation();
                }
            }
    
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationCancelled = false;
            }
        });
        finalPage.bindSwipe(touchHelper);
        finalPage.setOpenClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With hideOperatorButton set, the final page only closes the guide. Otherwise it
                // logs the sign-in events, runs the upgrade step and opens the registration screen
                // on the no-login fragment, then finishes with the same fade.
                if (hideOperatorButton) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    SigninEventTracker.logPair("app_stare_click", "登录");
                    SigninEventTracker.trackEvent("reg_login_intro");
                    new UpgradeTo600().doUpgrade();
                    Intent intent = new Intent(GuideActivity.this, ECRegisterRealActivity.class);
                    intent.putExtra("intent_isfrom_new_guider", true);
                    intent.putExtra("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
                    startActivity(intent);
                    finishWithAnimation(R.anim.fade_in, R.anim.fade_out);

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        finalPage.setAgainClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Replays the guide: the final page fades out, the guide fades back in over 250
                // ms, and every helper and the touch helper return to page 0 with touch
                // re-enabled.
                finalPage.fadeOut();
                startEnterAnimation();
                touchHelper.setCurrentPage(0);
                touchHelper.setTouchEnabled(true);
                textSwitcher.showFirstText();
                scenes.showFirstPage();
                indicator.reset();
                skipBar.reset();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Five pages give indices 0 to 4; a scroll reported on any page before index 4 deactivates
        // the helpers that the exit animation activates.
        touchHelper
            .setPageCount(5)
            .addScrollListener(new GuideTouchHelper.OnPageScrollListener() {
                @Override
                public void onPageScrolled(int page, float offset) {
                    if (page < 4) {
                        scenes.setActive(false);
                        textSwitcher.setActive(false);
                        finalPage.setActive(false);
                        skipBar.setActive(false);
                    }
                }
            })
            .bind();
    }
    
    private void startEnterAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(pageLayout, "alpha", 0, 1f);
        animator.setDuration(250);
        animator.start();
    }
    
    public static void start3(Context context, boolean hideOperatorButton, boolean login) {
        start(context, hideOperatorButton, login);
    }

    /* login 为 true 且 context 为 Activity 时关闭该 Activity */
    public static void start(Context context, boolean hideOperatorButton, boolean login) {
        // When PermissionGate.isAllowed() returns true, the function wizard opens instead of this
        // guide; the Hide_Operator_Btn extra is added either way.
        Intent intent= new Intent(context, PermissionGate.isAllowed() ? FunctionWizardActivity.class : GuideActivity.class);
        intent.putExtra("Hide_Operator_Btn", hideOperatorButton);
        if (context instanceof Activity) {
            context.startActivity(intent);
            if (login) {
                ((Activity)context).finish();
            }
        } else {
            // Starting an activity from a context that is not an Activity needs a new task. In
            // this branch login has no effect, because there is no calling activity to finish.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GuideActivity.class.getName());
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_guide);
        // A missing extra means false, so the open button leads to registration and the
        // startup-page event is tracked.
        hideOperatorButton = getIntent().getBooleanExtra("Hide_Operator_Btn", false);
        if (!hideOperatorButton) {
            SigninEventTracker.trackEvent("app_startuppage_show");
        }
        pageLayout = (RelativeLayout) findViewById(R.id.act_guide_page);
        scenes = new GuideScenes(GuideActivity.this);
        textSwitcher = new GuideTextSwitcher(GuideActivity.this);
        finalPage = new GuideFinalPage(GuideActivity.this);
        indicator = new GuideIndicator(GuideActivity.this);
        skipBar = new GuideSkipBar(GuideActivity.this);
        // The touch helper posts its measurement to the view, so the layout callback, and with it
        // setupTouchListeners, runs after the first layout pass rather than inside onCreate.
        touchHelper = new GuideTouchHelper(findViewById(R.id.act_main_touch),
            new GuideTouchHelper.OnLayoutListener() {
                @Override
                public void onLayout(int pageWidth, int height) {
                    scenes.setWidth(pageWidth);
                    textSwitcher.setSwipeWidth(pageWidth);
                    finalPage.setScreenHeight(height);
                    setupTouchListeners();
                }
            });
        skipBar.setSkipListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startExitAnimation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // next() returns false only on the last page; the indicator is then set to the last index,
        // 4, and the guide exits.
        findViewById(R.id.act_guide_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!touchHelper.next()) {
                    indicator.selectIndicator(4);
                    startExitAnimation();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any still-queued scroll, selection and page-change messages so they don't reach
        // the helpers after destruction.
        touchHelper.removeMessages();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every gain of window focus, so markStarted can be called more than once.
            scenes.markStarted();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,GuideActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GuideActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GuideActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GuideActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GuideActivity.class.getName());
        super.onStop();
    }
}
