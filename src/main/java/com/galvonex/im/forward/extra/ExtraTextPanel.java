/*
 * Provides the forward dialog's bottom panel: a note field with Cancel and Send buttons that
 * reports clicks to a ForwardAction. inflate binds the views, wires both buttons to onClick, and
 * attaches a watcher that keeps the note within maxLength characters. setActionListener supplies
 * the receiver, and clicks before it is set do nothing. Send passes the current note text.
 */
package com.galvonex.im.forward.extra;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.api.ForwardAction;
import com.galvonex.im.forward.api.ForwardContainerView;

@NBSInstrumented
public class ExtraTextPanel implements ForwardContainerView, View.OnClickListener {

    private View sendView;
    private View cancelView;
    private EditText extraText;

    private ForwardAction listener;
    /**
     * Limit on the note, counted in the UTF-16 units that length reports.
     */
    private int maxLength = 2000;

    /**
     * Only toggles whether the note field accepts input, with enabled matching the passed flag.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        extraText.setEnabled(visible);
    }

    @Override
    public void inflate(Context context, FrameLayout container) {
        View extraPanel = LayoutInflater.from(context).inflate(R.layout.forward_double_button, container, true);
        sendView = extraPanel.findViewById(R.id.send);
        cancelView = extraPanel.findViewById(com.aldemex.vvsdk.R.id.cancel);
        extraText = extraPanel.findViewById(R.id.extra_forward_text);

        sendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        extraText.addTextChangedListener(textWatcher);
    }

    /**
     * Cancel is returned as the header and Send as the footer; both are null before inflate.
     */
    @Override
    public View getHeaderView() {
        return cancelView;
    }

    @Override
    public View getFooterView() {
        return sendView;
    }

    @Override
    public void setActionListener(ForwardAction listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The buttons are told apart by id, and cancel's id comes from a different R class than
        // send's.
        if (id == com.aldemex.vvsdk.R.id.cancel) {
            if (null != listener) {
                listener.onCancel();
            }
        } else if (id == R.id.send) {
            if (null != listener) {
                // The note is passed exactly as typed and may be empty.
                listener.send(extraText.getEditableText().toString());
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = extraText.getText();
            int selection;
            // On overflow, for example a paste that makes 2050 characters, a toast is shown, the
            // text is cut to its first 2000 characters, and the cursor at 2050 is clamped to 2000.
            // setText re-enters this watcher, but the new length equals maxLength, so the branch
            // does not run again.
            if (editable.length() > maxLength) {
                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                        AppUtils.getString2(R.string.forward_extra_max_limit));
                selection = Selection.getSelectionEnd(editable);
                String tempStr = editable.toString();
                String str = tempStr.substring(0, maxLength);
                extraText.setText(str);
                // setText installs a new Editable, so it is fetched again before the cursor is
                // placed in it.
                editable = extraText.getText();
                int newLen = editable.length();
                if (selection > newLen) {
                    selection = editable.length();
                }
                Selection.setSelection(editable, selection);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
