/*
 * Base dialog fragment that sizes its window from the display and offers a helper to make a dialog
 * uncancelable. The lifecycle overrides report fragment creation, start and pause to the NBS
 * tracing engine.
 */
package com.galvonex.meeting.v2common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 普通DialogFragment
 * 添加了Dialog计算样式
 */
@NBSInstrumented
public class NormalDialogFragment extends DialogFragment {

    /**
     * 计算Dialog宽度，横屏取宽度的0.47，竖屏取0.84
     *
     * @param width
     * @param height
     * @return
     */
    public static int computeDialogWidth(int width, int height) {
        // Landscape (width greater than height) uses 0.47 and anything else uses 0.84, with the
        // result truncated: 1920x1080 gives 902, 1080x1920 gives 907, and a square screen takes
        // the 0.84 branch.
        return (int) (width > height ? width * 0.47 : width * 0.84);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Sizes the window in setupDialog, after the base class has prepared it; only the width
        // changes, and the height keeps what the attributes already hold.
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        Display display = windowManager.getDefaultDisplay();
        layoutParams.width = computeDialogWidth(display.getWidth(), display.getHeight());
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * 屏蔽返回键取消
     *
     * @param dialog
     */
    public void disableBackKey(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back presses so they never reach the dialog; other keys
                // return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /*** NBSTraceEngine代码调用, 该方法为新增方法*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super so the trace begins ahead of the fragment's own creation work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
    }

    /*** NBSTraceEngine代码调用, 该方法为新增方法*/
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(), isVisible());
        super.onPause();
    }

    /*** NBSTraceEngine代码调用, 该方法为新增方法*/
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
        super.onStart();
    }

}
