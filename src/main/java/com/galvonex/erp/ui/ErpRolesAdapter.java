/*
 * RecyclerView adapter for the role list: each row shows a role name and a tick driven by that
 * role's checked flag, and the row carries the role as its tag so the shared click listener can
 * tell which one was tapped. checkRole rewrites the checked flags and redraws, so the tick follows
 * the selection made by the activity.
 */
package com.galvonex.erp.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.erp.entity.ErpRoleType;

import java.util.ArrayList;
import java.util.List;

public class ErpRolesAdapter extends RecyclerView.Adapter<ErpRolesAdapter.RoleViewHolder> {

    /**
     * Replaced wholesale by setRoleTypes with the caller's list, so flags changed here are seen on
     * the same objects the activity holds.
     */
    private List<ErpRoleType> roleTypes = new ArrayList<>();
    /**
     * Set by the activity before the first bind; the same listener is attached to every row.
     */
    private View.OnClickListener clickListener;

    @Override
    public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_erp_role, parent, false);
        return new RoleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoleViewHolder holder, int position) {
        // Guard against a null holder; the row is then left as it is.
        if (holder == null) {
            return;
        }
        // Binds only when the position is inside the current list, so a row outside it keeps its
        // old content.
        if (roleTypes.size() > 0 && roleTypes.size() > position) {
            ErpRoleType role = roleTypes.get(position);
            holder.nameText.setText(role.getErpRoleName());
            if (role.isChecked()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space so names stay aligned whether
                // or not a row is ticked.
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setTag(role);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty so the RecyclerView shows no rows instead of failing.
        return roleTypes == null ? 0 : roleTypes.size();
    }

    /**
     * Redraws every row, as the whole list may have changed.
     */
    public void setRoleTypes(List<ErpRoleType> roleTypes) {
        this.roleTypes = roleTypes;
        notifyDataSetChanged();
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView checkIcon;

        public RoleViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_role_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_role_check);
        }
    }

    /**
     * Compares ids with TextUtils.equals, so every role sharing roleId is ticked and all others
     * cleared; an unmatched id clears every tick. An empty list skips the redraw.
     */
    public void checkRole(@NonNull String roleId) {
        if (!CollectionUtils2.isEmpty(roleTypes)) {
            for (ErpRoleType role : roleTypes) {
                if (TextUtils.equals(role.getErpRoleId(), roleId)) {
                    role.setChecked(true);
                } else {
                    role.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
