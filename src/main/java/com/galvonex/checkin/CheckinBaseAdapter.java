/*
 * BaseAdapter that adds one abstract method, refreshData, for each concrete subclass to implement.
 */
package com.galvonex.checkin;

import android.widget.BaseAdapter;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class CheckinBaseAdapter extends BaseAdapter {
    public abstract void refreshData();
}
