/*
 * Builds a vertical layout with a rounded, translucent gray background holding one centred white
 * text line with a shadow, which callers find by MESSAGE_ID and fill with the message.
 */
package com.gardatia.sandbox.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToastView extends LinearLayout {
    private static final String TAG = "NotificationToast";
    public static final int MESSAGE_ID = 0x1;

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutParams mMainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOrientation(LinearLayout.VERTICAL);
        // Padding is 25dp left and right and 13dp top and bottom, converted to pixels for the
        // current screen density.
        setPadding(dip2px(context, 25), dip2px(context, 13), dip2px(context, 25), dip2px(context, 13));
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable with
        // the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(generateBackground(context));
        } else {
            setBackgroundDrawable(generateBackground(context));
        }
        setLayoutParams(mMainParams);
        TextView textView = new TextView(context);
        // Callers look up the text view by this id, so it must stay unique within the layout.
        textView.setId(MESSAGE_ID);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.weight = 1;
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(textParams);
        textView.setShadowLayer(2.75f, 0, 0, Color.parseColor("#BB000000"));
        textView.setTextColor(Color.parseColor("#ffffffff"));
        textView.setTextSize(14);
        addView(textView);
    }

    /**
     * Rounds to the nearest pixel, for example 25dp at density 1.5 gives (int)(37.5 + 0.5) = 38.
     */
    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static Drawable generateBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, null);
        drawable.setColor(Color.parseColor("#ee646465"));//背景颜色
        // The 25dp radius is converted to pixels, so the rounding looks the same on every density.
        drawable.setCornerRadius(ToastView.dip2px(context, 25));//矩形四角弧度
        return drawable;
    }
}
