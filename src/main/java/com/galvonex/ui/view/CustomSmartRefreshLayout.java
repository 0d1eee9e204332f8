/*
 * Replaces SmartRefreshLayout's release step so the header is notified as a
 * PullToShowMsgClassHeader. overSpinner marks the state as released, animates the spinner to 0,
 * and notifies the header and the multi-purpose listener of the release. When the animation ends,
 * it enters the refreshing state, calls the refresh listener and starts the header's animation.
 */
package com.galvonex.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 自定义的SmartRefreshLayout，释放刷新时通过 PullToShowMsgClassHeader 通知头部。
 */
public class CustomSmartRefreshLayout extends SmartRefreshLayout {


    public CustomSmartRefreshLayout(Context context) {
        super(context);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void overSpinner() {
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLastOpenTime = System.currentTimeMillis();
                notifyStateChanged(RefreshState.Refreshing);
                if (mRefreshListener != null) { //刷新接口不为空，执行刷新。
                    mRefreshListener.onRefresh(CustomSmartRefreshLayout.this);
                }
                // Any non-null header must be a PullToShowMsgClassHeader, both here and in the
                // release step below, or the cast throws ClassCastException.
                if (mRefreshHeader != null) {
                    ((PullToShowMsgClassHeader) mRefreshHeader).onStartAnimator(CustomSmartRefreshLayout.this, mHeaderHeight, mHeaderExtendHeight);
                }
                if (mOnMultiPurposeListener != null) {
                    mOnMultiPurposeListener.onRefresh(CustomSmartRefreshLayout.this);
                    mOnMultiPurposeListener.onHeaderStartAnimator(mRefreshHeader, mHeaderHeight, mHeaderExtendHeight);
                }
            }
        };
        notifyStateChanged(RefreshState.RefreshReleased);// 设置状态为释放刷新
        // In both paths the release callbacks below run before the end callback: the listener is
        // attached now but fires after the animation, and when there is no animator it is called
        // directly at the end with a null animation.
        ValueAnimator animator = animSpinner(0); //回弹动画
        if (animator != null) {
            animator.addListener(listener);
        }
        if (mRefreshHeader != null) {
            ((PullToShowMsgClassHeader) mRefreshHeader).onReleased(this, mHeaderHeight, mHeaderExtendHeight);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onHeaderReleased(mRefreshHeader, mHeaderHeight, mHeaderExtendHeight);
        }
        //没有回弹动画时直接进入刷新
        if (animator == null) {
            listener.onAnimationEnd(null);
        }
    }
}
