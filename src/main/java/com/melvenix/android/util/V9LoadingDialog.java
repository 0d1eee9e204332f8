package com.melvenix.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and an optional line of text under it.
 */
public class V9LoadingDialog extends Dialog {

    private TextView textView;
    private CharSequence loadingText;

    public V9LoadingDialog(Context context) {
        super(context);
    }

    public V9LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        applyText();
    }

    public void setLoadingText(CharSequence text) {
        this.loadingText = text;
        applyText();
    }

    private void applyText() {
        if (textView != null) {
            textView.setText(loadingText);
            textView.setVisibility(TextUtils.isEmpty(loadingText) ? View.GONE : View.VISIBLE);
        }
    }
}
