package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A plain message dialog of the organisation page (tap outside to close). */
public class ColleagueDialog extends Dialog {

    private final TextView messageView;

    public ColleagueDialog(Context context) {
        this(context, 0);
    }

    public ColleagueDialog(Context context, int theme) {
        super(context, theme);
        messageView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setGravity(Gravity.CENTER);
        setContentView(messageView);
        setCanceledOnTouchOutside(true);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
