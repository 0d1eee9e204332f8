/*
 * Renders an organisation path as a row of nodes, styling each by its place in the list: first
 * node, middle nodes and last node. Every node's background forwards clicks to an
 * OnArrowClickListener with the node and its position. Rows are recycled through a holder stored
 * as the view's tag.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * 组织结构树ListView适配器
 *
 */
public class DepartmentTreeAdapter2 extends BaseAdapter {
    private Context context;
    private List<OrgInfo> orgs;
    /**
     * Called without a null check from the row click handler, so setArrowListener has to be called
     * before any row can be tapped.
     */
    private OnArrowClickListener arrowListener = null;
    /**
     * Read on each bind to set clickable, enabled and focusable together on the row background.
     */
    private boolean clickable = true;

    public DepartmentTreeAdapter2(Context context, List<OrgInfo> orgs) {
        this.context = context;
        this.orgs = orgs;
        LayoutInflater.from(context);
    }

    public void setArrowListener(OnArrowClickListener arrowListener) {
        this.arrowListener = arrowListener;
    }

    @Override
    public int getCount() {
        return orgs.size();
    }

    @Override
    public Object getItem(int position) {
        return orgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DepartmentTreeViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_tree_item, parent, false);
            viewHolder = new DepartmentTreeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DepartmentTreeViewHolder) convertView.getTag();
        }
        OrgInfo orgInfo = orgs.get(position);
        if (orgInfo != null) {
            // A null entry leaves the previous text of a recycled row in place.
            viewHolder.nameView.setText(orgInfo.getName());
        }
        // The first-row check runs first, so with a single item position 0 gets the root styling
        // even though it is also the last: fc5, selector background and no arrow. With 4 items,
        // positions 1 and 2 show an arrow, and position 3 appears in fc1 on a transparent
        // background with no arrow.
        if (position == 0) {
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.fc5));
            viewHolder.treeBg.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        } else if (position == getCount() - 1) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.fc1));
            viewHolder.treeBg.setBackgroundResource(R.drawable.transparent_background);
            viewHolder.arrowView.setVisibility(View.GONE);
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.fc5));
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.treeBg.setBackgroundResource(R.drawable.selector_navor_horizionlistview_item);
        }
        // All three flags are set in both branches so a recycled row does not keep the previous
        // state.
        if (clickable) {
            viewHolder.treeBg.setClickable(true);
            viewHolder.treeBg.setEnabled(true);
            viewHolder.treeBg.setFocusable(true);
        } else {
            viewHolder.treeBg.setClickable(false);
            viewHolder.treeBg.setEnabled(false);
            viewHolder.treeBg.setFocusable(false);
        }
        // The listener captures the final position and reads the list at click time, so the list
        // must still hold that index when the row is tapped.
        viewHolder.treeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                arrowListener.onArrowClick(orgs.get(position), position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    class DepartmentTreeViewHolder {
        TextView nameView;

        ImageView arrowView;

        LinearLayout treeBg;

        public DepartmentTreeViewHolder(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_depname);
            arrowView = (ImageView) root.findViewById(R.id.iv_arrow);
            treeBg = (LinearLayout) root.findViewById(R.id.ll_dept_tree_bg);
        }
    }

    public interface OnArrowClickListener {
        void onArrowClick(OrgInfo orgInfo, int position);
    }
}
