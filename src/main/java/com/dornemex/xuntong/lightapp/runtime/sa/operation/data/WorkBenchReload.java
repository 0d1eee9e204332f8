package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Bus event: reload the workbench.
 */
public class WorkBenchReload implements IProguardKeeper {

}
