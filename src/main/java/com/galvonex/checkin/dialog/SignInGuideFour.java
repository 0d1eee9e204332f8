/*
 * Shows the final full-screen guide overlay, which has a single confirm button. Tapping the button
 * dismisses the overlay and posts an IntHolder carrying 100 on the default EventBus, so any
 * subscriber elsewhere can react. onCreateView inflates the layout and turns the dialog window
 * into a transparent, padding-free, full-screen surface that draws under a transparent status bar.
 * The lifecycle overrides only bracket the super calls with NBS session hooks.
 */
package com.galvonex.checkin.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.event.IntHolder;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class SignInGuideFour extends DialogFragment {

    private Button confirmButton;
    /**
     * Dismiss is requested before the event is posted, so subscribers receive the IntHolder(100)
     * after this overlay has asked to close.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            dismiss();
            EventBus.getDefault().post(new IntHolder(100));
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace start comes before super.onCreate and the end marker after it, so the measured
        // span covers the framework call. Keep this order when adding code.
        NBSTraceEngine.startTracingInFragment(SignInGuideFour.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SignInGuideFour.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SignInGuideFour.class.getName(), "com.galvonex.checkin.dialog.SignInGuideFour", container);

        // attachToRoot is false because DialogFragment places the returned view in its dialog
        // itself.
        View view = inflater.inflate(R.layout.sign_in_guide_4, container, false);
        this.confirmButton = view.findViewById(R.id.btn_sign_in_guide_4);
        this.confirmButton.setOnClickListener(this.confirmClickListener);

        // This relies on the dialog already existing when the view is created. The window null
        // check keeps the layout usable even when no window is available.
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置背景透明
            window.setBackgroundDrawableResource(R.color.transparent);
            //去掉白边
            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置宽高

            WindowManager.LayoutParams lp = window.getAttributes();

            // MATCH_PARENT on both axes makes the overlay cover the whole screen. These values
            // take effect only through the setAttributes call at the end of this block.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            // On API 21 and above, the window draws the system bar backgrounds, the layout extends
            // under the status bar, and the bar is made transparent. On API 19 and 20, a
            // translucent status bar is used instead; below 19, the status bar is left alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 5.0以上版本
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏背景为透明色
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 4.4版本以上到5.0版本
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            //设置窗口属性
            window.setAttributes(lp);
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(SignInGuideFour.class.getName(), "com.galvonex.checkin.dialog.SignInGuideFour");
        return view;
    }

    @Override
    public void onPause() {
        // The current visibility is passed to the session before the framework pauses the
        // fragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(SignInGuideFour.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SignInGuideFour.class.getName(), "com.galvonex.checkin.dialog.SignInGuideFour");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SignInGuideFour.class.getName(), "com.galvonex.checkin.dialog.SignInGuideFour");
    }

    @Override
    public void onStart() {
        // The begin and end markers wrap super.onStart, so any new start logic should sit between
        // them or after the end marker.
        NBSFragmentSession.getInstance().fragmentSessionStarted(SignInGuideFour.class.getName(), "com.galvonex.checkin.dialog.SignInGuideFour");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SignInGuideFour.class.getName(), "com.galvonex.checkin.dialog.SignInGuideFour");
    }
}
