package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.view.View;

import com.dornemex.eas.eclite.model.XtMenu;

import java.util.List;

/**
 * The sub-menu popup of a chat menu item; the same popup as MenuPopup.
 */
public class SubMenuWindow extends MenuPopup {

    public SubMenuWindow(Activity activity, View.OnClickListener clickListener, List<XtMenu> menus) {
        super(activity, clickListener, menus);
    }
}
