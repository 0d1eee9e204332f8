/*
 * Shows a full-screen guide of four pages (title, text and image) that moves forward by itself
 * every 3000 ms and can also be swiped, with buttons below it that lead to login or registration
 * or simply close it. onCreate reads the intent flag, binds the views, wires the buttons and then
 * starts the carousel by queueing a delayed message 0 on GuideHandler. Each message 0 moves to the
 * next page and queues the next one, so the loop keeps itself going. onTouch pauses this loop
 * while a finger is down, changes currentIndex on a swipe longer than 40 px, and restarts the loop
 * 500 ms later. The handler, onTouch and the posted runnables all share currentIndex, isTouching
 * and isSwitching, and all of them run on the main thread.
 */
package com.melvenix.android.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.view.NaviIndicatorView;
import com.melvenix.android.update.UpgradeTo600;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.utils.EventLogger;

@NBSInstrumented
public class FunctionWizardActivity extends KDBaseActivity implements View.OnTouchListener {
    /**
     * Drawables are picked by currentIndex. The wrap-around math uses guideTitles.length, so this
     * array and both text arrays must keep the same length.
     */
    private final int[] guideImages = new int[]{
            R.drawable.guide_img_guide_1, R.drawable.guide_img_guide_2,
            R.drawable.guide_img_guide_3, R.drawable.guide_img_guide_4};
    /**
     * Set on ACTION_DOWN and cleared 500 ms after a swipe. While it is true, GuideHandler drops
     * every message and the self-queued runnable does not send a new one.
     */
    private boolean isTouching;
    private Button                   loginButton;
    private Button                   registerButton;
    private Button                   openYzjButton;
    private RelativeLayout           rootLayout;
    private TextView                 tipsText1;
    private TextView                 tipsText2;
    private ImageView                itemImage;
    private View                     touchView;
    private LinearLayout             titleLayout;
    NaviIndicatorView indicatorView;
    /**
     * Always kept in 0..3, and showCurrentPage reads it to choose the texts and the image.
     */
    int          currentIndex    = 0;
    /**
     * True for 500 ms after a swipe begins, so an ACTION_UP in that time returns early and cannot
     * start a second page change on top of the first.
     */
    private boolean isSwitching;
    /**
     * currentTouchX holds the x of the latest event and downTouchX the x at ACTION_DOWN; their
     * difference tells a swipe from a tap.
     */
    private float   currentTouchX;
    private float   downTouchX;
    private String[] guideTitles              = new String[]{
            AppUtils.getString2(R.string.guide_title_one),
            AppUtils.getString2(R.string.guide_title_two),
            AppUtils.getString2(R.string.guide_title_three),
            AppUtils.getString2(R.string.guide_title_four)};
    private String[] guideContents            = new String[]{
            AppUtils.getString2(R.string.guide_content_one),
            AppUtils.getString2(R.string.guide_content_two),
            AppUtils.getString2(R.string.guide_content_three),
            AppUtils.getString2(R.string.guide_content_four)};
    /**
     * Read in handleIntent, which has to run before initButtons because it decides which buttons
     * are shown.
     */
    private boolean  hideOperatorBtn = false;

    /**
     * Made by the field initializer during construction, so the no-arg Handler binds to the looper
     * of the main thread.
     */
    private GuideHandler guideHandler = new GuideHandler();


