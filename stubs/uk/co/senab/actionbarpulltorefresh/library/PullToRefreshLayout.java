// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh.library), which no registry here serves:
// a layout whose pullable children, pulled down from their top, show a header over the layout's
// top edge; pulled far enough (the options' distance of the layout's height) it refreshes, on
// letting go or at once, until setRefreshComplete.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private Activity mActivity;
    private Options mOptions = new Options();
    private HeaderTransformer mHeaderTransformer;
    private View mHeaderView;
    private OnRefreshListener mRefreshListener;
    private final List<View> mPullableViews = new ArrayList<View>();
    private boolean mAllChildrenPullable;
    private boolean mIsRefreshing;
    private boolean mIsBeingDragged;
    private boolean mReadyToRefresh;
    private float mInitialMotionY;
    private View mPulledView;
    private final int mTouchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Called by ActionBarPullToRefresh's setup. */
    void setup(Activity activity, Options options, OnRefreshListener listener, boolean allChildrenPullable,
            View[] pullableViews) {
        mActivity = activity;
        mOptions = options != null ? options : new Options();
        mRefreshListener = listener;
        mAllChildrenPullable = allChildrenPullable;
        mPullableViews.clear();
        if (pullableViews != null) {
            for (View v : pullableViews) {
                mPullableViews.add(v);
            }
        }
        mHeaderTransformer = mOptions.headerTransformer != null ? mOptions.headerTransformer
                : new DefaultHeaderTransformer();
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = mOptions.headerLayout != 0
                ? LayoutInflater.from(activity).inflate(mOptions.headerLayout, this, false)
                : defaultHeader(activity);
        mHeaderView.setVisibility(GONE);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mHeaderTransformer.onViewCreated(activity, mHeaderView);
    }

    private View defaultHeader(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        header.addView(text);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        header.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return header;
    }

    public HeaderTransformer getHeaderTransformer() {
        return mHeaderTransformer;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /** Shows or ends the refreshing state; the listener is not told. */
    public void setRefreshing(boolean refreshing) {
        setRefreshingInt(null, refreshing, false);
    }

    public void setRefreshComplete() {
        setRefreshingInt(null, false, false);
    }

    private void setRefreshingInt(View view, boolean refreshing, boolean fromTouch) {
        if (mIsRefreshing == refreshing) {
            return;
        }
        mIsRefreshing = refreshing;
        if (mHeaderTransformer == null) {
            return;
        }
        if (refreshing) {
            mHeaderTransformer.showHeaderView();
            mHeaderTransformer.onRefreshStarted();
            if (fromTouch && mRefreshListener != null) {
                mRefreshListener.onRefreshStarted(view);
            }
            if (mOptions.refreshMinimize) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsRefreshing && mHeaderTransformer != null) {
                            mHeaderTransformer.onRefreshMinimized();
                        }
                    }
                }, mOptions.refreshMinimizeDelay);
            }
        } else {
            mHeaderTransformer.hideHeaderView();
        }
    }

    private View pullableViewAt(float x, float y) {
        List<View> candidates = new ArrayList<View>(mPullableViews);
        if (mAllChildrenPullable) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    candidates.add(getChildAt(i));
                }
            }
        }
        for (View v : candidates) {
            if (v.isShown() && x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mHeaderTransformer == null || mIsRefreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPulledView = pullableViewAt(event.getX(), event.getY());
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                mReadyToRefresh = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulledView != null && !mPulledView.canScrollVertically(-1)
                        && event.getY() - mInitialMotionY > mTouchSlop) {
                    mIsBeingDragged = true;
                    mInitialMotionY = event.getY();
                    mHeaderTransformer.showHeaderView();
                    mHeaderTransformer.onPulled(0f);
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return super.onTouchEvent(event);
        }
        float distance = getHeight() * mOptions.refreshScrollDistance;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = Math.max(0, event.getY() - mInitialMotionY);
                float percent = distance <= 0 ? 1f : Math.min(1f, pulled / distance);
                mHeaderTransformer.onPulled(percent);
                if (percent >= 1f) {
                    if (mOptions.refreshOnUp) {
                        if (!mReadyToRefresh) {
                            mReadyToRefresh = true;
                            mHeaderTransformer.onReleaseToRefresh();
                        }
                    } else {
                        mIsBeingDragged = false;
                        setRefreshingInt(mPulledView, true, true);
                    }
                } else if (mReadyToRefresh) {
                    mReadyToRefresh = false;
                    mHeaderTransformer.onReset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mReadyToRefresh && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshingInt(mPulledView, true, true);
                } else {
                    mHeaderTransformer.hideHeaderView();
                }
                mReadyToRefresh = false;
                return true;
            default:
                return true;
        }
    }
}
