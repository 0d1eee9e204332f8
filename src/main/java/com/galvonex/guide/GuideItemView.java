/*
 * Describes one animated element of the guide screen through chained setters, then builds its view
 * once in createView. The view is a Lottie animation, a plain drawable, or an image loaded through
 * ImageLoaderUtils. Margins and sizes are divided by ratios that all items share, derived from the
 * statically set base dimensions. Swipe offsets move the view sideways unless a SwipeFadeListener
 * consumes them. setPlaying starts or rewinds a Lottie animation unless a PlayStateInterceptor
 * consumes the change.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.image.ImageLoaderUtils;

public class GuideItemView {

    /**
     * Shared by every item and computed lazily on first use. setBaseWidth and setBaseHeight must
     * be called before any view is created, because a positive ratio is cached and later base
     * changes are ignored.
     */
    private static float widthRatio = -1;
    private static float heightRatio = -1;
    private static float baseWidth = -1;
    private static float baseHeight = -1;

    private static float getWidthRatio() {
        if (widthRatio <= 0) {
            // For example, baseWidth 367 gives a ratio of 2, which halves each value divided by
            // it. While baseWidth is still -1 the result is negative, so it is not cached.
            widthRatio = 734 / baseWidth;
        }
        return widthRatio;
    }

    /**
     * Cached on the first call from the current slideOffset, so calling setSlideOffset after the
     * first swipe has no effect. For example, slideOffset 75 over design width 375 gives 0.2.
     */
    private float getSlideRatio() {
        if (slideRatio < 0) {
            slideRatio = slideOffset / designWidth;
        }
        return slideRatio;
    }

    /**
     * Cached the same way as the slide ratio, from translateRange at the first rightward swipe.
     */
    private float getTranslateRatio() {
        if (translateRatio < 0) {
            translateRatio = translateRange / designWidth;
        }
        return translateRatio;
    }

    public static float getHeightRatio() {
        if (heightRatio <= 0) {
            heightRatio = 750 / baseHeight;
        }
        return heightRatio;
    }

    public static void setBaseWidth(float width) {
        baseWidth = width;
    }

    public static void setBaseHeight(float height) {
        baseHeight = height;
    }

    private View view;
    private String lottieFile;
    private Animator.AnimatorListener animatorListener;
    /**
     * 0 loads the drawable through ImageLoaderUtils, 1 sets it as a resource directly, and 2 plays
     * the Lottie file. Whichever of useResourceMode or setLottieFile ran last wins.
     */
    private int mode = 0;
    private float topMargin;
    private float leftMargin;
    private float width;
    private float height;
    @DrawableRes
    private int drawableRes;
    private float slideOffset;
    private float translateRange;
    private SwipeFadeListener swipeListener;
    private PlayStateInterceptor playStateInterceptor;
    private boolean playing;
    private float designWidth = 375;
    private float slideRatio = -1;
    private float translateRatio = -1;

    public GuideItemView setTopMargin(float topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public GuideItemView setWidth(float width) {
        this.width = width;
        return this;
    }

    public void showView() {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public AnimationDrawable getAnimationDrawable() {
        // Only valid in the image modes and when the drawable is an AnimationDrawable; otherwise
        // the cast throws.
        return (AnimationDrawable) getImageView().getDrawable();
    }

    public float getDesignWidth() {
        return designWidth;
    }

    public ImageView getImageView() {
        return (ImageView) view;
    }

    public LottieAnimationView getLottieView() {
        return (LottieAnimationView) view;
    }

    public View getView() {
        return view;
    }

    public void hideView() {
        if (view != null) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires createView first. With a ratio of 0.2, an offset of 500 moves the view 100 px. A
     * fade listener that returns true takes over, and the view is left untranslated.
     */
    public void translateLeft(float offsetPixels) {
        showView();
        if (swipeListener != null && swipeListener.onFadeInProgress(offsetPixels)) {
            return;
        }
        view.setTranslationX(offsetPixels * getSlideRatio());
    }

    @SuppressLint("ResourceType")
    public View createView(Context context) {
        // The view is built once; later calls return the same instance and ignore any setter
        // changes.
        if (view == null) {
            if (mode == 2) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Values are floored after division by the shared ratios, so a margin of 100 with
                // a ratio of 2 becomes 50 px.
                layoutParams.topMargin = (int) Math.floor(topMargin / getWidthRatio());
                layoutParams.leftMargin = (int) Math.floor(leftMargin / getHeightRatio());
                // A zero width or height keeps the match-parent size.
                if (width != 0) {
                    layoutParams.width = (int) Math.floor(width / getHeightRatio());
                }
                if (height != 0) {
                    layoutParams.height = (int) Math.floor(height / getWidthRatio());
                }
                view = new LottieAnimationView(context);
                view.setLayoutParams(layoutParams);
                // Images the animation refers to are read from the images/ asset folder, and
                // lottieFile is given without its .json extension.
                getLottieView().setImageAssetsFolder("images/");
                getLottieView().setAnimation(lottieFile + ".json");
                if (animatorListener != null) {
                    getLottieView().addAnimatorListener(animatorListener);
                }
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) Math.floor(topMargin / getWidthRatio());
                layoutParams.leftMargin = (int) Math.floor(leftMargin / getHeightRatio());
                if (width != 0) {
                    layoutParams.width = (int) Math.floor(width / getHeightRatio());
                }
                view = new ImageView(context);
                view.setLayoutParams(layoutParams);
                // With adjustViewBounds and a WRAP_CONTENT height, the image height follows the
                // image's aspect ratio at the chosen width.
                getImageView().setAdjustViewBounds(true);
                if (mode == 1) {
                    getImageView().setImageResource(drawableRes);
                } else {
                    ImageLoaderUtils
                            .loadResourceImage(view.getContext(), drawableRes, getImageView());
                }
            }
            // New views start hidden; the first swipe or showView makes them visible.
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public void translateRight(float offsetPixels) {
        showView();
        if (swipeListener != null && swipeListener.onFadeOutProgress(offsetPixels)) {
            return;
        }
        // Uses the translate ratio rather than the slide ratio, so rightward and leftward motion
        // can scale differently.
        view.setTranslationX(offsetPixels * getTranslateRatio());
    }

    public GuideItemView setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
        return this;
    }

    public GuideItemView useResourceMode() {
        mode = 1;
        return this;
    }

    public GuideItemView setHeight(float height) {
        this.height = height;
        return this;
    }

    public GuideItemView setSlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
        return this;
    }

    public GuideItemView setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public GuideItemView setLottieFile(String lottieFile) {
        this.lottieFile = lottieFile;
        mode = 2;
        return this;
    }

    public GuideItemView setSwipeListener(SwipeFadeListener swipeListener) {
        this.swipeListener = swipeListener;
        return this;
    }

    public GuideItemView setPlayStateInterceptor(PlayStateInterceptor playStateInterceptor) {
        this.playStateInterceptor = playStateInterceptor;
        return this;
    }

    public GuideItemView setTranslateRange(float translateRange) {
        this.translateRange = translateRange;
        return this;
    }

    public GuideItemView setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    public void setPlaying(boolean playing) {
        // Repeated calls with the same state do nothing, so the interceptor only sees real
        // changes. The new state is stored even when the interceptor consumes it.
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        if (playStateInterceptor != null && playStateInterceptor.onPlayingChanged(playing)) {
            return;
        }
        if (mode == 2) {
            if (this.playing) {
                getLottieView().playAnimation();
            } else {
                // Stopping also rewinds to the first frame, so the next play starts from the
                // beginning. Modes other than Lottie only record the state.
                getLottieView().cancelAnimation();
                getLottieView().setProgress(0);
            }
        }
    }

    public interface SwipeFadeListener {
        boolean onFadeInProgress(float offset);

        boolean onFadeOutProgress(float offset);
    }

    public interface PlayStateInterceptor {
        boolean onPlayingChanged(boolean playing);
    }
}