    /**
     * Message what 0 means: go to the next page and queue the next automatic step.
     */
    class GuideHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (isTouching) {
                return;
            }
            if (msg.what == 0) {
                // Adding the length keeps the sum positive before the modulo. For example, (3 + 4
                // + 1) % 4 = 0 wraps the last page back to the first.
                currentIndex = (currentIndex + guideTitles.length + 1) % guideTitles.length;
                switchPage();
                // The runnable checks isTouching again when it runs, because a touch may have
                // begun during the 3000 ms wait.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isTouching) {
                            return;
                        }
                        android.os.Message message = new android.os.Message();
                        message.what = 0;
                        guideHandler.sendMessage(message);
                    }
                }, 3000);
            }
        }
    }

    /**
     * A 300 ms fade of the title and image to alpha 0 while the image slides down 40 px.
     * switchPage waits the same 300 ms before it swaps the content, so the two durations must
     * change together.
     */
    private void fadeOutItems() {
        ObjectAnimator animation = ObjectAnimator
            .ofFloat(titleLayout, "alpha", new float[]{1f, 0f});
        animation.setDuration(300);
        animation.start();
        ObjectAnimator imageAnimation1 = ObjectAnimator
            .ofFloat(itemImage, "alpha", new float[]{1f, 0f});
        imageAnimation1.setDuration(300);
        imageAnimation1.start();
        ObjectAnimator imageAnimation2 = ObjectAnimator
            .ofFloat(itemImage, "translationY", new float[]{1f, 40f});
        imageAnimation2.setDuration(300);
        imageAnimation2.start();
    }

    /**
     * Must run before initIndicator, because showCurrentPage uses these fields.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.item_root);
        tipsText1 = (TextView) findViewById(R.id.tv_guide_tips1);
        tipsText2 = (TextView) findViewById(R.id.tv_guide_tips2);
        itemImage = (ImageView) findViewById(R.id.item_image);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        touchView = findViewById(R.id.v_touch);
    }


    /**
     * Sizes the indicator from guideImages, puts the swipe listener on the overlay view, shows
     * page 0 and starts the automatic loop 3000 ms later.
     */
    private void initIndicator() {
        indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);
        indicatorView.setCirclesCounts(guideImages.length);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));
        touchView.setOnTouchListener(this);
        showCurrentPage();
        android.os.Message message = new android.os.Message();
        message.what = 0;
        guideHandler.sendMessageDelayed(message, 3000);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.getBooleanExtra("IfByUser", false);
        // The startup-page event is tracked only when the normal login and register buttons are
        // shown.
        hideOperatorBtn = intent.getBooleanExtra("Hide_Operator_Btn", false);
        if (!hideOperatorBtn) {
            SigninEventTracker.trackEvent("app_startuppage_show");
        }
    }

    private void initButtons() {
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.logPair("app_stare_click", "登录");
                SigninEventTracker.trackEvent("reg_login_intro");
                // The upgrade step runs before the login screen opens.
                new UpgradeTo600().doUpgrade();

                Intent intent = new Intent(FunctionWizardActivity.this, LoginActivity.class);

                // The extra key is spelled as it stands, and its value is the simple class name of
                // the fragment that LoginActivity is asked to show.
                intent.putExtra("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                // The guide is closed after it starts the next screen, so going back does not
                // return to it.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        registerButton = (Button) findViewById(R.id.registrt);
        // Register is hidden from the start, so its listener only fires if other code makes it
        // visible again.
        registerButton.setVisibility(View.GONE);

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("[G_register]startup_page_register_button_click");
                EventLogger.CounterHolder.first = 1;
                Intent intent = new Intent(FunctionWizardActivity.this, ECRegisterRealActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // In this mode only the openYzj button is shown, and tapping it just closes the guide.
        if (hideOperatorBtn) {
            openYzjButton = (Button) findViewById(R.id.openYzj);
            openYzjButton.setVisibility(View.VISIBLE);
            openYzjButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            registerButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the page at currentIndex and then runs the reverse of fadeOutItems over 700 ms. The
     * slide ends at 1 px, the same value fadeOutItems starts from, so the image does not jump.
     */
    private void showCurrentPage() {
        tipsText1.setText(guideTitles[currentIndex]);
        tipsText2.setText(guideContents[currentIndex]);
        itemImage.setImageResource(guideImages[currentIndex]);
        ObjectAnimator animation = ObjectAnimator
            .ofFloat(titleLayout, "alpha", new float[]{0, 1f});
        animation.setDuration(700);
        animation.start();
        ObjectAnimator imageAnimation1 = ObjectAnimator.ofFloat(itemImage, "alpha", new float[]{0, 1f});
        imageAnimation1.setDuration(700);
        imageAnimation1.start();
        ObjectAnimator imageAnimation2 = ObjectAnimator.ofFloat(itemImage, "translationY", new float[]{40f, 1});
        imageAnimation2.setDuration(700);
        imageAnimation2.start();
    }

    /**
     * The caller must set currentIndex before calling. The new content appears 300 ms later, once
     * the fade-out has ended, and the indicator then moves to match.
     */
    public void switchPage() {
        fadeOutItems();
        itemImage.postDelayed(new Runnable() {

            @Override
            public void run() {
                showCurrentPage();
                indicatorView.updateIndicator(currentIndex, 0);
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FunctionWizardActivity.class.getName());

        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so the layout is built in full-screen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.function_wizard);
        // The call order matters: the intent flag comes before the buttons, and the views come
        // before the indicator that uses them.
        handleIntent(getIntent());
        initViews();
        initPlaceholder();
        initButtons();
        initIndicator();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action removes the pointer index bits so that ACTION_DOWN compares correctly.
        int action = MotionEventCompat.getActionMasked(event);
        currentTouchX = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            downTouchX = currentTouchX;
            // Removes the queued message 0 so the page does not change under the finger.
            guideHandler.removeMessages(0);
        } else if (event.getAction() == MotionEvent.ACTION_UP && isTouching) {
            if (isSwitching) {
                return false;
            }
            // Example: down at 100, up at 150 gives -50 < -40, so the finger moved right and the
            // guide goes back a page; from page 0, (0 + 4 - 1) % 4 = 3.
            if (downTouchX - currentTouchX < -40) {
                currentIndex = (currentIndex + guideTitles.length - 1) % guideTitles.length;
            } else if (downTouchX - currentTouchX > 40) {
                currentIndex = (currentIndex + guideTitles.length + 1) % guideTitles.length;
            } else {
                // A move of 40 px or less counts as a tap, so the page stays and only the
                // automatic step is queued again.
                android.os.Message message = new android.os.Message();
                message.what = 0;
                guideHandler.sendMessageDelayed(message, 3000);
                return true;
            }
            switchPage();
            isSwitching = true;
            // The 500 ms gap covers the 300 ms fade-out and then restarts the automatic loop.
            itemImage.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isSwitching = false;
                    isTouching = false;
                    android.os.Message message = new android.os.Message();
                    message.what = 0;
                    guideHandler.sendMessageDelayed(message, 3000);
                }
            }, 500);
            return false;
        }
        // Returning true for ACTION_DOWN and moves keeps this view receiving the rest of the
        // gesture, including the UP that the swipe logic needs.
        return true;
    }


    /**
     * Empty, though onCreate still calls it between initViews and initButtons.
     */
    private void initPlaceholder() {
    }

    /**
     * This override and the lifecycle overrides below only report key presses and begin/end points
     * to the NBS monitoring agent around the super calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FunctionWizardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FunctionWizardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FunctionWizardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FunctionWizardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported before super.onStop, in the same way that onStart reports the start
        // before super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(FunctionWizardActivity.class.getName());
        super.onStop();
    }
}
