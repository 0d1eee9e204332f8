// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh.layout), which no registry here serves:
// a layout of a header (a child that is a RefreshHeader) and one content view. Pulling the content
// down, where it can't scroll up any more, moves it and the header; let go past the header's height
// it refreshes (the listener is told) until finishRefresh, else it springs back.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected int mSpinner;
    protected int mHeaderHeight;
    protected int mHeaderExtendHeight;
    /** The footer's height; this stand-in has no footer (no caller turns load-more on). */
    protected int mFooterHeight;
    protected float mHeaderMaxDragRate = 2.5f;
    protected float mDragRate = 0.5f;
    protected int mReboundDuration = 250;
    protected long mLastOpenTime;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mEnableOverScrollDrag = false;
    protected boolean mHeaderHeightFixed;
    protected RefreshHeader mRefreshHeader;
    protected View mRefreshContent;
    protected OnRefreshListener mRefreshListener;
    protected OnMultiPurposeListener mOnMultiPurposeListener;
    protected RefreshState mState = RefreshState.None;
    protected RefreshKernel mKernel = new RefreshKernelImpl();
    protected ValueAnimator reboundAnimator;
    protected int mHeaderBackgroundColor;
    protected final Paint mPaint = new Paint();
    private final int mTouchSlop;
    private float mTouchY;
    private float mDragStartY;
    private boolean mIsBeingDragged;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = DensityUtil.dp2px(100);
        mHeaderExtendHeight = (int) (mHeaderHeight * (mHeaderMaxDragRate - 1));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderExtendHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            LayoutParams lp = header.getLayoutParams();
            int headerSpec;
            if (lp != null && lp.height > 0) {
                headerSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (!mHeaderHeightFixed) {
                headerSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                headerSpec = MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY);
            }
            header.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), headerSpec);
            int measured = header.getMeasuredHeight();
            if (!mHeaderHeightFixed && measured > 0 && measured != mHeaderHeight) {
                mHeaderHeight = measured;
                mHeaderExtendHeight = (int) (mHeaderHeight * (mHeaderMaxDragRate - 1));
                mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderExtendHeight);
            }
        }
        if (mRefreshContent != null) {
            mRefreshContent.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mRefreshContent != null) {
            int contentTop = top + (isHeaderFixed() ? 0 : mSpinner);
            if (mRefreshHeader != null && mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                contentTop = top + mSpinner;
            }
            mRefreshContent.layout(left, contentTop, left + mRefreshContent.getMeasuredWidth(),
                    contentTop + mRefreshContent.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            SpinnerStyle style = mRefreshHeader.getSpinnerStyle();
            int headerTop;
            int headerHeight = header.getMeasuredHeight();
            if (style == SpinnerStyle.FixedBehind || style == SpinnerStyle.FixedFront) {
                headerTop = top;
            } else if (style == SpinnerStyle.Scale || style == SpinnerStyle.MatchLayout) {
                headerTop = top;
                headerHeight = Math.max(0, mSpinner);
            } else {
                headerTop = top + mSpinner - headerHeight;
            }
            header.layout(left, headerTop, left + header.getMeasuredWidth(), headerTop + headerHeight);
            if (style == SpinnerStyle.FixedBehind) {
                header.setVisibility(mSpinner > 0 ? VISIBLE : INVISIBLE);
            }
        }
    }

    private boolean isHeaderFixed() {
        return mRefreshHeader != null && mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedFront;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mHeaderBackgroundColor != 0 && mSpinner > 0) {
            mPaint.setColor(mHeaderBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner, mPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableRefresh || mRefreshContent == null || mState.isOpening()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                if (dy > mTouchSlop && !mRefreshContent.canScrollVertically(-1)) {
                    mIsBeingDragged = true;
                    mDragStartY = mTouchY + mTouchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) {
            return mEnableRefresh && ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = Math.max(0, ev.getY() - mDragStartY) * mDragRate;
                moveSpinner((int) Math.min(pulled, mHeaderHeight + mHeaderExtendHeight), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mState == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    overSpinner();
                } else {
                    if (mState.isDragging()) {
                        notifyStateChanged(RefreshState.PullDownCanceled);
                    }
                    ValueAnimator back = animSpinner(0);
                    if (back != null) {
                        back.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                notifyStateChanged(RefreshState.None);
                            }
                        });
                    } else {
                        notifyStateChanged(RefreshState.None);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the content and header to this offset, telling the header. */
    protected void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        float percent = mHeaderHeight == 0 ? 0 : 1f * spinner / mHeaderHeight;
        if (isDragging) {
            if (spinner >= mHeaderHeight && mState != RefreshState.ReleaseToRefresh) {
                notifyStateChanged(RefreshState.ReleaseToRefresh);
            } else if (spinner < mHeaderHeight && mState != RefreshState.PullDownToRefresh) {
                notifyStateChanged(RefreshState.PullDownToRefresh);
            }
        }
        if (mRefreshHeader != null) {
            if (isDragging) {
                mRefreshHeader.onPulling(percent, spinner, mHeaderHeight, mHeaderExtendHeight);
            } else {
                mRefreshHeader.onReleasing(percent, spinner, mHeaderHeight, mHeaderExtendHeight);
            }
        }
        if (mOnMultiPurposeListener != null) {
            if (isDragging) {
                mOnMultiPurposeListener.onHeaderPulling(mRefreshHeader, percent, spinner, mHeaderHeight, mHeaderExtendHeight);
            } else {
                mOnMultiPurposeListener.onHeaderReleasing(mRefreshHeader, percent, spinner, mHeaderHeight, mHeaderExtendHeight);
            }
        }
        requestLayout();
        invalidate();
    }

    /** Animates the offset to endSpinner; returns the animator, or null when already there. */
    protected ValueAnimator animSpinner(int endSpinner) {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
            reboundAnimator = null;
        }
        if (mSpinner == endSpinner) {
            return null;
        }
        reboundAnimator = ValueAnimator.ofInt(mSpinner, endSpinner);
        reboundAnimator.setDuration(mReboundDuration);
        reboundAnimator.setInterpolator(new DecelerateInterpolator());
        reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((int) animation.getAnimatedValue(), false);
            }
        });
        reboundAnimator.start();
        return reboundAnimator;
    }

    /** Let go past the header's height: springs back to it and starts the refresh. */
    protected void overSpinner() {
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRefreshing();
            }
        };
        notifyStateChanged(RefreshState.RefreshReleased);
        ValueAnimator animator = animSpinner(mHeaderHeight);
        if (animator != null) {
            animator.addListener(listener);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, mHeaderExtendHeight);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onHeaderReleased(mRefreshHeader, mHeaderHeight, mHeaderExtendHeight);
        }
        if (animator == null) {
            startRefreshing();
        }
    }

    private void startRefreshing() {
        mLastOpenTime = System.currentTimeMillis();
        notifyStateChanged(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderExtendHeight);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onRefresh(this);
            mOnMultiPurposeListener.onHeaderStartAnimator(mRefreshHeader, mHeaderHeight, mHeaderExtendHeight);
        }
    }

    protected void notifyStateChanged(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onStateChanged(this, oldState, state);
        }
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = DensityUtil.dp2px(dp);
        mHeaderExtendHeight = (int) (mHeaderHeight * (mHeaderMaxDragRate - 1));
        mHeaderHeightFixed = true;
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderExtendHeight);
        }
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        mFooterHeight = DensityUtil.dp2px(dp);
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        mHeaderExtendHeight = (int) (mHeaderHeight * Math.max(0, rate - 1));
        if (mRefreshHeader != null) {
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderExtendHeight);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** This stand-in has no footer: the flag is kept, and nothing loads more. */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        if (header != null) {
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            header.onInitialized(mKernel, mHeaderHeight, mHeaderExtendHeight);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        long passed = System.currentTimeMillis() - mLastOpenTime;
        return finishRefresh((int) Math.max(0, Math.min(300, 300 - passed)), true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        long passed = System.currentTimeMillis() - mLastOpenTime;
        return finishRefresh(success ? (int) Math.max(0, Math.min(300, 300 - passed)) : 0, success);
    }

    /** After delayed ms the header is told the refresh is over, then closes. */
    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased) {
                    return;
                }
                int stay = mRefreshHeader != null ? mRefreshHeader.onFinish(SmartRefreshLayout.this, success) : 0;
                if (mOnMultiPurposeListener != null) {
                    mOnMultiPurposeListener.onHeaderFinish(mRefreshHeader, success);
                }
                notifyStateChanged(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ValueAnimator close = animSpinner(0);
                        if (close != null) {
                            close.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    notifyStateChanged(RefreshState.None);
                                }
                            });
                        } else {
                            notifyStateChanged(RefreshState.None);
                        }
                    }
                }, Math.max(0, stay));
            }
        }, Math.max(0, delayed));
        return this;
    }

    /** Opens the header and refreshes, as if pulled; false when refreshing is off or running. */
    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        notifyStateChanged(RefreshState.PullDownToRefresh);
        overSpinner();
        return true;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    /** What the header may ask of this layout. */
    public class RefreshKernelImpl implements RefreshKernel {

        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            notifyStateChanged(state);
            return this;
        }

        @Override
        public ValueAnimator animSpinner(int endSpinner) {
            return SmartRefreshLayout.this.animSpinner(endSpinner);
        }

        @Override
        public RefreshKernel requestDrawBackgroundForHeader(int backgroundColor) {
            mHeaderBackgroundColor = backgroundColor;
            invalidate();
            return this;
        }
    }
}
