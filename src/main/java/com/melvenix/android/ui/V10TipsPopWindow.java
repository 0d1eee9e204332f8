package com.melvenix.android.ui;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The feature tip bubble of the home tabs: a popup window that the tab dismisses when it is left.
 */
public class V10TipsPopWindow extends PopupWindow {

    public V10TipsPopWindow(Context context) {
        super(context);
    }
}
