/*
 * Shows the third full-screen guide overlay, which has a single go button. Tapping the button
 * starts the check-in manage activity in guide mode with the flags false and true, then dismisses
 * the overlay. The layout inflation, the transparent full-screen window setup under the status
 * bar, and the NBS lifecycle wrappers follow the same pattern as the other guide steps.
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
import com.galvonex.checkin.activity.MobileCheckInManageActivity;

@NBSInstrumented
public class SignInGuideThree extends DialogFragment {

    private Button goButton;

    /**
     * getActivity is used before dismiss, while the fragment is still attached; once it is
     * detached, getActivity returns null.
     */
    private View.OnClickListener goClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            MobileCheckInManageActivity.startWithGuide(getActivity(), false, true);
            dismiss();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace start and end markers wrap super.onCreate, so the framework call falls inside
        // the measured span.
        NBSTraceEngine.startTracingInFragment(SignInGuideThree.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SignInGuideThree.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SignInGuideThree.class.getName(), "com.galvonex.checkin.dialog.SignInGuideThree", container);

        // attachToRoot is false because DialogFragment places this view in its dialog.
        View view = inflater.inflate(R.layout.sign_in_guide_3, container, false);

        this.goButton = view.findViewById(R.id.btn_sign_in_guide_3);

        this.goButton.setOnClickListener(this.goClickListener);

        // Styling depends on the dialog existing before onCreateView; without a window, the plain
        // view is returned.
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置背景透明
            window.setBackgroundDrawableResource(R.color.transparent);
            //去掉白边
            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置宽高
            WindowManager.LayoutParams lp = window.getAttributes();


            // Above API 21 the content extends under a transparent status bar; on API 19 and 20 a
            // translucent status bar is used; below that, nothing changes.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 5.0以上版本
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏背景为透明色
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 4.4版本以上到5.0版本
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Full-screen sizing is applied together with the rest of lp by the setAttributes call
            // that follows.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            //设置窗口属性
            window.setAttributes(lp);
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(SignInGuideThree.class.getName(), "com.galvonex.checkin.dialog.SignInGuideThree");
        return view;
    }

    @Override
    public void onPause() {
        // The fragment's visibility is recorded before the framework pause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(SignInGuideThree.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The NBS begin and end calls bracket the super call here and in onStart.
        NBSFragmentSession.fragmentSessionResumeBegin(SignInGuideThree.class.getName(), "com.galvonex.checkin.dialog.SignInGuideThree");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SignInGuideThree.class.getName(), "com.galvonex.checkin.dialog.SignInGuideThree");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SignInGuideThree.class.getName(), "com.galvonex.checkin.dialog.SignInGuideThree");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SignInGuideThree.class.getName(), "com.galvonex.checkin.dialog.SignInGuideThree");
    }
}
