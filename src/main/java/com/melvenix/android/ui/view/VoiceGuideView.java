/*
 * A voice-guide overlay that walks through four steps with two avatars, and starts hidden. Avatar
 * clicks advance a small state machine: avatar1 moves step 1 to step 2, avatar2 moves step 2 to
 * step 3, and avatar1 moves step 3 to step 4. The "again" tip returns to step 1, and the ok and
 * close views dismiss the overlay. applyState sets the tips, pointers, progress rings and avatar
 * images for each step, and keeps running a shared ValueAnimator whose 0 to 1 value drives both
 * rings. Until the first click, the visuals come from the layout.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import android.animation.ValueAnimator;

@NBSInstrumented
public class VoiceGuideView extends FrameLayout implements View.OnClickListener {
    private ImageView avatar1, avatar2;
    private CircleProgressView avatar1Progress, avatar2Progress;
    private ImageView pointer1, pointer2;

    private TextView tip1, tip2, tipAgain, tipOk;
    private Context context;

    /**
     * Holds the current step. It starts at STATE_1 and changes only in onClick; dismiss does not
     * reset it.
     */
    private VoiceState state;
    /**
     * One animation instance is shared by both pointers. Each state clears it from the pointer it
     * hides.
     */
    private Animation pointerAnimation;

    private RelativeLayout person1Layout;
    private RelativeLayout person2Layout;

    /**
     * Runs back and forth endlessly from the first applyState until dismiss cancels it.
     */
    private ValueAnimator animator;

    private View space1, space2, space3;

    private enum VoiceState {
        STATE_1, STATE_2, STATE_3, STATE_4
    }

    public VoiceGuideView(Context context) {
        super(context);
        initViews(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VoiceGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        this.state = VoiceState.STATE_1;
        LayoutInflater.from(context).inflate(R.layout.voice_guide_layout, this, true);
        person1Layout = (RelativeLayout) findViewById(R.id.rl_person1);
        person2Layout = (RelativeLayout) findViewById(R.id.rl_person2);
        space1 = findViewById(R.id.v_space1);
        space2 = findViewById(R.id.v_space2);
        space3 = findViewById(R.id.v_space3);
        tip1 = (TextView) findViewById(R.id.tv_tip1);
        tip2 = (TextView) findViewById(R.id.tv_tip2);
        tipAgain = (TextView) findViewById(R.id.tv_tip_again);
        tipOk = (TextView) findViewById(R.id.tv_tip_ok);


        avatar1 = (ImageView) findViewById(R.id.iv_avatar1);
        avatar2 = (ImageView) findViewById(R.id.iv_avatar2);
        pointer1 = (ImageView) findViewById(R.id.iv_pointer1);
        pointer2 = (ImageView) findViewById(R.id.iv_pointer2);

        // Three equal spacers share the width left over after two 70 dp blocks. For example, on a
        // 1080 px screen at density 3, h is 210 and w is (1080 - 420) / 3 = 220 px.
        int screenWidth = DensityUtils.getScreenWidth(context);
        int h = DensityUtils.dip2px(context, 30 + 20 + 20);
        int w = (screenWidth - h * 2) / 3;
        space1.getLayoutParams().width = w;
        space2.getLayoutParams().width = w;
        space3.getLayoutParams().width = w;

        avatar1Progress = (CircleProgressView) findViewById(R.id.cpv_avatar1);
        avatar2Progress = (CircleProgressView) findViewById(R.id.cpv_avatar2);

        avatar1.setOnClickListener(this);
        avatar2.setOnClickListener(this);
        tipAgain.setOnClickListener(this);
        findViewById(R.id.im_close).setOnClickListener(this);
        tipOk.setOnClickListener(this);

        // Bobs a pointer vertically from -4 to 8 px every 250 ms, and reverses direction on each
        // repeat.
        pointerAnimation = new TranslateAnimation(0, 0, -4, 8);
        pointerAnimation.setRepeatCount(Animation.INFINITE);
        pointerAnimation.setRepeatMode(Animation.REVERSE);
        pointerAnimation.setDuration(250);

        animator = new ValueAnimator();
        animator.setDuration(350);
        animator.setFloatValues(0, 1f);
        animator.setStartDelay(0);
        // Animation.REVERSE and INFINITE have the same values as the ValueAnimator constants (2
        // and -1), so the value swings 0, 1, 0 every 350 ms.
        animator.setRepeatMode(Animation.REVERSE);
        animator.setRepeatCount(Animation.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                updateProgress((Float) animator.getAnimatedValue());
            }
        });

        // Starts hidden; showing the overlay is left to the caller.
        setVisibility(View.GONE);

    }

    private void applyState(VoiceState state) {
        // Restarts the animator if dismiss cancelled it, so the rings move again after the overlay
        // is reopened.
        if (!animator.isStarted()) {
            animator.start();
        }
        switch (state) {
            case STATE_1:
                tip1.setVisibility(View.VISIBLE);
                tip1.setText(R.string.voicemeeting_tip_xxxhandup);
                tip2.setVisibility(View.INVISIBLE);
                pointer1.setVisibility(View.VISIBLE);
                pointer1.startAnimation(pointerAnimation);
                pointer2.setVisibility(View.INVISIBLE);
                pointer2.clearAnimation();
                avatar1Progress.setVisibility(View.INVISIBLE);
                avatar2Progress.setVisibility(View.INVISIBLE);
                tipAgain.setVisibility(View.GONE);
                tipOk.setVisibility(View.GONE);
                avatar1.setImageResource(R.drawable.agora_female_handup);
                avatar2.setImageResource(R.drawable.agora_male_mute);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) person1Layout
                        .getLayoutParams();
                // -1 is RelativeLayout.TRUE, so step 1 pins both person blocks to the parent
                // bottom. Steps 2 and 3 keep that rule, and step 4 passes 0 to remove it.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                person1Layout.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) person2Layout
                        .getLayoutParams();
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                person2Layout.setLayoutParams(params2);
                break;
            case STATE_2:

                tip2.setVisibility(View.VISIBLE);
                tip1.setVisibility(View.INVISIBLE);
                pointer1.setVisibility(View.INVISIBLE);
                pointer1.clearAnimation();
                pointer2.setVisibility(View.VISIBLE);
                pointer2.startAnimation(pointerAnimation);

                avatar1Progress.setVisibility(View.VISIBLE);
                avatar2Progress.setVisibility(View.INVISIBLE);
                tipAgain.setVisibility(View.GONE);
                tipOk.setVisibility(View.GONE);
                avatar1.setImageResource(R.drawable.agora_female_speak);
                avatar2.setImageResource(R.drawable.agora_male_mute);
                break;
            case STATE_3:
                tip1.setVisibility(View.VISIBLE);
                tip1.setText(R.string.voicemeeting_tip_xxxnoise);
                tip2.setVisibility(View.INVISIBLE);
                pointer1.setVisibility(View.VISIBLE);
                pointer1.startAnimation(pointerAnimation);
                pointer2.setVisibility(View.INVISIBLE);
                pointer2.clearAnimation();
                avatar1Progress.setVisibility(View.VISIBLE);
                avatar2Progress.setVisibility(View.VISIBLE);
                tipAgain.setVisibility(View.GONE);
                tipOk.setVisibility(View.GONE);
                avatar1.setImageResource(R.drawable.agora_female_speak);
                avatar2.setImageResource(R.drawable.agora_male_speak);
                break;
            case STATE_4:
                tip1.setVisibility(View.INVISIBLE);
                tip2.setVisibility(View.INVISIBLE);
                pointer1.setVisibility(View.INVISIBLE);
                pointer1.clearAnimation();
                pointer2.setVisibility(View.INVISIBLE);
                pointer2.clearAnimation();

                avatar1Progress.setVisibility(View.INVISIBLE);
                avatar2Progress.setVisibility(View.VISIBLE);
                tipAgain.setVisibility(View.VISIBLE);
                tipOk.setVisibility(View.VISIBLE);
                avatar1.setImageResource(R.drawable.agora_female_mute);
                avatar2.setImageResource(R.drawable.agora_male_speak);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) person1Layout
                        .getLayoutParams();
                params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                person1Layout.setLayoutParams(params3);
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) person2Layout
                        .getLayoutParams();
                params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                person2Layout.setLayoutParams(params4);
                break;
        }
    }

    /**
     * Both rings receive the same animated fraction, paired with different fixed first and second
     * arguments.
     */
    private void updateProgress(float progress) {
        avatar1Progress.setProgress(new CircleProgressView.Progress(60, 80, progress));
        avatar2Progress.setProgress(new CircleProgressView.Progress(10, 30, progress));
    }

    /**
     * Cancels the animator, plays the out animation, hides the view, stops the pointers and then
     * notifies. The step is kept, so closing at step 4 leaves the next avatar1 click with no
     * effect.
     */
    public void dismiss() {
        animator.cancel();
        Animation out = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top_out);
        startAnimation(out);
        setVisibility(View.GONE);
        pointer1.clearAnimation();
        pointer2.clearAnimation();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // Clicks that do not match the current step are ignored; for example, tapping avatar2
        // during step 1 does nothing.
        switch (v.getId()) {
            case R.id.iv_avatar1:
                if (VoiceState.STATE_1 == state) {
                    this.state = VoiceState.STATE_2;
                    applyState(state);
                } else if (VoiceState.STATE_3 == state) {
                    this.state = VoiceState.STATE_4;
                    applyState(state);
                }
                break;
            case R.id.iv_avatar2:
                if (VoiceState.STATE_2 == state) {
                    this.state = VoiceState.STATE_3;
                    applyState(state);
                }
                break;
            case R.id.tv_tip_again:
                // Returns to step 1 from any step, and re-pins both person blocks to the bottom.
                this.state = VoiceState.STATE_1;
                applyState(state);
                break;
            case R.id.tv_tip_ok:
            case R.id.im_close:
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Null until setOnDismissListener is called; dismiss checks for null before calling it.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }
}
