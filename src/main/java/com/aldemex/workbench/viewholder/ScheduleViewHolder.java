/*
 * Holds seven views of one row, including two nested RecyclerViews and a button, found once so an
 * adapter can fill them on each bind.
 */
package com.aldemex.workbench.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class ScheduleViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView timeRecycler;

    public RecyclerView scheduleRecycler;

    public TextView noScheduleText;

    public Button addButton;

    public LinearLayout otherLayout;

    public TextView numText;

    public TextView hintText;

    public ScheduleViewHolder(View itemView) {
        super(itemView);
        otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_schedule_other);
        timeRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_schedule_time);
        scheduleRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_schedule);
        // The view under id tv_add_schedule is cast to Button, so the layout must declare a Button
        // or a subclass there, or constructing the holder throws ClassCastException.
        addButton = (Button) itemView.findViewById(R.id.tv_add_schedule);
        noScheduleText = (TextView) itemView.findViewById(R.id.tv_no_schedule);
        numText = (TextView) itemView.findViewById(R.id.tv_schedule_num);
        hintText = (TextView) itemView.findViewById(R.id.tv_schedule_hint);
    }
}
