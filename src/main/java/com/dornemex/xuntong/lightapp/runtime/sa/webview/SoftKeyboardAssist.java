/*
 * Resizes an activity's content view when the soft keyboard shows or hides. A global layout
 * listener on the decor view measures the visible window height on each pass; if the missing
 * height is over a quarter of the root height, the content view's height is set to the visible
 * height, otherwise back to MATCH_PARENT. An optional listener learns the new visibility.
 * assistActivity creates an instance without a listener, which stays alive through the registered
 * layout listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 1.解决软键盘挡住 布局的问题--输入不可见
 * 2.软键盘关闭时 布局复位--底部内容被顶上去
 */
public class SoftKeyboardAssist {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private OnKeyboardVisibilityListener listener;

    private SoftKeyboardAssist(Activity activity) {
        this(activity, null);
    }

    public static void assistActivity(Activity activity) {
        new SoftKeyboardAssist(activity);
    }

    public SoftKeyboardAssist(Activity activity, OnKeyboardVisibilityListener listener) {
        this.listener = listener;
        // The first child of the activity's content frame, i.e. the root of the layout set on the
        // activity.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);

        activity.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onLayoutChanged();
                    }
                });

        // The cast requires the content view to carry FrameLayout params, which it does as a child
        // of the content frame.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 整个屏幕区域高度 - 屏幕可显示区域高度 = 键盘高度
     * 键盘高度 » (1/4)全屏高度 = 显示键盘
     */
    private void onLayoutChanged() {
        int currentHeight = visibleFrameHeight();
        // lastVisibleHeight starts at 0, so the first layout pass always runs the check below.
        if (currentHeight == lastVisibleHeight) {
            return;
        }

        int allHeight = contentView.getRootView().getHeight();
        int keyboardHeight = allHeight - currentHeight;
        boolean isShowKeyboard;
        // Example: root 2000 and visible 1200 give 800 > 500, so keyboard shown and height 1200;
        // visible 1900 gives 100, so hidden and MATCH_PARENT.
        if (keyboardHeight > allHeight / 4) {
            isShowKeyboard = true;
            contentLayoutParams.height = allHeight - keyboardHeight;
        } else {
            isShowKeyboard = false;
            contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // 重新计算布局
        contentView.requestLayout();
        // Stored only after a change, so later passes with the same height return early.
        lastVisibleHeight = currentHeight;

        if (listener != null) {
            listener.onVisibilityChanged(isShowKeyboard);
        }
    }


    private int visibleFrameHeight() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        return frame.bottom - frame.top;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
