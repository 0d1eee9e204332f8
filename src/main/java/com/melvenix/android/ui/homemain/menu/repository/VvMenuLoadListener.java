/*
 * Callback for remote tab configuration loads, reporting failure, an unchanged result, or freshly
 * loaded entries.
 */
package com.melvenix.android.ui.homemain.menu.repository;

import com.melvenix.android.ui.homemain.menu.data.VvTabMenuItem;

import java.util.List;

public interface VvMenuLoadListener {
    void onError(String msg);

    void onNoChange();

    void onLoaded(List<VvTabMenuItem> items);
}
