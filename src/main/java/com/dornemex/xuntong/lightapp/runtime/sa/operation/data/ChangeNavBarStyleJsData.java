package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Parameters of ui.changeNavStyle.
 */
public class ChangeNavBarStyleJsData implements IProguardKeeper {
    private int style;

    public int getStyle() {
        return style;
    }
}
