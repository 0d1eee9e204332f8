/*
 * Renders one check-in group row in a recycler list. bindViews finds the labels and two image
 * buttons, and bindData fills them from a SignGroupInfo and stores the row position. Clicks on
 * delete or edit both report that position to ItemClickListener, and the clicked view is passed
 * along so the listener can tell the buttons apart.
 */
package com.galvonex.checkin.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.list.ListItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.List;

@NBSInstrumented
public class SignGroupItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private ImageView deleteButton;
    private ImageView editButton;
    private TextView pointView;
    private TextView groupNameView;
    private TextView deptView;
    private TextView groupIdView;
    /**
     * Position from the last bindData, sent with each click.
     */
    private int position;
    private ItemClickListener listener;

    public SignGroupItemHolder(ViewGroup parent, ItemClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_group_item, parent, false));
        this.listener = listener;
    }

    /**
     * Joins department names with commas and drops the trailing one, so Sales and Support give
     * "Sales,Support". A null or empty list gives the placeholder string instead.
     */
    private String buildDeptNames(List<SignDepartmentInfo> list) {
        if (list == null || list.isEmpty()) {
            return AppHelper.getString3(R.string.checkin_group_manage_item_dept_name_empty);
        }

        StringBuffer buf = new StringBuffer();
        for (SignDepartmentInfo dept : list) {
            buf.append(dept.departmentName);
            buf.append(",");
        }
        buf.deleteCharAt(buf.length() - 1);
        return buf.toString();
    }

    /**
     * Prefers each point's alias and falls back to its point name, joined by commas. An empty list
     * yields an empty string, because the trailing comma is removed only when something was
     * appended. The list itself must not be null.
     */
    private String buildPointNames(List<SignPointInfo> list) {
        StringBuilder buf = new StringBuilder();
        for (SignPointInfo item : list) {
            if (!StringUtils2.isEmpty(item.alias)) {
                buf.append(item.alias);
            } else {
                buf.append(item.pointName);
            }
            buf.append(",");
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    private void bindClickListeners() {
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Override
    public void bindViews(View view) {
        groupIdView = view.findViewById(R.id.tv_sign_group_id);
        groupNameView = view.findViewById(R.id.tv_sign_group_name);
        deptView = view.findViewById(R.id.tv_sign_group_dept);
        pointView = view.findViewById(R.id.tv_sign_group_point);
        deleteButton = (ImageView) view.findViewById(R.id.im_sign_group_del);
        editButton = (ImageView) view.findViewById(R.id.im_sign_group_edt);
    }

    @Override
    public void bindData(List<ListItem> mData, int position) {
        this.position = position;
        ListItem item = mData.get(position);
        // Items of another type return early, after position is stored, leaving whatever the views
        // showed before.
        if (!(item instanceof SignGroupInfo)) {
            return;
        }
        SignGroupInfo info = (SignGroupInfo) item;
        // Labels are 1-based: position 0 shows the sign_group string followed by 1.
        groupIdView.setText(AppHelper.getString3(R.string.sign_group) + (position + 1));
        groupNameView.setText(info.getSignGroupName());
        deptView.setText(buildDeptNames(info.getSignDeptList()));
        pointView.setText(buildPointNames(info.getSignPointList()));
        // Listeners are set again on every bind; setting the same listener again replaces the
        // earlier one.
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (listener != null) {
            listener.onItemClick(v, position);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
