/*
 * Adapts the pull-to-refresh header transformer to older platforms. Each override compares the
 * running SDK level with the superclass's minimum level and simply delegates on newer platforms.
 * Below that level, action bar background, size and title style are read from the
 * SherlockActionBar and SherlockTheme styleables, and the header is shown and hidden with fades
 * loaded in onViewCreated. Hiding relies on AnimationCallback to make the header GONE and call
 * onReset once the fade-out ends, so onViewCreated must run before showHeaderView or
 * hideHeaderView for the fades to apply.
 */
package com.melvenix.android.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvenix.lib.R;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;

public class AbsDefaultHeaderTransformer extends DefaultHeaderTransformer {
    private Animation mHeaderInAnimation;
    private Animation mHeaderOutAnimation;

    /**
     * Attached only to the fade-out, so the end of its animation marks the moment a hide
     * completes.
     */
    class AnimationCallback implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        AnimationCallback() {
        }

        public void onAnimationEnd(Animation animation) {
            // The identity check keeps the end of any other animation, such as the fade-in, from
            // hiding the header.
            if (animation == AbsDefaultHeaderTransformer.this.mHeaderOutAnimation) {
                View headerView = AbsDefaultHeaderTransformer.this.getHeaderView();
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
                AbsDefaultHeaderTransformer.this.onReset();
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    public AbsDefaultHeaderTransformer() {
    }

    public void onViewCreated(Activity activity, View headerView) {
        super.onViewCreated(activity, headerView);
        this.mHeaderInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        this.mHeaderOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        if (this.mHeaderOutAnimation != null || this.mHeaderInAnimation != null) {
            AnimationCallback callback = new AnimationCallback();
            // The listener goes only on the fade-out, because showing needs no work after its
            // animation ends.
            if (this.mHeaderOutAnimation != null) {
                this.mHeaderOutAnimation.setAnimationListener(callback);
            }
        }
    }

    protected Drawable getActionBarBackground(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarBackground(context);
        }
        // The drawable is read at index 0 of the style that the actionBarStyle theme attribute
        // points to, and the array is recycled in finally even if the read throws.
        TypedArray a = obtainStyledAttrsFromThemeAttr(context, R.attr.actionBarStyle, com.melvenix.client.R.styleable.SherlockActionBar);
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    protected int getActionBarSize(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarSize(context);
        }
        TypedArray a = context.obtainStyledAttributes(com.melvenix.client.R.styleable.SherlockTheme);
        try {
            // Returns 0 pixels when the theme does not define the attribute at index 7.
            return a.getDimensionPixelSize(7, 0);
        } finally {
            a.recycle();
        }
    }

    protected int getActionBarTitleStyle(Context context) {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.getActionBarTitleStyle(context);
        }
        TypedArray a = obtainStyledAttrsFromThemeAttr(context, R.attr.actionBarStyle, com.melvenix.client.R.styleable.SherlockActionBar);
        try {
            // Returns 0, which is not a valid resource id, when the style lacks the attribute at
            // index 5.
            return a.getResourceId(5, 0);
        } finally {
            a.recycle();
        }
    }

    public boolean showHeaderView() {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.showHeaderView();
        }
        View headerView = getHeaderView();
        // 0 is View.VISIBLE, so a header that is already visible, or missing, yields false and no
        // animation starts.
        boolean changeVis = headerView != null && headerView.getVisibility() != 0;
        if (changeVis) {
            if (this.mHeaderInAnimation != null) {
                headerView.startAnimation(this.mHeaderInAnimation);
            }
            // Visibility changes at once, and the fade-in plays over a view that is already
            // visible.
            headerView.setVisibility(View.VISIBLE);
        }
        return changeVis;
    }

    public boolean hideHeaderView() {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            return super.hideHeaderView();
        }
        View headerView = getHeaderView();
        // 8 is View.GONE. With a fade-out, the GONE state and onReset wait for
        // AnimationCallback.onAnimationEnd; without one they happen here immediately. Both paths
        // end in the same state.
        boolean changeVis = headerView != null && headerView.getVisibility() != 8;
        if (changeVis) {
            if (this.mHeaderOutAnimation != null) {
                headerView.startAnimation(this.mHeaderOutAnimation);
            } else {
                headerView.setVisibility(View.GONE);
                onReset();
            }
        }
        return changeVis;
    }

    public void onRefreshMinimized() {
        if (Build.VERSION.SDK_INT >= super.getMinimumApiLevel()) {
            super.onRefreshMinimized();
            return;
        }
        // If the header has no ptr_content child, nothing changes.
        View contentLayout = getHeaderView().findViewById(R.id.ptr_content);
        if (contentLayout != null) {
            contentLayout.startAnimation(AnimationUtils.loadAnimation(contentLayout.getContext(), R.anim.fade_out));
            // INVISIBLE rather than GONE keeps the content's space in the header layout.
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns 7 to callers that ask this class, but the version checks above read the superclass
     * value instead.
     */
    protected int getMinimumApiLevel() {
        return 7;
    }
}
