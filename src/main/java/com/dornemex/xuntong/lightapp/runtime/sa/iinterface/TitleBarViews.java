/*
 * Gives callers direct access to a title bar's left, right and centre TextViews, its avatar View
 * and the TitleBar itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view.TitleBar;

public interface TitleBarViews {

    TextView getLeftTextView();

    TextView getRightTextView();

    TextView getCenterTextView();

    View getAvatar();

    TitleBar getTitleBar();
}
