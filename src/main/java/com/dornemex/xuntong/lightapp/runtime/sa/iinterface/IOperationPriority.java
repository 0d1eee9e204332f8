/*
 * Declares the priority an operation can ask for: the main thread, or OTHER, which is reserved.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IOperationPriority {

    enum PriorityType {
        MAIN_THREAD,//主线程
        OTHER;//其它，预留
    }
}
