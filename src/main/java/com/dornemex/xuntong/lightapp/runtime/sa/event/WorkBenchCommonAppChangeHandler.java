/*
 * Tells the page's JavaScript that the workbench's common apps changed by sending
 * WORK_BENCH_COMMON_APP_CHANGE with null data, ignoring any payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：工作台常用应用变化 */
public class WorkBenchCommonAppChangeHandler extends JsEventHandler{

    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.WORK_BENCH_COMMON_APP_CHANGE, null);
    }
}
