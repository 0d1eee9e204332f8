/*
 * Shows a role picker and then an introduction panel for the role that was picked. At creation the
 * views are bound and an icon animation starts; when it ends, the dialog content is shown with its
 * own animation. A single onClick handles every click. The three role rows call showRole with 1, 2
 * or 3, which swaps the picker for the introduction, fills its texts and starts three animations.
 * The back icon returns to the picker, both close icons finish the activity, and the
 * create-company text opens company creation.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.util.ActivityIntentTools;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class PerspaceRoleDialogActivity extends Activity implements View.OnClickListener {
    ImageView closeIcon;
    RelativeLayout bossDialogLayout;
    RelativeLayout customerDialogLayout;
    RelativeLayout hrDialogLayout;
    LinearLayout roleDialogRoot;
    LinearLayout introduceRoot;
    LinearLayout dialogContentLayout;
    RelativeLayout yzjIconLayout;
    /**
     * These introduction-panel views are filled and shown by showRole.
     */
    private LinearLayout introduceLayout5;
    private TextView introduceText1;
    private TextView introduceText2;
    private TextView introduceText3;
    private TextView introduceText4;
    private TextView introduceText5;
    private ImageView introduceBackIcon;
    private ImageView introduceCloseIcon;
    private ImageView introduceIcon;
    private TextView helloText;
    private TextView createCompanyText;
    private LinearLayout introduceContentLayout;

    /**
     * The layout is made visible before the animation starts, so the animation plays on a shown
     * view.
     */
    private void playIntroduceAnim() {
        introduceContentLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_indroduce_anim);
        introduceContentLayout.startAnimation(animation);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PerspaceRoleDialogActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perspace_role_dialog);
        // initViews already starts the icon animation before these views are bound. This is fine
        // because its end handler touches only dialogContentLayout.
        initViews();
        initIntroduceViews();
        bindClickListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // The close icon id comes from the vvsdk resource class, and onClick matches it with the
        // same constant.
        closeIcon = (ImageView) findViewById(com.aldemex.vvsdk.R.id.iv_close);
        bossDialogLayout = (RelativeLayout) findViewById(R.id.rl_to_bossDialog);
        customerDialogLayout = (RelativeLayout) findViewById(R.id.rl_to_customerDialog);
        hrDialogLayout = (RelativeLayout) findViewById(R.id.rl_to_hrDialog);
        roleDialogRoot = (LinearLayout) findViewById(R.id.ll_perspace_role_dialog_root);
        introduceRoot = (LinearLayout) findViewById(R.id.ll_perspace_introduce_root);

        yzjIconLayout = (RelativeLayout) findViewById(R.id.rl_yzj_icon);
        dialogContentLayout = (LinearLayout) findViewById(R.id.ll_dialog_content);
        // Starts the first animation at once; its end listener triggers the content animation.
        playIconAnim();
    }

    private void initIntroduceViews() {
        introduceLayout5 = (LinearLayout) findViewById(R.id.ll_role_introduce5);
        introduceText1 = (TextView) findViewById(R.id.tv_perspace_role_introduce1);
        introduceText2 = (TextView) findViewById(R.id.tv_perspace_role_introduce2);
        introduceText3 = (TextView) findViewById(R.id.tv_perspace_role_introduce3);
        introduceText4 = (TextView) findViewById(R.id.tv_perspace_role_introduce4);
        introduceText5 = (TextView) findViewById(R.id.tv_perspace_role_introduce5);
        createCompanyText = (TextView) findViewById(R.id.tv_create_company);
        helloText = (TextView) findViewById(R.id.tv_type_hello);
        introduceBackIcon = (ImageView) findViewById(R.id.iv_perspace_role_introduce_back);
        introduceCloseIcon = (ImageView) findViewById(R.id.iv_perspace_role_introduce_closed);
        introduceIcon = (ImageView) findViewById(R.id.iv_perspace_introduce_icon);
        introduceContentLayout = (LinearLayout) findViewById(R.id.ll_introduce_content);
    }

    /**
     * This activity listens for all seven views, and onClick dispatches on the view id.
     */
    private void bindClickListeners() {
        closeIcon.setOnClickListener(this);
        bossDialogLayout.setOnClickListener(this);
        customerDialogLayout.setOnClickListener(this);
        hrDialogLayout.setOnClickListener(this);
        createCompanyText.setOnClickListener(this);
        introduceBackIcon.setOnClickListener(this);
        introduceCloseIcon.setOnClickListener(this);
    }

    /**
     * Hides the picker and shows the introduction before setting texts. A roleType other than 1 to
     * 3 still swaps the panels and plays the animations, but leaves the previous texts.
     */
    private void showRole(int roleType) {
        roleDialogRoot.setVisibility(View.GONE);
        introduceRoot.setVisibility(View.VISIBLE);
        switch (roleType) {
            // 1 老板 2 客户 3 hr
            case 1:
                helloText.setText(getString(R.string.contact_perspace_role_boss_hello));
                introduceText1.setText(getString(R.string.contact_perspace_role_boss_tip1));
                introduceText2.setText(getString(R.string.contact_perspace_role_boss_tip2));
                introduceText3.setText(getString(R.string.contact_perspace_role_boss_tip3));
                introduceText4.setText(getString(R.string.contact_perspace_role_boss_tip4));
                // INVISIBLE keeps the fifth row's space in the layout; only role 3 fills and shows
                // it.
                introduceLayout5.setVisibility(View.INVISIBLE);
                break;
            case 2:
                helloText.setText(getString(R.string.contact_perspace_role_customer_hello));
                introduceText1.setText(getString(R.string.contact_perspace_role_customer_tip1));
                introduceText2.setText(getString(R.string.contact_perspace_role_customer_tip2));
                introduceText3.setText(getString(R.string.contact_perspace_role_customer_tip3));
                introduceText4.setText(getString(R.string.contact_perspace_role_customer_tip4));
                introduceLayout5.setVisibility(View.INVISIBLE);
                break;
            case 3:
                helloText.setText(getString(R.string.contact_perspace_role_hr_hello));
                introduceText1.setText(getString(R.string.contact_perspace_role_hr_tip1));
                introduceText2.setText(getString(R.string.contact_perspace_role_hr_tip2));
                introduceText3.setText(getString(R.string.contact_perspace_role_hr_tip3));
                introduceText4.setText(getString(R.string.contact_perspace_role_hr_tip4));
                introduceText5.setText(getString(R.string.contact_perspace_role_hr_tip5));
                introduceLayout5.setVisibility(View.VISIBLE);
                break;
        }
        // The three animations start together without chaining, unlike the icon-then-content
        // sequence on the picker.
        playIntroIconAnim();
        playHelloAnim();
        playIntroduceAnim();
    }

    private void playIconAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_dialog_icon_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content animation starts only after the icon animation ends.
                playContentAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        yzjIconLayout.startAnimation(animation);
    }

    private void playContentAnim() {
        // The content is made visible at the same moment its animation starts.
        dialogContentLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_dialog_content_anim);
        dialogContentLayout.startAnimation(animation);
    }

    private void playHelloAnim() {
        helloText.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_introduce_hello_anim);
        helloText.startAnimation(animation);
    }

    private void playIntroIconAnim() {
        introduceIcon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_indroduce_icon_anim);
        introduceIcon.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case com.aldemex.vvsdk.R.id.iv_close:
                finish();
                break;
            case R.id.rl_to_bossDialog:
                showRole(1);
                break;
            case R.id.rl_to_customerDialog:
                showRole(2);
                break;
            case R.id.rl_to_hrDialog:
                showRole(3);
                break;
            // Back restores the picker but leaves the introduction texts as they are; picking a
            // role again rewrites them.
            case R.id.iv_perspace_role_introduce_back:
                introduceRoot.setVisibility(View.GONE);
                roleDialogRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_perspace_role_introduce_closed:
                finish();
                break;
            case R.id.tv_create_company:
                // Opens company creation with an empty first argument and a source tag. This
                // activity stays open.
                ActivityIntentTools.openCreateCompany(this, "", "PerSpace_dialog");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only add performance-agent calls around
        // the superclass behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, PerspaceRoleDialogActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PerspaceRoleDialogActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PerspaceRoleDialogActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PerspaceRoleDialogActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PerspaceRoleDialogActivity.class.getName());
        super.onStop();
    }
}
