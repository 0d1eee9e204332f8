package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The one-time hint that a colleague can be starred (collected) from their page; tap to close. */
public class UserCollectTipsDialog extends Dialog {

    public UserCollectTipsDialog(Context context, int theme) {
        super(context, theme);
        TextView tip = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setGravity(Gravity.CENTER);
        tip.setText("点击右上角星标，即可收藏该同事，方便快速找到TA");
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        setCanceledOnTouchOutside(true);
    }
}
