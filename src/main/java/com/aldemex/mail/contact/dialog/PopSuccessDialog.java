/*
 * Shows a full-width popup with a hint message that closes when tapped. Call setMessage before the
 * dialog is first shown, because onCreate copies the message into tv_hint only once.
 * PopSuccessManager follows that order.
 */
package com.aldemex.mail.contact.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.dailog.KdBaseDialog;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.StatusBarUtils;

public class PopSuccessDialog extends KdBaseDialog {
    private String message;

    public PopSuccessDialog(@NonNull Context context) {
        super(context);
    }

    public PopSuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_alpha);
        }
        setContentView(R.layout.dialog_pop_success);
        // The height is the screen height minus the status bar height, e.g. 1920 - 72 = 1848 px. A
        // result of zero falls back to MATCH_PARENT.
        int screenHeight = DensityUtils.getScreenHeight(getContext()) - StatusBarUtils.getStatusBarHeight(context);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screenHeight);

        // A tap on the dialog_main area dismisses the popup.
        findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PopSuccessDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView textView = findViewById(R.id.tv_hint);
        // A null or empty message leaves whatever text the layout already defines for tv_hint.
        if (!TextFormatUtil.isEmpty(message)) {
            textView.setText(message);
        }

    }
}
