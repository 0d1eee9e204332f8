/*
 * Shows the second full-screen guide overlay. It places its image a fixed distance from the top,
 * adjusted for the status bar height, and its next button shows a new SignInGuideThree before
 * dismissing this step. Window styling draws under a transparent status bar on API 21 and above,
 * which is why the image offset subtracts the bar height. The lifecycle overrides only bracket the
 * super calls with NBS session hooks.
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
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.CommonUtils;

@NBSInstrumented
public class SignInGuideTwo extends DialogFragment {

    private Button nextButton;

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // The next step is shown while this fragment is still attached, so getFragmentManager
            // is valid, and only then is this step dismissed.
            new SignInGuideThree().show(getFragmentManager(), "signInGuideTwo");
            dismiss();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace start and end markers surround super.onCreate so that the framework work is
        // measured.
        NBSTraceEngine.startTracingInFragment(SignInGuideTwo.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SignInGuideTwo.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SignInGuideTwo.class.getName(), "com.galvonex.checkin.dialog.SignInGuideTwo", container);

        View view = inflater.inflate(R.layout.sign_in_guide_2, container, false);

        ImageView imageView = view.findViewById(R.id.iv_sign_in_guide_2);
        // This cast requires the image's parent in the layout to be a RelativeLayout; any other
        // parent type throws a ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // The top margin is 74 dp in pixels minus the status bar height. For example, at density 3
        // with a 72 px bar, 222 − 72 = 150 px. A status bar taller than 74 dp makes the margin
        // negative.
        layoutParams.topMargin = DensityUtils.dpToPx(MelvenixApplication.getAppContext(), 74.0F) - CommonUtils.getStatusBarHeight();
        imageView.setLayoutParams(layoutParams);

        this.nextButton = view.findViewById(R.id.btn_sign_in_guide_2);

        this.nextButton.setOnClickListener(this.nextClickListener);

        // The dialog must already exist here. If the window is null, the positioned view is
        // returned without the full-screen styling.
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置背景透明
            window.setBackgroundDrawableResource(R.color.transparent);
            //去掉白边
            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置宽高
            WindowManager.LayoutParams lp = window.getAttributes();


            // On API 21 and above the layout extends under a transparent status bar, which the
            // margin above accounts for. API 19 and 20 use a translucent status bar instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 5.0以上版本
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏背景为透明色
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 4.4版本以上到5.0版本
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Both axes match the parent, and the setAttributes call below applies them along with
            // the other attributes.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            //设置窗口属性
            window.setAttributes(lp);
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(SignInGuideTwo.class.getName(), "com.galvonex.checkin.dialog.SignInGuideTwo");
        return view;
    }

    @Override
    public void onPause() {
        // Visibility is reported before the framework pauses the fragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(SignInGuideTwo.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin and end markers wrap super.onResume; onStart below uses the same bracket.
        NBSFragmentSession.fragmentSessionResumeBegin(SignInGuideTwo.class.getName(), "com.galvonex.checkin.dialog.SignInGuideTwo");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SignInGuideTwo.class.getName(), "com.galvonex.checkin.dialog.SignInGuideTwo");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SignInGuideTwo.class.getName(), "com.galvonex.checkin.dialog.SignInGuideTwo");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SignInGuideTwo.class.getName(), "com.galvonex.checkin.dialog.SignInGuideTwo");
    }
}
