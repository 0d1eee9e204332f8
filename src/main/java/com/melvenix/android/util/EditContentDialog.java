/*
 * Shows a dialog with a text field, a send button and a back area. On creation it inflates the
 * layout, wires one shared click listener to both controls, fills in any held content with the
 * cursor at its end, and shortly after focuses the field and raises the soft keyboard. Send hands
 * the held message and the typed text to the callback when one is set, then closes. Back only
 * closes.
 */
package com.melvenix.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class EditContentDialog extends Dialog {

    private Button sendButton;
    private EditText editText;
    private Context context;
    private View backLayoutView;
    private RecMessageItem message;
    private String content;

    public EditContentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_content_dialog, null);
        setContentView(view);
        backLayoutView = view.findViewById(R.id.back_layout);
        // The field's id comes from com.aldemex.vvsdk.R, while the other views use the app's R.
        editText = view.findViewById(com.aldemex.vvsdk.R.id.edit);
        sendButton = view.findViewById(R.id.send);
        sendButton.setOnClickListener(clickListener);
        backLayoutView.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            // Placing the cursor after the last character makes further typing append to the
            // prefilled text.
            editText.setSelection(content.length());
        }
        // Focus and keyboard are requested 300 ms later instead of at once. The keyboard is shown
        // only when requestFocus succeeds.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText.requestFocus()) {
                    // 显示软键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 300);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (v.getId() == R.id.back_layout) {
                dismiss();
            } else if (v.getId() == R.id.send) {
                // The callback is optional and the editable text is null-checked. The dialog is
                // dismissed on send either way.
                if (sendCallback != null && editText.getEditableText() != null) {
                    sendCallback.send(message, editText.getEditableText().toString());
                }
                dismiss();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public interface SendCallback {
        void send(RecMessageItem message, String content);
    }

    private SendCallback sendCallback;

}
