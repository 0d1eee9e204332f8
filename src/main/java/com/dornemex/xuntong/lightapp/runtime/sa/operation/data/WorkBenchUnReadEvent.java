package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Bus event: the workbench's unread count changed.
 */
public class WorkBenchUnReadEvent implements IProguardKeeper {
    public int mUnReadCount;
}
