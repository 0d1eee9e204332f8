package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * A screen with a bottom tab bar and a floating view over it, which a tab shows while it is
 * hidden (the workbench does) and hides again when it comes back.
 */
public interface TabBarController {

    View getFloatingView();

    void onFloatingViewShown();

    void onFloatingViewHidden();
}
