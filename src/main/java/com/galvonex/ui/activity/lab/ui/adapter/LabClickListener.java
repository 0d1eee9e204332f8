/*
 * Callback that receives the LabEntry of a tapped lab row.
 */
package com.galvonex.ui.activity.lab.ui.adapter;

public interface LabClickListener {
    void onLabClick(LabEntry entry);
}
