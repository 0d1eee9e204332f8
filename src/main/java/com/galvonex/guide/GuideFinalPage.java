/*
 * Controls the closing guide page. It looks up its views from the activity, slides the page
 * sideways while the swipe helper reports position 3, fades it out on request, and replays a
 * staggered entrance of the close button, title and open button. setScreenHeight should run before
 * playEntrance, because the slide distances are scaled by that height.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.aldemex.melvenix.client.R;

public class GuideFinalPage extends GuideBase {
    private View finalView;

    private View closeButton;
    private View titleText;
    private View openButton;
    private View againButton;

    private int screenHeight;
    private Activity activity;

    public GuideFinalPage(Activity activity) {
        this.activity = activity;
        findViews();
    }

    /**
     * Builds one half of a view's entrance. One option is a 1200 ms fade from 0 to 1 that makes
     * the view visible only when it starts, so the view stays hidden through its delay. The other
     * is a 1200 ms slide from translation times ratio up to 0.
     */
    private ObjectAnimator createEntryAnimator(final View view, float translation, long startDelay, float ratio, boolean isAlpha) {
        if (isAlpha) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(1200);
            alpha.setStartDelay(startDelay);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
            return alpha;
        }
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", translation * ratio, 0).setDuration(1200);
        translate.setStartDelay(startDelay);
        return translate;
    }

    /**
     * Must run after the activity's layout is set; otherwise findViewById finds nothing and later
     * calls on these fields fail.
     */
    private void findViews() {
        finalView = activity.findViewById(R.id.act_guide_final);
        closeButton = activity.findViewById(R.id.act_guide_final_x);
        titleText = activity.findViewById(R.id.act_guide_final_text);
        openButton = activity.findViewById(R.id.act_guide_final_open);
        againButton = activity.findViewById(R.id.act_guide_final_again);
    }

    public void bindSwipe(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.OnPageScrollListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset) {
                // Scroll events for other positions, or any that arrive while the page is not
                // active, leave the page where it is. The offset is applied as a raw horizontal
                // translation.
                if (position != 3 || !isActive()) {
                    return;
                }
                finalView.setTranslationX(positionOffset);
            }
        });
    }

    public void fadeOut() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(finalView, "alpha", 1f, 0f).setDuration(200);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden rather than removed, so playEntrance can show it again; playEntrance also
                // restores the alpha that this animation leaves at 0.
                finalView.setVisibility(View.INVISIBLE);
            }
        });
        alpha.start();
    }

    public void setAgainClickListener(View.OnClickListener listener) {
        againButton.setOnClickListener(listener);
    }

    public void setOpenClickListener(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void playEntrance() {
        finalView.setTranslationX(0);
        finalView.setAlpha(1);
        closeButton.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        openButton.setVisibility(View.INVISIBLE);
        finalView.setVisibility(View.VISIBLE);
        // With screenHeight 1334 the ratio is 2, so the title starts 152 px low. If the height was
        // never set, the ratio is 0 and the views only fade in.
        float ratio = screenHeight / 667f;
        AnimatorSet animatorSet = new AnimatorSet();
        // Each view gets a slide and a fade with the same delay, staggered at 0, 200 and 400 ms
        // from top to bottom.
        animatorSet.playTogether(
                createEntryAnimator(closeButton, 40f, 0, ratio, false),
                createEntryAnimator(closeButton, 40f, 0, ratio, true),
                createEntryAnimator(titleText, 76f, 200, ratio, false),
                createEntryAnimator(titleText, 76f, 200, ratio, true),
                createEntryAnimator(openButton, 40f, 400, ratio, false),
                createEntryAnimator(openButton, 40f, 400, ratio, true)
        );
        animatorSet.start();
    }
}
