/*
 * Declares how a screen shows and hides its loading state and returns its root view.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

public interface ContentView {
    public void showLoading();

    public void hideLoading();

    public View getRootView();
}
