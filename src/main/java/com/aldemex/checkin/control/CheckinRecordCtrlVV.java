/*
 * An empty scroll listener that adds no behaviour to its RecyclerView base.
 */
package com.aldemex.checkin.control;

import androidx.recyclerview.widget.RecyclerView;

public class CheckinRecordCtrlVV extends RecyclerView.OnScrollListener {

}
