/*
 * Binds a department row model to a single-line common list item inflated from item_dept_bean and
 * shows its org name on the left. Each bind stores the model as the row view's tag. A click reads
 * the model back from the tag and posts a DeptClickEvent for it on the shared event bus.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.BusProvider;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder2;

import me.drakeet.multitype.ItemViewBinder;

public class DeptItemBinder extends ItemViewBinder<DeptItem, DeptItemBinder.DeptViewHolder> {
    @NonNull
    @Override
    public DeptViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_dept_bean, parent, false);
        return new DeptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeptViewHolder deptViewHolder, @NonNull DeptItem deptItem) {
        deptViewHolder.holder.setLeftText(deptItem.getOrgName());
        // Setting the tag on every bind keeps a recycled row's click tied to the department the
        // row shows now.
        deptViewHolder.itemView.setTag(deptItem);
        deptViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The cast depends on the tag stored in onBindViewHolder above.
                DeptItem tag = (DeptItem) v.getTag();
                BusProvider.post(new DeptClickEvent(tag));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    static class DeptViewHolder extends RecyclerView.ViewHolder {
        public CommonListItemHolder2 holder;

        DeptViewHolder(View view) {
            super(view);
            // The single-line sub-holder is fetched once per view. If the dept view is not a
            // CommonListItem, the cast throws.
            holder = ((CommonListItem) view.findViewById(R.id.dept)).getSingleHolder();
        }
    }
}
