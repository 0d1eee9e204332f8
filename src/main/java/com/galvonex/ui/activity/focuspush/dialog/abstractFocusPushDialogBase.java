/*
 * Shared base for the focus-push dialogs: onCreate inflates the subclass layout from getLayoutId,
 * sizes and positions the window by popup type, then calls initViews so subclasses can bind their
 * views. Subclasses only supply the layout id and the view binding.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;

public abstract class abstractFocusPushDialogBase extends Dialog {
    protected Context context;
    private PopupType popupType;

    public abstractFocusPushDialogBase(@NonNull Context context, PopupType popupType) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.popupType = popupType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window mWindow = getWindow();
        // Without a window the method returns before initViews, so subclass views stay unbound.
        if (mWindow == null) {
            return;
        }
        WindowManager windowManager = mWindow.getWindowManager();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        if (popupType == PopupType.bottom) {
            // Bottom popups span the full display width and are anchored to the bottom edge.
            lp.width = windowManager.getDefaultDisplay().getWidth();
            mWindow.setWindowAnimations(R.style.dialog_bottom);
            mWindow.setGravity(Gravity.BOTTOM);
        } else {
            // Centre popups use 47% of the width in landscape and 84% in portrait; a
            // 1080-pixel-wide portrait display gives (int)(1080 × 0.84) = 907.
            if (windowManager.getDefaultDisplay().getWidth() > windowManager.getDefaultDisplay().getHeight()) {
                lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.47);
            } else {
                lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.84);
            }
            mWindow.setWindowAnimations(R.style.dialog_alpha);
            mWindow.setGravity(Gravity.CENTER);
        }
        // The width change on lp takes effect only once it is written back here.
        mWindow.setAttributes(lp);
        // A transparent window background lets only the layout's own background show.
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        initViews();
    }

    /**
     * 设置内容视图各id
     */
    public abstract void initViews();

    /**
     * 获取视图id
     *
     * @return 布局资源文件id
     */
    public abstract int getLayoutId();

    public enum PopupType {
        center, bottom
    }
}
