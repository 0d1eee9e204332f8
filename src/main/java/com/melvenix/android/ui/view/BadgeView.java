package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (count, dot or icon) drawn over a corner of a target view. The target is put in
 * a FrameLayout in its place in the parent, and the badge is laid over it there; it starts
 * hidden until show is called.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /** Modes of showWithMode: a number, a dot with no text, or the background icon alone. */
    public static final int MODE_NUMBER = 1;
    public static final int MODE_DOT = 2;
    public static final int MODE_ICON = 3;

    private static final int DEFAULT_COLOR = Color.parseColor("#F5454F");

    private View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;
    private int badgeWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int badgeHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, View target) {
        super(context);
        horizontalMargin = dp(5);
        verticalMargin = dp(5);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void attachTo(View target) {
        this.target = target;
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int index = group.indexOfChild(target);
        group.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        group.invalidate();
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setBadgeSize(int width, int height) {
        this.badgeWidth = width;
        this.badgeHeight = height;
    }

    /** Uses the drawable as the badge's background in place of the round colour. */
    public void setBadgeBackground(int position, int drawableRes) {
        setBadgePosition(position);
        setBackgroundResource(drawableRes);
    }

    /** Shows the text on the default round background. */
    public void show() {
        if (getBackground() == null) {
            setBackground(roundBackground(DEFAULT_COLOR));
        }
        applyLayout();
        setVisibility(View.VISIBLE);
    }

    /** Shows the drawable alone, with no text. */
    public void show(int drawableRes) {
        setText("");
        setBackgroundResource(drawableRes);
        applyLayout();
        setVisibility(View.VISIBLE);
    }

    public void showWithBackground(int position, int drawableRes) {
        setBadgeBackground(position, drawableRes);
        applyLayout();
        setVisibility(View.VISIBLE);
    }

    public void showWithMode(int mode) {
        if (mode == MODE_DOT) {
            showDot(true, 8, 5);
        } else if (mode == MODE_ICON) {
            showOnlyIcon();
        } else {
            show();
        }
    }

    /** Shows a round dot of diameter sizeDp, marginDp from the target's edges, or hides it. */
    public void showDot(boolean visible, int sizeDp, int marginDp) {
        if (!visible) {
            hide();
            return;
        }
        setText("");
        setBackground(roundBackground(DEFAULT_COLOR));
        badgeWidth = dp(sizeDp);
        badgeHeight = dp(sizeDp);
        horizontalMargin = dp(marginDp);
        verticalMargin = dp(marginDp);
        applyLayout();
        setVisibility(View.VISIBLE);
    }

    /** Shows the count in textSizeSp text, marginDp from the target's edges, or hides it. */
    public void showBadge(boolean visible, int textSizeSp, int marginDp) {
        if (!visible) {
            hide();
            return;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        horizontalMargin = dp(marginDp);
        verticalMargin = dp(marginDp);
        show();
    }

    public void showSmallNumber() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        show();
    }

    /** Shows the current background with no text. */
    public void showOnlyIcon() {
        setText("");
        if (getBackground() == null) {
            setBackground(roundBackground(DEFAULT_COLOR));
        }
        applyLayout();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Clears the count and hides the badge, ready for a recycled row to set it again. */
    public void reset() {
        setText("");
        badgeWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        badgeHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        horizontalMargin = dp(5);
        verticalMargin = dp(5);
        hide();
    }

    private GradientDrawable roundBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(10));
        drawable.setColor(color);
        setMinWidth(dp(8));
        return drawable;
    }

    private void applyLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(badgeWidth, badgeHeight);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        setLayoutParams(params);
    }
}
