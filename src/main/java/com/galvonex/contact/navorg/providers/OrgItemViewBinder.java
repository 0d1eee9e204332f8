/*
 * Binds an OrganStructItem to one organisation row of a RecyclerView list driven by the multitype
 * ItemViewBinder. The row shows a name, a hidden person count, an optional divider and an optional
 * check icon. onCreateViewHolder inflates the row layout, and the holder looks up its child views
 * once. onBindViewHolder then fills them from the item on every bind. Taps on the check icon go to
 * the single OnOrgClickListener set through setOnOrgClickListener, and the binder itself changes
 * no selection state.
 */
package com.galvonex.contact.navorg.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.items.OrganStructItem;

import me.drakeet.multitype.ItemViewBinder;

public class OrgItemViewBinder extends ItemViewBinder<OrganStructItem, OrgItemViewBinder.OrgViewHolder> {

    /**
     * One listener shared by every row. It may be null, in which case a check-icon tap does
     * nothing beyond the instrumentation calls.
     */
    private OnOrgClickListener clickListener;

    @NonNull
    @Override
    public OrgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the layout's own layout params apply.
        View root = inflater.inflate(R.layout.act_organstruct_orgs, parent, false);
        OrgViewHolder viewHolder = new OrgViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrgViewHolder holder, @NonNull OrganStructItem item) {
        final OrgInfo orginfo = item.getOrgInfo();
        holder.nameView.setText(orginfo.getName());
        holder.personCountView.setText(orginfo.getPersonCount());
        // The count text is set but then hidden. INVISIBLE keeps its space in the row, unlike
        // GONE.
        holder.personCountView.setVisibility(View.INVISIBLE); // 部门人数设置为不显示

        if (item.isVisible()) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // Non-selectable items remove the icon with GONE. Selectable ones show a checked or
        // unchecked drawable taken from the item's selected flag, so the icon shows the item state
        // at bind time and never toggles on its own.
        if (item.isSelectable()) {
            holder.checkIconView.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                holder.checkIconView.setImageResource(R.drawable.common_select_check);
            } else {
                holder.checkIconView.setImageResource(R.drawable.common_select_uncheck);
            }
        } else {
            holder.checkIconView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind because holders are recycled. It captures this
        // bind's orginfo and item, so a reused row reports the item it currently shows.
        holder.checkIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the callback for click instrumentation, so any
                // added click handling belongs between them.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onOrgClick(orginfo, item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setOnOrgClickListener(OnOrgClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Keeps the child views found once per inflated row, so binds avoid repeated findViewById
     * lookups.
     */
    class OrgViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView personCountView;
        private RelativeLayout rootView;
        private View dividerView;
        private ImageView checkIconView;

        public OrgViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_orginfo_name);
            personCountView = (TextView) itemView.findViewById(R.id.tv_person_count);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rl_contain_root);
            dividerView = itemView.findViewById(R.id.divider_line);
            checkIconView = (ImageView) itemView.findViewById(R.id.left_check_icon);

        }
    }

    /**
     * Receives both the OrgInfo and its list item, so a handler can update selection and the
     * item's selected flag together.
     */
    public interface OnOrgClickListener {
        void onOrgClick(OrgInfo org, OrganStructItem item);
    }
}
