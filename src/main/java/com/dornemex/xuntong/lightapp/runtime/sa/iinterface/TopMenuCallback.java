/*
 * Shows a top menu built from a list of MenuItem2 entries together with a
 * ShowTopMenuOperation.MenuCallback, and has a separate onClose hook.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import java.util.List;

public  interface  TopMenuCallback {
    void showMenu(List<ShowTopMenuData.MenuItem2> list,ShowTopMenuOperation.MenuCallback menuCallback);
    void onClose();
}
