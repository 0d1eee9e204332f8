/*
 * Renders a list of OrgInfo entries as a row of department items in a RecyclerView, treating the
 * list order as a path. The first and middle entries use the fc5 text colour and a selector
 * background. The last entry gets fc1 on a transparent background, and only middle entries show
 * the arrow. One clickable flag enables or disables every row. Taps go to the listener set through
 * setItemClickListener, with the entry and its position, so that listener must be set before any
 * row is tapped.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class DepartmentTreeAdapter extends RecyclerView.Adapter<DepartmentTreeAdapter.DepartmentViewHolder2> {

    private Context context;
    private List<OrgInfo> orgList;

    private OnDepartmentClickListener itemClickListener = null;

    private boolean clickable = true;

    public interface OnDepartmentClickListener {
        void onDepartmentClick(OrgInfo department, int position);
    }

    class DepartmentViewHolder2 extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView arrowIcon;
        LinearLayout container;

        DepartmentViewHolder2(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_depname);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            container = (LinearLayout) itemView.findViewById(R.id.ll_dept_tree_bg);
        }
    }

    public DepartmentTreeAdapter(Context context, List<OrgInfo> orgList) {
        this.context = context;
        this.orgList = orgList;
        LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return orgList.size();
    }

    @Override
    public void onBindViewHolder(DepartmentViewHolder2 holder, final int position) {
        OrgInfo orgInfo = orgList.get(position);
        if(orgInfo != null){
            holder.nameText.setText(orgInfo.getName());
        }
        // The order of checks matters. With a single entry, position 0 is also the last one, and
        // the first branch wins, so it gets fc5 and the selector instead of the last-item look.
        // Example: with three entries, 0 is first, 2 is last and only 1 shows the arrow.
        if (position == 0) {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fc5));
            holder.container.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        } else if (position == getItemCount() - 1) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fc1));
            holder.container.setBackgroundResource(R.drawable.transparent_background);
            holder.arrowIcon.setVisibility(View.GONE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.fc5));
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        }

        // All three flags are written in both branches because rows are recycled; leaving one out
        // would carry a previous row's state into the new one.
        if(clickable){
            holder.container.setClickable(true);
            holder.container.setEnabled(true);
            holder.container.setFocusable(true);
        }else{
            holder.container.setClickable(false);
            holder.container.setEnabled(false);
            holder.container.setFocusable(false);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The list is read again at tap time with the position captured at bind, so the
                // entry passed is whatever sits at that index when the row is tapped.
                itemClickListener.onDepartmentClick(orgList.get(position), position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public DepartmentViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.department_tree_item, parent, false);
        return new DepartmentViewHolder2(rootView);
    }

    public void setItemClickListener(OnDepartmentClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

}
