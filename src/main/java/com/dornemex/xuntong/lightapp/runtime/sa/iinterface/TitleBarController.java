package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.melvenix.android.ui.view.TitleBar;

/**
 * Controls a title bar: refresh, right text, loading indicator, enabled state and current index.
 */
public  interface TitleBarController{
    void onRefresh();

    void setRightText(String title);

    void showLoading();

    void hideLoading();

    void setEnabled(boolean enable);

    int getCurrentIndex();

    void setCurrentIndex(int currentIndex);

    TitleBar getTitleBar();

    /**
     * showNavigationBar: mode 0 shows the title bar, any other mode hides it, through
     * setCurrentIndex as hideNavigationBar hides it (the host's whole title bar block).
     */
    default void setTitleBarMode(int mode) {
        setCurrentIndex(mode == 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

}
