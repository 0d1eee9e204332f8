/*
 * Starts staggered view animations for the login and register forms. Each method loads animation
 * resources from the app context and gives every view its own Animation with a growing start
 * offset, so rows appear one after another with the button last. The singleton holds no state, so
 * calls affect each other only through the views they touch. The sliding and margin methods work
 * as a pair: slideInViewsWithOffset moves a top view and then keeps the shift as a top margin, and
 * resetMargins zeroes that margin and fades the two companion layouts in.
 */
package com.galvonex.account.login.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MediaUtils;
import com.aldemex.melvenix.client.R;

public class LoginAnimator {

    /**
     * Lazily created single instance; the class has no other fields, so sharing it carries no
     * state between callers.
     */
    private static LoginAnimator instance;

    private LoginAnimator(){
    }

    /**
     * Creation is guarded by a lock on the class object, so concurrent first calls build only one
     * instance.
     */
    public static LoginAnimator getInstance() {
        synchronized (LoginAnimator.class){
            if(instance == null){
                instance = new LoginAnimator();
            }
        }
        return instance;
    }

    /**
     * Description at 0 ms, the three rows and the extra view at 300, 600, 900 and 1200 ms, then
     * the button with its own resource at 1500 ms. A fresh Animation is loaded for each view
     * because setStartOffset changes the object itself, and one shared instance would leave every
     * view with the last offset set. Always returns true; a null argument throws when its
     * startAnimation is called.
     */
    public  boolean animateFormIn(TextView desTV,LinearLayout netURLItem,LinearLayout realEnameItem,
                                  View testIsPrivateView,LinearLayout envItem,Button loginBtn
                                  ) {

        desTV.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode));

        Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(300);
        netURLItem.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(600);
        realEnameItem.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(900);
        testIsPrivateView.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(1200);
        envItem.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_btn);
        animation.setStartOffset(1500);
        loginBtn.startAnimation(animation);

        return true;
    }

    /**
     * Same sequence without the extra view, so the environment row moves up to 900 ms and the
     * button to 1200 ms. With these exact parameter types Java picks this overload over the
     * View-based one of the same name, while calls made with plain View references go to the
     * null-skipping version below.
     */
    public  boolean animateFormInNoExtra(TextView desTV,LinearLayout netURLItem,LinearLayout realEnameItem,
                                  LinearLayout envItem,Button loginBtn
                                  ) {

        desTV.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode));

        Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(300);
        netURLItem.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(600);
        realEnameItem.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(900);
        envItem.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_btn);
        animation.setStartOffset(1200);
        loginBtn.startAnimation(animation);

        return true;
    }

    /**
     * 跳到非首页，文字排版，按钮
     * @param desTV
     * @param diverseItem   输入账号密码、验证码
     * @param loginBtn
     */
    public void animateTextAndButton(TextView desTV,LinearLayout diverseItem,Button loginBtn
    ) {

        // Text at 0 ms, the input block at 300 ms, then the button at 600 ms, using the common row
        // animation rather than the button resource.
        desTV.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode));

        Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(300);
        diverseItem.startAnimation(animation);


        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(600);
        loginBtn.startAnimation(animation);

    }

    /**
     * 由于动画执行的时候，layout_marginTop。bottom也是改变的，设置成动画执行之前的margin
     */
    public void resetMargins(View view,View visiLayout,View vanishLayout){
        // Zeroes all four margins of a LinearLayout or RelativeLayout, undoing the top margin that
        // slideInViewsWithOffset sets when its slide ends; other view types keep their margins.
        // The cast requires the parent to have given the view MarginLayoutParams.
        if(view instanceof LinearLayout) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0,  0,0, 0);
            view.setLayoutParams(layoutParams);
        } else if(view instanceof RelativeLayout) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
        }
        if(visiLayout != null) {
            // Each companion layout fades from alpha 0 to 1 over 200 ms, and a null layout is
            // skipped; startNow sets the start time to the current time so the fade begins at
            // once.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            visiLayout.startAnimation(alphaAnimation);
            alphaAnimation.startNow();
        }
        if(vanishLayout != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            vanishLayout.startAnimation(alphaAnimation);
            alphaAnimation.startNow();
        }
    }

    /**
     * Uses -40 dp for both the slide distance and the final top margin.
     */
    public void slideInViews(View top, View visiLayout, View vanishLayout){
        slideInViewsWithOffset(top,visiLayout,vanishLayout,-40,-40);
    }

    /**
     * Slides top vertically by offsetXinDp converted to pixels over 200 ms. Because fillAfter is
     * false, the view would return to its old place at the end. The end listener keeps the shift
     * by replacing the animation and setting the top margin to offsetYinDp in pixels. With the
     * default -40 and -40, the view moves up 40 dp and ends with a -40 dp top margin.
     */
    public void slideInViewsWithOffset(final View top, View visiLayout, View vanishLayout, final int offsetXinDp, final int offsetYinDp){
        // With shareInterpolator true, the set's interpolator is used for its children; the set
        // holds only this one translation.
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, MediaUtils.dpToPx(AppUtils.getAppContext(),offsetXinDp));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A zero-distance translation replaces the finished set on the view before the
                // margin takes over the offset.
                TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, 0f);
                top.setAnimation(translateAnimation);
                // Only LinearLayout and RelativeLayout get the margin; any other view type ends
                // the slide back at its original position.
                if(top instanceof LinearLayout) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                    layoutParams.setMargins(0, MediaUtils.dpToPx(AppUtils.getAppContext(), offsetYinDp), 0, 0);
                    top.setLayoutParams(layoutParams);
                }else if(top instanceof RelativeLayout){
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                    layoutParams.setMargins(0, MediaUtils.dpToPx(AppUtils.getAppContext(), offsetYinDp), 0, 0);
                    top.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(false);
        set.addAnimation(translateAnimation);

        top.startAnimation(set);
        set.startNow();

        // Companion layouts get the alpha resource only while VISIBLE; hidden or null ones are
        // left untouched.
        if(visiLayout != null && visiLayout.getVisibility() == View.VISIBLE) {
            visiLayout.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_alpha0));
        }
        if(vanishLayout != null  && vanishLayout.getVisibility() == View.VISIBLE) {
            vanishLayout.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_alpha0));
        }
    }


    /**
     * 左下角input切换的动画
     * @param diverseItem
     * @param realEname
     * @param mobile
     * @param inputItem
     * @param loginBtn
     */
    public void animateLoginColumn(LinearLayout diverseItem,TextView realEname,LinearLayout mobile,
            LinearLayout inputItem,Button loginBtn) {


        // Block at 0 ms, then the name text, mobile row and input row at 300, 600 and 900 ms, then
        // the button resource at 1200 ms.
        Animation animation = null;
        diverseItem.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode));
        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(300);
        realEname.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(600);
        mobile.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(900);
        inputItem.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_btn);
        animation.setStartOffset(1200);
        loginBtn.startAnimation(animation);

    }

    /**
     * The login form coming in row by row (brand text, phone row, password row, extra options),
     * 300 ms apart, then the button; a null row is skipped.
     */
    public void animateFormInNoExtra(View title, View phoneRow, View passwordRow, View extraRow, View button) {
        // Null rows are dropped before offsets are assigned, so the remaining rows stay 300 ms
        // apart with no gap.
        animateRowsThenButton(button, title, phoneRow, passwordRow, extraRow);
    }

    /**
     * The register form: title, account row, password row, resend text and policy row, then the
     * button.
     */
    public void animateLoginColumn(View title, View accountRow, View passwordRow, View resendRow,
                                   View policyRow, View button) {
        // When no argument is null, the five rows play at 0 to 1200 ms and the button at 1500 ms.
        animateRowsThenButton(button, title, accountRow, passwordRow, resendRow, policyRow);
    }

    /**
     * Each non-null row gets the common animation at the current offset, and the offset grows by
     * 300 ms only when a row is used; the button then takes the next offset. Example: title,
     * phone, null, extra gives 0, 300, 600, and the button gets 900. If all rows are null, the
     * button starts at 0 ms, and a null button is skipped.
     */
    private void animateRowsThenButton(View button, View... rows) {
        int offset = 0;
        for (View row : rows) {
            if (row == null) {
                continue;
            }
            Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(offset);
            row.startAnimation(animation);
            offset += 300;
        }
        if (button != null) {
            Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_btn);
            animation.setStartOffset(offset);
            button.startAnimation(animation);
        }
    }

    /**
     * The circles start at 0, 500, 800 and 300 ms, so circle4 begins before circle2 and circle3:
     * the offsets set the order, not the parameter order.
     */
    public void animateTopCircles(ImageView circle1,ImageView circle2,ImageView circle3,ImageView circle4) {
        Animation animation = null;
        circle1.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_top_circles));
        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_top_circles);
        animation.setStartOffset(500);
        circle2.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_top_circles);
        animation.setStartOffset(800);
        circle3.startAnimation(animation);

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_top_circles);
        animation.setStartOffset(300);
        circle4.startAnimation(animation);
    }

    /**
     * 依次播放各组动画；group3 只在不为空且 group2 可见时播放，否则 group4 提前播放。
     * @param group1
     * @param group2
     * @param group3
     * @param group4
     */
    public void animateStaggeredThree( View group1, View group2, View group3,View group4) {
        group1.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode));

        Animation animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(300);
        group2.startAnimation(animation);

        // When group3 is skipped, group4 moves from 900 to 600 ms, so the sequence has no empty
        // 300 ms step; group1, group2 and group4 must not be null.
        if(group3 != null && group2.getVisibility() == View.VISIBLE){
            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(600);
            group3.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(900);
            group4.startAnimation(animation);
        }else{
            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(600);
            group4.startAnimation(animation);
        }
    }

    /**
     * With group3 shown, groups 1 to 5 start at 0, 300, 600, 900 and 1200 ms. Without it, group5
     * plays at 600 ms and group4 at 900 ms, so group5 comes before group4.
     */
    public void animateStaggeredFour( View group1, View group2, View group3,View group4,View group5) {
        Animation animation;
        group1.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode));

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(300);
        group2.startAnimation(animation);

        if(group3 != null && group2.getVisibility() == View.VISIBLE){
            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(600);
            group3.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(900);
            group4.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(1200);
            group5.startAnimation(animation);
        }else{
            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(600);
            group5.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(900);
            group4.startAnimation(animation);
        }
    }

    /**
     * 线面2个group不确定好像没有显示，最后一个goup是个button  3个group
     * @param group1
     * @param group2
     * @param group3
     * @param group4
     */
    public void animateStaggeredWithButton( View group1, View group2, View group3,View group4) {
        Animation animation;
        group1.startAnimation(AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode));

        animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
        animation.setStartOffset(300);
        group2.startAnimation(animation);

        // The last view always gets the button resource, at 900 ms after a shown group3 or at 600
        // ms when group3 is skipped.
        if(group3 != null && group2.getVisibility() == View.VISIBLE){
            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_common_checkcode);
            animation.setStartOffset(600);
            group3.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_btn);
            animation.setStartOffset(900);
            group4.startAnimation(animation);
        }else{
            animation = AnimationUtils.loadAnimation(AppUtils.getAppContext(), R.anim.anim_contact_login_btn);
            animation.setStartOffset(600);
            group4.startAnimation(animation);
        }
    }

}
