/*
 * Declares the calls a title bar view accepts: a duration, a state built from ownership, account
 * type, a state code and two names, a menu refresh, and a right button listener.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import com.melvenix.android.base.Startable;
import com.melvenix.android.base.ValueCallback2;

public interface TitleBarView extends ValueCallback2<Startable> {
    void setDuration(long duration);

    void setTitleBarState(boolean isOwner, boolean isOfficialAccount,
                          int state, String appName, String signitureName);

    void refreshTitleBarMenu();

    void setRightButton(View.OnClickListener clickListener, boolean shouldFull);
}
