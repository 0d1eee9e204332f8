/*
 * Provides a Toolbar that inflates its own title bar with a centred title and a left image button.
 * Its content insets are cleared so the bar can span the full width. setSystemStatusBg makes the
 * status bar translucent and then grows the bar by the status bar height, so its content stays
 * below the status bar.
 */
package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.melvenix.android.util.ActivityIntentTools;
import com.aldemex.melvenix.client.R;

/**
 * android 4.4以上沉浸式，状态栏透明
 */
public class TranslucentBar extends Toolbar {

    private TextView titleView;
    private ImageView leftButton;
    private View titleBarLayout;

    public TranslucentBar(Context context) {
        super(context);
        initViews(context);
        // Only the code-created bar gets MATCH_PARENT width and WRAP_CONTENT height; inflated bars
        // keep their XML params.
        setLayoutParams(new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TranslucentBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setContentInsetsRelative(0, 0);
    }

    public TranslucentBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Clears the start and end insets before inflating, so the custom layout is not pushed inward
     * by the Toolbar's default inset.
     */
    private void initViews(Context context) {
        this.setContentInsetsRelative(0, 0);
        LayoutInflater.from(context).inflate(R.layout.translucent_bar_layout, this);
        titleView = findViewById(R.id.tv_center);
        leftButton = findViewById(R.id.btn_left);
        titleBarLayout = findViewById(R.id.titlebar_rl);
    }

    public void adjustHeight(int statusBarHeight) {
        ViewGroup.LayoutParams lp = titleBarLayout.getLayoutParams();
        // Adds to the current height, so each call grows it again. The height needs to be a fixed
        // pixel value, because the wrap and match constants are negative.
        lp.height += statusBarHeight;
        titleBarLayout.setLayoutParams(lp);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftSrc(int id) {
        leftButton.setImageResource(id);
    }

    public void setRootViewBg(int color) {
        titleBarLayout.setBackgroundColor(color);

    }

    public void setSystemStatusBg(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = ActivityIntentTools.getStatusBarHeight(activity);
            adjustHeight(height);
            // The bar is taller by the status bar height, and that height goes into the top
            // padding, so the title row keeps its size below the status bar.
            titleBarLayout.setPadding(0, height, 0, 0);
        }
    }

    public void setTopTitle(int id) {
        titleView.setText(id);
    }

    public void setTopTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }
}
