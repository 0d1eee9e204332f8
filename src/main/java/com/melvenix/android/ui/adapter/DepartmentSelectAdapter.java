/*
 * Lists organisation units as rows that show only the final segment of each unit's slash-separated
 * name. Rows are recycled through a holder stored in the view's tag. A click handler is attached
 * to each row's background, but it only records the instrumentation enter and exit events.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class DepartmentSelectAdapter extends BaseAdapter {
    private Context context;
    private List<OrgInfo> orgs;

    public DepartmentSelectAdapter(Context context, List<OrgInfo> orgs) {
        this.context = context;
        this.orgs = orgs;
        LayoutInflater.from(context);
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
        DepartmentViewHolder2 viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_select_bottom_item, parent, false);
            viewHolder = new DepartmentViewHolder2(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DepartmentViewHolder2) convertView.getTag();
        }
        OrgInfo orgInfo = orgs.get(position);
        // A null entry or an empty name leaves the name view untouched, so a recycled row keeps
        // the text of the unit it showed before.
        if (orgInfo != null) {
            if (!StringUtils2.isEmpty(orgInfo.getName())) {
                // show only the last segment of the "/"-separated path
                String[] orgNames = orgInfo.name.split("/");
                // String.split drops trailing empty strings. "Sales/East/Team A" gives "Team A"
                // and "Sales/" gives "Sales". A name of just "/" yields an empty array, which
                // takes the else branch and shows the full name.
                if (orgNames != null && orgNames.length > 0) {
                    String orgName = orgNames[orgNames.length - 1];
                    viewHolder.nameView.setText(orgName);
                } else {
                    viewHolder.nameView.setText(orgInfo.getName());
                }
            }
        }
        // A new listener is set on every bind; it carries no selection logic beyond the
        // instrumentation calls.
        viewHolder.treeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }

    class DepartmentViewHolder2 {
        TextView nameView;

        LinearLayout treeBg;

        public DepartmentViewHolder2(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_depname);
            treeBg = (LinearLayout) root.findViewById(R.id.ll_dept_tree_bg);
        }
    }
}
