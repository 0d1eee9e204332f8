/*
 * Looks up, by id in the inflated root, the views every title bar layout shares, and applies the
 * common XML attributes to them. Subclasses call this constructor first, then look up their own
 * views. CommonTitleBar calls applyAttributes once after construction. The attribute values land
 * in protected fields that subclasses read and overwrite. The toolbar background, title text and
 * visibility, title icon and immersion visibility are set from them, and taps on the arrow are
 * forwarded to the title. Two helpers place either a resource drawable or a density-scaled bitmap
 * in a TextView's left compound slot.
 */
package com.galvonex.ui.titlebar.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

/**
 * 标题栏基类
 */
public abstract class BaseTitleHolder implements TitleHolder {
    /**
     * 0 means no icon was given; applyAttributes only applies positive ids.
     */
    @DrawableRes
    protected int titleIconRes;

    protected int type;

    protected boolean showTitle;
    protected boolean showImmersion;

    @DrawableRes
    private int toolbarBackgroundRes;
    protected String titleText = "";

    protected Toolbar toolbar;

    protected View divideLine;

    protected TextView titleView;
    protected ImageView titleIcon;
    protected ImageView immersionView;
    protected ImageView arrowView;

    protected Context context;

    public BaseTitleHolder(Context context, int type, View root) {
        this.type = type;
        this.context = context;

        // findViewById yields null for ids the layout lacks, and the getters below then return
        // null.
        titleView = root.findViewById(R.id.titlebar_btn_title);
        titleIcon = root.findViewById(R.id.titlebar_iv_title);
        immersionView = root.findViewById(R.id.titlebar_immersion_iv);
        toolbar = root.findViewById(R.id.titlebar_toolbar);
        arrowView = root.findViewById(R.id.titlebar_iv_arrow);
        divideLine = root.findViewById(R.id.titlebar_divide_line);
    }

    private Drawable toBitmapDrawable(Context context, Bitmap bmp) {
        if (bmp != null) {
            BitmapDrawable draw = new BitmapDrawable(context.getResources(), bmp);
            return draw;
        }
        // A null bitmap gives null, which makes setRightDrawable leave the button unchanged.
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View getDivideLine() {
        return divideLine;
    }

    @Override
    public ImageView getImmersionView() {
        return immersionView;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public ImageView getTitleIcon() {
        return titleIcon;
    }

    @Override
    public ImageView getArrowView() {
        return arrowView;
    }

    @Override
    @SuppressLint("ResourceType")
    public void applyAttributes(AttributeSet attrs) {

        //---------------------- 读属性 ----------------------//
        if (attrs != null) {
            // Uses the same styleable CommonTitleBar reads its mode from.
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (ta != null) {
                // TypedArray.getString returns null when the attribute is not set.
                titleText = ta.getString(R.styleable.CommonTitleBar_titleText);
                titleIconRes = ta.getResourceId(R.styleable.CommonTitleBar_titleIcon, 0);
                // Both flags default to true when absent from XML, so the title and the immersion
                // view show unless they are turned off.
                showTitle = ta.getBoolean(R.styleable.CommonTitleBar_showTitle, true);
                showImmersion = ta.getBoolean(R.styleable.CommonTitleBar_showImmersion, true);
                toolbarBackgroundRes = ta.getResourceId(R.styleable.CommonTitleBar_toolbarBackground, 0);
                ta.recycle();
            }
        }

        //---------------------- 设置通用属性 ----------------------//
        //toolbar背景
        int immersionVis = showImmersion ? View.VISIBLE : View.GONE;
        // Resource ids are positive, and 0 is the "absent" default, so only a background given in
        // XML replaces the toolbar's own.
        if (0 < toolbarBackgroundRes) {
            toolbar.setBackgroundResource(toolbarBackgroundRes);
        }

        titleView.setText(titleText);
        int titleVis = showTitle ? View.VISIBLE : View.GONE;
        titleView.setVisibility(titleVis);

        if (0 < titleIconRes) {
            titleIcon.setImageResource(titleIconRes);
        }

        immersionView.setVisibility(immersionVis);

        //箭头监听事件
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Forwarding to performClick makes a listener set through the bar's
                // setTitleClickListener fire for arrow taps as well; the instrumentation
                // enter/exit calls bracket the forward.
                titleView.performClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 设置左边的图标
     */

    public void setLeftDrawable(TextView btn, @DrawableRes int iconId) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(iconId);
        // setCompoundDrawables draws with the drawable's bounds as given, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 按屏幕密度缩放后设置位图图标
     */

    public void setRightDrawable(TextView btn, Bitmap bitmap) {
        DisplayMetrics dm = btn.getContext().getResources().getDisplayMetrics();
        // Scales by half the density: at density 3.0 the factor is 1.5, so a drawable 40 wide gets
        // bounds 60 wide.
        float density = dm.density / 2;

        Drawable drawable = toBitmapDrawable(btn.getContext(), bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * density), (int) (drawable.getMinimumHeight() * density));
            // Despite the method name, the bitmap goes in the button's left compound slot, like
            // setLeftDrawable.
            btn.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
