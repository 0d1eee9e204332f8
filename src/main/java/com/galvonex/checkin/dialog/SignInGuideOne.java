/*
 * Opens a chain of full-screen guide overlays. The next button shows a new SignInGuideTwo through
 * the same fragment manager and then dismisses this step. The close icon only dismisses, which
 * ends the chain at this point. Each step turns its dialog window into a transparent,
 * padding-free, full-screen surface under a transparent status bar, and its lifecycle overrides
 * only wrap the super calls with NBS session hooks.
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
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class SignInGuideOne extends DialogFragment {

    private Button nextButton;
    private ImageView closeButton;

    /**
     * The next step is shown before dismiss so that getFragmentManager is read while this fragment
     * is still attached. Each tap creates a fresh SignInGuideTwo under the tag "signInGuideTwo".
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            new SignInGuideTwo().show(getFragmentManager(), "signInGuideTwo");
            dismiss();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Dismissing without showing anything else ends the guide, so no later step appears.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            dismiss();
            NBSActionInstrumentation.onClickEventExit();
        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker follows it, so the span covers
        // the framework work.
        NBSTraceEngine.startTracingInFragment(SignInGuideOne.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SignInGuideOne.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SignInGuideOne.class.getName(), "com.galvonex.checkin.dialog.SignInGuideOne", container);

        // attachToRoot is false because DialogFragment attaches the returned view to its own
        // dialog.
        View view = inflater.inflate(R.layout.sign_in_guide_1, container, false);

        this.nextButton = view.findViewById(R.id.btn_sign_in_guide_1);
        this.closeButton = view.findViewById(R.id.iv_close_sign_in_guide_1);

        this.nextButton.setOnClickListener(this.nextClickListener);
        this.closeButton.setOnClickListener(this.closeClickListener);

        // The dialog must already exist at this point. If the window is null, the view is still
        // returned without the full-screen styling.
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置背景透明
            window.setBackgroundDrawableResource(R.color.transparent);
            //去掉白边
            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置宽高
            WindowManager.LayoutParams lp = window.getAttributes();


            // API 21 and above lay out under a transparent status bar; API 19 and 20 use a
            // translucent status bar instead; older versions get no status bar change.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 5.0以上版本
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏背景为透明色
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 4.4版本以上到5.0版本
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // These sizes are set after the flags, but only the setAttributes call below applies
            // them, so the order within this block does not matter.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            //设置窗口属性
            window.setAttributes(lp);
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(SignInGuideOne.class.getName(), "com.galvonex.checkin.dialog.SignInGuideOne");
        return view;
    }

    @Override
    public void onPause() {
        // Visibility is reported before the framework pauses the fragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(SignInGuideOne.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin and end markers bracket super.onResume, and the same pattern is used in
        // onStart below.
        NBSFragmentSession.fragmentSessionResumeBegin(SignInGuideOne.class.getName(), "com.galvonex.checkin.dialog.SignInGuideOne");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SignInGuideOne.class.getName(), "com.galvonex.checkin.dialog.SignInGuideOne");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SignInGuideOne.class.getName(), "com.galvonex.checkin.dialog.SignInGuideOne");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SignInGuideOne.class.getName(), "com.galvonex.checkin.dialog.SignInGuideOne");
    }
}
