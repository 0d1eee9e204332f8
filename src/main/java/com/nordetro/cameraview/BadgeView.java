package com.nordetro.cameraview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A round count badge laid over a target view: bindTarget wraps the target in a frame that also
 * holds the badge, placed by the badge gravity and margins (dp). Mode 1 shows the count, mode 0
 * only a dot.
 */
public class BadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();
    private int badgeWidthDp = 18;
    private int badgeHeightDp = 18;
    private int gravity = Gravity.TOP | Gravity.END;
    private int marginHorizontalDp;
    private int marginVerticalDp;
    private int mode = 1;
    private int count;

    public BadgeView(Context context) {
        super(context);
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBadgeTextColor(int color) {
        setTextColor(color);
    }

    public void setBadgeColor(int color) {
        background.setColor(color);
    }

    public void setBadgeSize(int widthDp, int heightDp) {
        badgeWidthDp = widthDp;
        badgeHeightDp = heightDp;
        updateLayout();
    }

    public void setBadgeGravity(int gravity) {
        this.gravity = gravity;
        updateLayout();
    }

    public void setBadgeMargin(int horizontalDp, int verticalDp) {
        marginHorizontalDp = horizontalDp;
        marginVerticalDp = verticalDp;
        updateLayout();
    }

    public void setBadgeMode(int mode) {
        this.mode = mode;
        setCount(count);
    }

    public void setCount(int count) {
        this.count = count;
        setText(mode == 1 ? String.valueOf(count) : "");
    }

    public int getCount() {
        return count;
    }

    /** Puts the badge over the target, which must already sit in a parent. */
    public void bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(dp(badgeWidthDp), dp(badgeHeightDp), gravity));
        parent.addView(frame, index, params);
        frame.setClipChildren(false);
        updateLayout();
    }

    private void updateLayout() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.width = dp(badgeWidthDp);
            lp.height = dp(badgeHeightDp);
            lp.gravity = gravity;
            lp.setMargins(dp(marginHorizontalDp), dp(marginVerticalDp), dp(marginHorizontalDp), dp(marginVerticalDp));
            setLayoutParams(lp);
        }
    }
}
