/*
 * Callback for local menu loads: onError gets a message, and onLoaded gets the parsed items plus
 * two flags.
 */
package com.melvenix.android.ui.homemain.menu.repository;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.List;

public interface MenuLoadListener {
    void onError(String msg);

    void onLoaded(List<TabMenuItem> menuItems, boolean isLocal, boolean shouldRemote);
}
