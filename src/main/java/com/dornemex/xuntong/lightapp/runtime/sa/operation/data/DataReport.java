package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Click and request points reported for one page.
 */
public class DataReport implements IProguardKeeper {
    public String clickPoint;
    public String requestPoint;
    public boolean isHybrid;
    public String yzjVersion;
    public String networkType;
}
