/*
 * Shows a three-option flash picker in a popup window. The constructor inflates the layout,
 * selects the button that matches the starting FlashState, and sizes the window, and showAtAnchor
 * then places it. Tapping a button reports the chosen state to the registered FlashSwitchListener
 * and then dismisses the popup. Every dismissal, including one from an outside touch, fires
 * onDismiss first. The flashMode value passed in sets both the keep-on button's label and the
 * state that button reports.
 */
package com.galvonex.camera.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.business.FlashState;
import com.galvonex.utils.ScreenUtils;

@NBSInstrumented
public class FlashSwitchPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Only ever compared with 1003: that value makes keep-on report FlashState.on, and any other
     * value makes it report FlashState.torch.
     */
    private int flashMode = 0;
    private FlashSwitchListener listener;

    public FlashSwitchPopup(Context context, FlashState initState,int flashMode) {
        View rootView = View.inflate(context, R.layout.popwindow_flash_switch, null);

        this.flashMode = flashMode;
        TextView keepOn = rootView.findViewById(R.id.keepOnBtn);
        TextView auto = rootView.findViewById(R.id.autoBtn);
        TextView close = rootView.findViewById(R.id.closeBtn);

        // The label is chosen by the same 1003 test that onClick uses, so the text stays in step
        // with the state the button sends.
        keepOn.setText(flashMode == 1003?R.string.ext_171:R.string.tip_keep_on);

        updateSelection(keepOn, auto, close, initState);
        setClickListeners(keepOn, auto, close);

        setContentView(rootView);

        // The window is 136dp narrower than the screen, and showAtAnchor offsets it by 68dp, which
        // leaves 68dp on each side. At 3 px per dp on a 1080 px screen, that is 1080 - 408 = 672
        // px wide, placed at x = 204.
        final int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 136.0f);

        setWidth(width);
        setHeight(DensityUtils.dip2px(context, 44.0f));

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.color.transparent, null));
        setAnimationStyle(R.style.showFlashLightSwitchStyle);
    }

    private void setClickListeners(TextView keepOn, TextView auto, TextView close) {
        keepOn.setOnClickListener(this);
        auto.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * Exactly one button ends up selected for torch, on, off and auto, and torch and on share the
     * keep-on button. Any other state matches no case and leaves the selection untouched. A null
     * state throws NullPointerException from the enum switch.
     */
    private void updateSelection(TextView keepOn, TextView auto, TextView close, FlashState initState) {
        switch (initState) {
            case torch:
            case on:
                keepOn.setSelected(true);
                auto.setSelected(false);
                close.setSelected(false);
                break;
            case off:
                keepOn.setSelected(false);
                auto.setSelected(false);
                close.setSelected(true);
                break;
            case auto:
                keepOn.setSelected(false);
                auto.setSelected(true);
                close.setSelected(false);
                break;
        }
    }

    public void setListener(FlashSwitchListener listener) {
        this.listener = listener;
    }

    public void showAtAnchor(View parent) {
        final int hMargin = DensityUtils.dip2px(parent.getContext(), 68.0f);
        // With NO_GRAVITY the offsets are measured from the window's top-left corner, so y = 0
        // puts the popup at the top edge.
        showAtLocation(parent, Gravity.NO_GRAVITY, hMargin, 0);
    }

    @Override
    public void dismiss() {
        // The listener hears onDismiss before the window closes, for button taps and outside
        // touches alike.
        if (listener != null) listener.onDismiss();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Without a listener a tap does nothing and the popup stays open.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.closeBtn:
                    listener.onFlashStateSelected(FlashState.off);
                    dismiss();
                    break;
                case R.id.keepOnBtn:
                    // Must agree with the keep-on label set in the constructor for the same mode.
                    listener.onFlashStateSelected(flashMode == 1003?FlashState.on:FlashState.torch);
                    dismiss();
                    break;
                case R.id.autoBtn:
                    listener.onFlashStateSelected(FlashState.auto);
                    dismiss();
                    break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface FlashSwitchListener {
        void onFlashStateSelected(FlashState state);

        void onDismiss();
    }
}
