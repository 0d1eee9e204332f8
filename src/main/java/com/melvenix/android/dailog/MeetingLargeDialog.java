/*
 * A meeting confirmation dialog with a scrollable message, a ring toggle row and two buttons. The
 * left button only closes the dialog; the right one closes it and hands the toggle's state to the
 * listener. The choice lives only in ringImage's selected flag, so flipping it needs no other
 * bookkeeping.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class MeetingLargeDialog extends MyDialogBase {
    /**
     * Called only from the right button, and never null-checked, so it must be non-null.
     */
    private OnConfirmListener listener;

    private ImageView ringImage;

    protected TextView leftButton;
    protected TextView rightButton;

    public MeetingLargeDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id that initViews looks up, or findViewById returns null
        // and the setup fails.
        return R.layout.mydialog_meeting_large;
    }

    @Override
    public void initViews() {
        // messageView is inherited from the base dialog. ScrollingMovementMethod lets long text
        // scroll inside the TextView instead of being cut off.
        messageView = (TextView) findViewById(R.id.mydialog_metting_large_content);
        messageView.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) findViewById(R.id.mydialog_metting_large_btn_left);
        rightButton = (TextView) findViewById(R.id.mydialog_metting_large_btn_right);

        ringImage = (ImageView) findViewById(R.id.mydialog_metting_large_iv_ring);
        // The whole row, not just the icon, flips the selected state. Each tap inverts it, so two
        // taps return to the starting state.
        final LinearLayout ringLayout = (LinearLayout) findViewById(R.id.mydialog_metting_large_ll_ring);
        ringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ringImage.setSelected(!ringImage.isSelected());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                // The dialog is dismissed before the callback. The value passed is the toggle's
                // state at the moment of the tap.
                listener.onConfirm(ringImage.isSelected());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public interface OnConfirmListener {
        /**
         * isLightOn receives ringImage's selected flag.
         */
        void onConfirm(boolean isLightOn);
    }
}
