package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Bus event: the workbench app names now take this many lines.
 */
public class WorkBenchTwoLineEvent implements IProguardKeeper {
    public int lines;

    public WorkBenchTwoLineEvent(int lines) {
        this.lines = lines;
    }
}
