/*
 * A dialog that puts its content into the bottom frame of a full-screen container inflated from a
 * layout, and cancels itself when that container is clicked. Every setContentView overload wraps
 * the given layout or view this way before passing it to the superclass. onCreate makes the window
 * fill the screen and gives it a translucent status bar.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.vvsdk.R;

/**
 * 底部弹窗，内容放在全屏容器底部，点击容器空白区域关闭
 */
public class BottomPopupDialog extends AppCompatDialog {

    public BottomPopupDialog(Context context) {
        this(context, 0);
    }

    public BottomPopupDialog(Context context, int theme) {
        super(context, getThemeResId(context, theme));
        //无标题窗口，必须在setContentView之前调用
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** 获取样式主题资源id */
    private static int getThemeResId(Context context, int themeId) {
        // A theme of 0 is replaced by the current theme's bottomSheetDialogTheme attribute, or by
        // the light bottom-sheet dialog style when that attribute is not set.
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }

    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
        View container = View.inflate(getContext(), com.aldemex.melvenix.client.R.layout.bottom_popup_dialog_root, null);
        FrameLayout bottomSheet = container.findViewById(com.aldemex.melvenix.client.R.id.frame_bottom);
        // A layout id is inflated against the bottom frame without attaching, so its root layout
        // params come from the XML; an id of 0 means the given view is used instead.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, bottomSheet, false);
        }
        // Null params leave the view's own layout params in place, or the frame's defaults when it
        // has none.
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        //点击区域关闭
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // cancel() runs any cancel listener and then dismisses the dialog.
                cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return container;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The match-parent window lets the container cover the whole screen, so its
        // click-to-cancel reaches the area around the content.
        if (window != null) {
            //透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            //窗口大小，默认全屏
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(wrapInBottomSheet(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(0, view, params));
    }
}
