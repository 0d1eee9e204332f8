/*
 * Shows the pull-to-refresh header in three states by switching visibility among three view
 * groups. While pulling, an arrow and text show; while refreshing, a looping Lottie animation and
 * text show; after success, an icon and text show. As a PtrUIHandler, prepare and position changes
 * pick the pulling text, refresh begin starts the refreshing state, and refresh complete shows
 * success. Every show method sets all six views, so each leaves exactly one group on screen.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.aldemex.melvenix.client.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新控件
 * 加载动画头部组件
 * <p/>
 *
 */
public class PtrV9TopLoadingHeader extends FrameLayout implements PtrUIHandler {

    /**
     * 刷新动画--当前刷新显示,利用动画进行刷新
     */
    private LottieAnimationView refreshAnimation ;
    /**
     * 刷新文字--当前刷新显示
     */
    private TextView refreshText ;
    /**
     * 箭头动画--用于当前下拉显示,下拉到了什么地方
     */
    private LottieAnimationView arrowAnimation;
    /**
     * 箭头文字--用于当前下拉显示的提示
     */
    private TextView arrowText;


    /**
     * 刷新成功的后的图标显示
     */
    private ImageView successIcon = null;

    /**
     * 刷新成功的后的上面提示显示
     */
    private TextView successText = null;


    public PtrV9TopLoadingHeader(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Success stays on screen after completion, because onUIReset does nothing; the pulling state
     * comes back only when the next pull calls onUIRefreshPrepare.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        showRefreshSuccess();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        showRefreshingText(getContext().getString(R.string.v9loading_text3));
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        showPullDownText(getContext().getString(R.string.v9loading_text1));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // The text changes only when the offset crosses mOffsetToRefresh between two frames while
        // the finger is down in prepare state. With a threshold of 100, moving from 105 to 95
        // restores v9loading_text1. Moving from 98 to 100 and then to 102 switches to
        // v9loading_text2 only on the second step, because a position equal to the threshold fails
        // the strict check.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullDownText(getContext().getString(R.string.v9loading_text1));
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullDownText(getContext().getString(R.string.v9loading_text2));
            }
        }
    }

    /**
     * 显示刷新成功
     */
    public void showRefreshSuccess(){
        // Stops the loop started by showRefreshingText before the animation view is hidden.
        refreshAnimation.cancelAnimation();
        refreshAnimation.setVisibility(GONE);
        //隐藏刷新文字
        refreshText.setVisibility(GONE);
        arrowAnimation.setVisibility(GONE);
        arrowText.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
        successText.setVisibility(VISIBLE);
        refreshAnimation.cancelAnimation();
    }

    /**
     * 初始化布局
     */
    protected void initViews() {
        // Inflating with this as root attaches the layout to the header, so view is the header
        // itself; the lookups below need the layout to contain all six ids.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v9_layout_refresh_header, this);
        //下拉动画
        arrowAnimation = view.findViewById(R.id.lt_pulldown_arrow);
        //下拉文字
        arrowText = view.findViewById(R.id.tv_pulldown_arrow);

        //刷新动画
        refreshText = view.findViewById(R.id.tv_pulldown_refresh);
        refreshAnimation = view.findViewById(R.id.lt_pulldown_refresh);

        //刷新成功图标
        successIcon = view.findViewById(R.id.iv_refresh_success);

        //刷新成功文字
        successText = view.findViewById(R.id.tv_refresh_success);

        //默认显示下拉刷新
        showPullDownText(getContext().getString(R.string.v9loading_text1));

    }

    /**
     * 显示下拉刷新文字,并且下拉刷新图标
     * @param text 提示文字
     */
    public void showPullDownText(String text){
        //刷新动画
        refreshAnimation.cancelAnimation();
        // The refresh loop is cancelled just above, so going back from a refresh leaves no
        // animation running while hidden.
        refreshAnimation.setVisibility(GONE);
        //隐藏刷新文字
        refreshText.setVisibility(GONE);
        arrowAnimation.setVisibility(VISIBLE);
        arrowText.setVisibility(VISIBLE);
        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);


        arrowText.setText(text);
    }
    /**
     * 刷新中的提示
     * @param text 提示文字
     */
    public void showRefreshingText(String text){
        //刷新动画
        refreshAnimation.setVisibility(VISIBLE);
        refreshText.setVisibility(VISIBLE);
        arrowAnimation.setVisibility(GONE);
        arrowText.setVisibility(GONE);
        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);

        refreshText.setText(text);
        // The animation file is loaded from assets each time a refresh starts, and INFINITE repeat
        // keeps it looping until showPullDownText or showRefreshSuccess cancels it.
        refreshAnimation.setAnimation("top_data.json");
        refreshAnimation.setRepeatCount(LottieDrawable.INFINITE);
        refreshAnimation.playAnimation();
    }

    /**
     * All three constructors build the views right after super, so the header is ready for
     * callbacks as soon as it exists.
     */
    public PtrV9TopLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrV9TopLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
