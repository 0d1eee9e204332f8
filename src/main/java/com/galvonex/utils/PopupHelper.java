/*
 * Shows a one-time status popup above a view and keeps it in a static field so dismissPopup can
 * close it later.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.DensityUtils;
import com.aldemex.melvenix.client.R;

public class PopupHelper {

    private static StatusPopupWindow popup;

    public static void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public static void showPopup(int top, int left, View viewDelegate) {
        if (viewDelegate == null) return;

        // The preference is cleared before showing, so only the first call after it is set shows
        // the popup and later calls do nothing.
        if (AppPrefs.isOnlineTips()) {
            AppPrefs.setOnlineTips(false);
            popup = new StatusPopupWindow(MelvenixApplication.getAppContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim,
                    top, left);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!popup.isShowing()) {
                // Anchored above the view, offset by 25 dp converted to pixels for the screen
                // density.
                popup.showAtAnchorAbove(viewDelegate, 0, DensityUtils.dip2px(MelvenixApplication.getAppContext(), 25.0f));
            }
        }
    }
}
