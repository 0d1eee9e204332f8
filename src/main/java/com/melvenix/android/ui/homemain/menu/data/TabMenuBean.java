package com.melvenix.android.ui.homemain.menu.data;

import java.util.List;

/**
 * The server's answer to the tab menu request: whether the company has its own menu, whether it
 * differs from the one saved last, and its tabs (filled only when it changed).
 */
public class TabMenuBean {
    public boolean isOpen;
    public boolean isChanged;
    public List<TabMenuItem> menuItems;
}
