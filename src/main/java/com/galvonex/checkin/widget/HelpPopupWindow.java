/*
 * Shows a 200dp-wide tip bubble next to an anchor view. The constructor inflates the layout,
 * measures the text to fix the popup's height, and sets it to take focus and dismiss on outside
 * touches. show places the bubble below the anchor when the anchor sits in the top half of the
 * screen and above it otherwise, switching the text's background to match.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DensityUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.ScreenUtils;

public class HelpPopupWindow extends PopupWindow {

    private TextView tipTextView;
    private int popupWidth;
    private int popupHeight;

    public HelpPopupWindow(Context context, String tipText) {
        super(context);
        View view = View.inflate(context, R.layout.popwindow_checkin_help, null);
        tipTextView = view.findViewById(R.id.tv_content);
        tipTextView.setText(tipText);

        popupWidth = DensityUtils.dip2px(MelvenixApplication.getAppContext(),200);
        // This is measured before setHeight, which uses the result, and showAtAnchor uses it again
        // to place the bubble above the anchor.
        popupHeight =   measureHeight(tipTextView,popupWidth);
        setContentView(view);
        setWidth(popupWidth);
        setHeight(popupHeight);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(),R.color.transparent,null));

    }

    public int measureHeight(TextView view, int width) {
        // The text is measured at most 10dp narrower than the popup with no height limit, and 18dp
        // is added to its measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width - DensityUtils.dip2px(MelvenixApplication.getAppContext(), 10), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight() + DensityUtils.dip2px(MelvenixApplication.getAppContext(), 18);
    }

    private void showAtAnchor(View targetView) {

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        Context context = MelvenixApplication.getAppContext();
        // A view that has not been laid out reports a height of 0, so 22dp is assumed instead.
        int targetHeight = targetView.getHeight() <= 0 ? DensityUtils.dip2px(context, 22) : targetView.getHeight();
        int margin = DensityUtils.dip2px(context, 6);

        int contentHeight = popupHeight;

        if (location[1] >  ScreenUtils.getScreenHeight(MelvenixApplication.getAppContext())/2) {
            int x = location[0] + margin;
            // Placing the bubble above subtracts its own height from the anchor's top, so its
            // bottom edge meets the anchor.
            int y = location[1] - contentHeight;
            tipTextView.setBackgroundResource(R.drawable.bg_checkin_toast_dn);
            showAtLocation(targetView, Gravity.START | Gravity.TOP, x, y);
        } else {
            int x = location[0] + margin;
            int y = location[1] + targetHeight;
            tipTextView.setBackgroundResource(R.drawable.bg_checkin_toast_up);
            showAtLocation(targetView, Gravity.START | Gravity.TOP, x, y);
        }
    }
    public void show(View targetView){
        showAtAnchor(targetView);
    }
}
