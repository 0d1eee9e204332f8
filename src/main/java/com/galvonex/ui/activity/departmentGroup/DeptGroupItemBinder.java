/*
 * Binds a department-group row model to a common list item inflated from item_dept_group_bean. It
 * writes the org name to the first line and passes an empty avatar URL. The holder takes the
 * item's contact-info sub-holder once, when the view is created, and each bind writes into it.
 * Clicks pass only through the instrumentation enter and exit hooks.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * DeptGroupItem类型binder
 */
public class DeptGroupItemBinder extends ItemViewBinder<DeptGroupItem, DeptGroupItemBinder.DeptGroupViewHolder> {
    @NonNull
    @Override
    public DeptGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_dept_group_bean, parent, false);
        return new DeptGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeptGroupViewHolder deptGroupViewHolder, @NonNull DeptGroupItem deptGroupItem) {
        deptGroupViewHolder.holder.setFirstLineTextOrBlank(deptGroupItem.getOrgName());
        // An empty URL is passed on every bind, so no department-specific avatar is requested.
        deptGroupViewHolder.holder.loadAvatarUrl("");
        // Set again on each bind, so a recycled holder keeps a single listener.
        deptGroupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    static class DeptGroupViewHolder extends RecyclerView.ViewHolder {
        public CommonListItemHolder holder;

        DeptGroupViewHolder(View itemView) {
            super(itemView);
            // The cast assumes the common_list_item view is a CommonListItem; any other view type
            // makes holder construction throw ClassCastException.
            holder = ((CommonListItem) itemView.findViewById(R.id.common_list_item)).getContactInfoHolder();
        }
    }

}
