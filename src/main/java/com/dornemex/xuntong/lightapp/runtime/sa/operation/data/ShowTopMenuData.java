package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * Parameters of showTopMenu: the items of the top title menu.
 */
public class ShowTopMenuData implements IProguardKeeper {
    public List<MenuItem2> menuList;

    public static class MenuItem2 implements IProguardKeeper {
        public String text;
        public String title;
        public String name;
        public String callBackId;
    }
}
