/*
 * A pull-to-refresh header for SmartRefreshLayout whose own content is an empty, centred vertical
 * LinearLayout. It forwards pulling and releasing progress to a HeaderListener, so the caller can
 * drive its own visuals. ClassicsHeader style attributes set the finish delay, last-update flag,
 * spinner style and an optional primary colour. That colour is sent to the refresh kernel as the
 * header background once onInitialized supplies the kernel. Vertical padding chosen at
 * construction is restored in onMeasure unless the height is exact. animator is started on release
 * and stopped on finish only when it is non-null, and this class never assigns it.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.aldemex.melvenix.client.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class WorkbenchHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Set only in onInitialized; before that, applyPrimaryColor just stores the colour and
     * onInitialized sends it later.
     */
    protected RefreshKernel refreshKernel;
    protected com.scwang.smartrefresh.layout.internal.ProgressDrawable animator;
    /**
     * Non-null after applyPrimaryColor runs on its own; setPrimaryColors treats a non-null value
     * as a colour that must not be replaced.
     */
    protected Integer primaryColor;
    /**
     * Keeps the applied colour even after setPrimaryColors resets primaryColor to null; it stays 0
     * if no colour was ever applied.
     */
    protected int primaryColorValue;
    /**
     * Gets the host class name appended at the end of initLayout unless that method returns early.
     */
    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    /**
     * Returned from onFinish, so it is the delay the refresh layout waits before closing the
     * header.
     */
    protected int finishDelay = 0;
    /**
     * Placeholders only; initLayout overwrites both with the padding that is actually applied.
     */
    protected int paddingTop = 20;
    protected int paddingBottom = 20;
    protected boolean enableLastUpdate = true;
    private HeaderListener listener;

    public WorkbenchHeader(Context context) {
        super(context);
        initLayout(context, null);
    }

    public WorkbenchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public WorkbenchHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        final DensityUtil helper = new DensityUtil();

        LinearLayout llContainer = new LinearLayout(context);
        llContainer.setId(android.R.id.widget_frame);
        llContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        llContainer.setOrientation(LinearLayout.VERTICAL);

        LayoutParams lpLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        lpLayout.addRule(CENTER_IN_PARENT);

        addView(llContainer, lpLayout);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);
        finishDelay = ta.getInt(9, finishDelay);//延时消失时间
        enableLastUpdate = ta.getBoolean(8, enableLastUpdate);
        // The stored integer is used as an ordinal into SpinnerStyle.values(), so it must lie
        // within that enum's range.
        spinnerStyle = SpinnerStyle.values()[ta.getInt(1, spinnerStyle
                .ordinal())];
        // Without this attribute, primaryColor stays null and setPrimaryColors can still set the
        // colour.
        if (ta.hasValue(10)) {
            applyPrimaryColor(ta.getColor(10, 0));
        }

        ta.recycle();

        // A side left at zero padding gets a default of 20dp from helper.dip2px; a side that was set
        // keeps its value. Both are saved so onMeasure can restore them.
        if (getPaddingTop() == 0) {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), paddingTop = helper.dip2px(20.0F), getPaddingRight(),
                        paddingBottom = helper.dip2px(20.0F));
            } else {
                setPadding(getPaddingLeft(), paddingTop = helper.dip2px(20.0F), getPaddingRight(),
                        paddingBottom = getPaddingBottom());
            }
        } else {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), paddingTop = getPaddingTop(), getPaddingRight(),
                        paddingBottom = helper
                                .dip2px(20.0F));
            } else {
                paddingTop = getPaddingTop();
                paddingBottom = getPaddingBottom();
            }
        }

        try {
            // A FragmentActivity that already holds fragments makes the method return here with
            // lastUpdateKey left unsuffixed; any error in the check is printed and construction
            // continues.
            if (context instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                if (fm != null) {
                    List<Fragment> fragments = fm.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        lastUpdateKey += context.getClass().getName();
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        Log.e("atto", "onReleasing | percent:" + percent + " | offset" + offset + " | height" + height+" | extendHeight" + extendHeight);
        // Progress values are passed on unchanged and only when a listener is set.
        if (listener != null) {
            listener.onReleasing(percent, offset, height, extendHeight);
        }
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        Log.e("atto", "onPulling | percent:" + percent + " | offset" + offset + " | height" + height+" | extendHeight" + extendHeight);
        if (listener != null) {
            listener.onPulling(percent, offset, height, extendHeight);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    @NonNull
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The delay returned here lets the refresh layout hold the finished header before closing
        // it.
        if (animator != null) {
            animator.stop();
        }
        return finishDelay;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState
            newState) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        refreshKernel = kernel;
        // Applies any colour chosen before the kernel existed, or 0 when none was.
        refreshKernel.requestDrawBackgroundForHeader(primaryColorValue);
    }

    //高度固定时去掉上下内边距
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height drops vertical padding so the content keeps the full fixed height;
        // otherwise the saved padding is restored. This runs on every measure, so other changes to
        // top or bottom padding are overwritten.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        Log.e("atto", "onHorizontalDrag | percentX:" + percentX + " | offsetX" + offsetX + " | offsetMax" + offsetMax);
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {
        if (animator != null) {
            animator.start();//开始动画
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops forwarding.
     */
    public void setHeardListener(HeaderListener listener) {
        this.listener = listener;
    }

    public interface HeaderListener {

        void onReleasing(float percent, int offset, int height, int extendHeight);

        void onPulling(float percent, int offset, int height, int extendHeight);
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only colors[0] is used, and only when the background is not a BitmapDrawable and no
        // colour came from attributes or a direct applyPrimaryColor call.
        if (colors.length > 0) {
            Drawable drawable = getBackground();
            if (!(drawable instanceof BitmapDrawable)) {//手动没有设置背景才生效
                if (primaryColor == null) {
                    applyPrimaryColor(colors[0]);
                    // Reset so later setPrimaryColors calls can still change the colour, while
                    // primaryColorValue keeps this one for onInitialized.
                    primaryColor = null;
                }
            }
        }
    }

    /**
     * Pushes the colour to the kernel at once when it exists, otherwise onInitialized sends it;
     * returns this for chaining.
     */
    public WorkbenchHeader applyPrimaryColor(@ColorInt int primaryColor) {
        this.primaryColorValue = this.primaryColor = primaryColor;
        if (refreshKernel != null) {
            refreshKernel.requestDrawBackgroundForHeader(this.primaryColor);
        }
        return this;
    }

}
