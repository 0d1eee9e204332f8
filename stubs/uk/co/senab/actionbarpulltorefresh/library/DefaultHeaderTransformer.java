// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh.library), which no registry here serves:
// a header the height of the action bar with a text (pull, release, refreshing) and a progress
// bar that fills as the pull goes on and spins while refreshing. A header layout's views are found
// by the names ptr_content, ptr_text and ptr_progress.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultHeaderTransformer extends HeaderTransformer {

    public static final int PROGRESS_BAR_STYLE_INSIDE = 0;
    public static final int PROGRESS_BAR_STYLE_OUTSIDE = 1;

    private View mHeaderView;
    private View mContentLayout;
    private TextView mHeaderTextView;
    private ProgressBar mHeaderProgressBar;
    private CharSequence mPullRefreshLabel = "Pull to refresh";
    private CharSequence mRefreshingLabel = "Loading…";
    private CharSequence mReleaseLabel = "Release to refresh";
    private int mProgressBarStyle = PROGRESS_BAR_STYLE_OUTSIDE;
    private int mProgressBarColor;
    private boolean mHasProgressBarColor;

    protected DefaultHeaderTransformer() {
    }

    @Override
    public void onViewCreated(Activity activity, View headerView) {
        mHeaderView = headerView;
        mContentLayout = find(activity, headerView, "ptr_content");
        View text = find(activity, headerView, "ptr_text");
        mHeaderTextView = text instanceof TextView ? (TextView) text : null;
        View progress = find(activity, headerView, "ptr_progress");
        mHeaderProgressBar = progress instanceof ProgressBar ? (ProgressBar) progress : null;
        applyProgressBarSettings();
        onReset();
    }

    private static View find(Context context, View root, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onReset() {
        if (mHeaderProgressBar != null) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setProgress(0);
            mHeaderProgressBar.setIndeterminate(false);
        }
        if (mHeaderTextView != null) {
            mHeaderTextView.setVisibility(View.VISIBLE);
            mHeaderTextView.setText(mPullRefreshLabel);
        }
        if (mContentLayout != null) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPulled(float percentagePulled) {
        if (mHeaderProgressBar != null) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setProgress(Math.round(mHeaderProgressBar.getMax() * percentagePulled));
        }
    }

    @Override
    public void onRefreshStarted() {
        if (mHeaderTextView != null) {
            mHeaderTextView.setText(mRefreshingLabel);
        }
        if (mHeaderProgressBar != null) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setIndeterminate(true);
        }
    }

    @Override
    public void onReleaseToRefresh() {
        if (mHeaderTextView != null) {
            mHeaderTextView.setText(mReleaseLabel);
        }
        if (mHeaderProgressBar != null) {
            mHeaderProgressBar.setProgress(mHeaderProgressBar.getMax());
        }
    }

    @Override
    public void onRefreshMinimized() {
        if (mContentLayout != null) {
            mContentLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean showHeaderView() {
        boolean changeVis = mHeaderView != null && mHeaderView.getVisibility() != View.VISIBLE;
        if (changeVis) {
            mHeaderView.setVisibility(View.VISIBLE);
        }
        return changeVis;
    }

    @Override
    public boolean hideHeaderView() {
        boolean changeVis = mHeaderView != null && mHeaderView.getVisibility() != View.GONE;
        if (changeVis) {
            mHeaderView.setVisibility(View.GONE);
            onReset();
        }
        return changeVis;
    }

    public void setProgressBarStyle(int style) {
        mProgressBarStyle = style;
        applyProgressBarSettings();
    }

    public void setProgressBarColor(int color) {
        mProgressBarColor = color;
        mHasProgressBarColor = true;
        applyProgressBarSettings();
    }

    public void setPullTextColor(int color) {
        if (mHeaderTextView != null) {
            mHeaderTextView.setTextColor(color);
        }
    }

    public void setPullText(CharSequence pullText) {
        mPullRefreshLabel = pullText;
        if (mHeaderTextView != null) {
            mHeaderTextView.setText(mPullRefreshLabel);
        }
    }

    public void setRefreshingText(CharSequence refreshingText) {
        mRefreshingLabel = refreshingText;
    }

    public void setReleaseText(CharSequence releaseText) {
        mReleaseLabel = releaseText;
    }

    private void applyProgressBarSettings() {
        if (mHeaderProgressBar == null) {
            return;
        }
        if (mHasProgressBarColor) {
            mHeaderProgressBar.setProgressTintList(ColorStateList.valueOf(mProgressBarColor));
            mHeaderProgressBar.setIndeterminateTintList(ColorStateList.valueOf(mProgressBarColor));
        }
        mHeaderProgressBar.setTranslationY(mProgressBarStyle == PROGRESS_BAR_STYLE_INSIDE ? 0
                : mHeaderProgressBar.getHeight() / 2f);
    }

    protected Drawable getActionBarBackground(Context context) {
        TypedArray a = obtainStyledAttrsFromThemeAttr(context, android.R.attr.actionBarStyle,
                new int[]{android.R.attr.background});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    protected int getActionBarSize(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    protected int getActionBarTitleStyle(Context context) {
        TypedArray a = obtainStyledAttrsFromThemeAttr(context, android.R.attr.actionBarStyle,
                new int[]{android.R.attr.titleTextStyle});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The API level from which the platform's action bar attributes are read. */
    protected int getMinimumApiLevel() {
        return 14;
    }

    /** The styled attributes of the style that a theme attribute names. */
    protected static TypedArray obtainStyledAttrsFromThemeAttr(Context context, int themeAttr, int[] styleAttrs) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(themeAttr, outValue, true);
        return context.obtainStyledAttributes(outValue.resourceId, styleAttrs);
    }
}
