/*
 * Binds a person row in the org member list onto a CommonListItem: avatar with badge, name,
 * manager and part-time tags, job text, a check mark and a bottom divider. The item supplies the
 * person, its org entry, the check state and the divider flag. setExcludedIds adds ids whose check
 * is drawn disabled, and setListener supplies the handler that each row's tap goes to.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class OrganStructMembersProvider extends me.drakeet.multitype.ItemViewBinder<OrganStructMembersViewItem, OrganStructMembersProvider.OrganStructMembersViewHolder> {

    public class OrganStructMembersViewHolder extends RecyclerView.ViewHolder {
        private CommonListItem commonListItem;
        private View divider;
        private CommonListItemHolder contactInfoHolder;

        public OrganStructMembersViewHolder(View itemView) {
            super(itemView);
            commonListItem = (CommonListItem) itemView.findViewById(R.id.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
            divider = itemView.findViewById(R.id.common_item_withavatar_diverline);
            // The divider starts visible; each bind then sets it from the item's flag.
            divider.setVisibility(View.VISIBLE);
        }

    }

    private Context context;
    private MemberClickListener listener;
    /**
     * Person ids whose check mark is drawn disabled; null means none are excluded.
     */
    private List<String> excludedIds;

    public OrganStructMembersProvider(Context context) {
        this.context = context;

    }

    @Override
    public void onBindViewHolder(@NonNull OrganStructMembersViewHolder holder, @NonNull final OrganStructMembersViewItem item) {
        // Visibility, name size and extra info are reset on every bind so a recycled row starts
        // from the same base.
        holder.commonListItem.setVisibility(View.VISIBLE);
        holder.contactInfoHolder.setContactLayoutVisibility(View.VISIBLE);
        holder.contactInfoHolder.setNameTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.common_font_fs2));
        holder.contactInfoHolder.setExtraInfoVisibility(View.GONE);

        PersonDetail p = item.getPersonDetail();
        OrgInfo orgInfo = item.getOrgInfo();
        if (p != null) {
            holder.contactInfoHolder.setAvatarVisibility(View.VISIBLE);
            holder.contactInfoHolder.bindPersonBadge(holder.contactInfoHolder.badgeView, p,
                    (int) context.getResources().getDimension(R.dimen.dimen_36));
            holder.contactInfoHolder.setName(p.name);
            String photoUrl = PersonDetailHelper.getPersonAvatar(p);
            holder.contactInfoHolder.setManagerTagVisible(p.manager == 1);
            // The job line and part-time tag are set only when an OrgInfo is present.
            if (orgInfo != null) {
                holder.contactInfoHolder.setPartTimeTagVisible(orgInfo.isParttimeJob());
                // An empty job shows the navorg_list_undefing string when the person has a name
                // and hides the job line when the name is empty; a non-empty job is shown as it
                // is.
                if (TextUtils.isEmpty(orgInfo.job)) {
                    holder.contactInfoHolder.setJobVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(p.name)) {
                        holder.contactInfoHolder.setJobText(context.getResources().getString(R.string.navorg_list_undefing));
                    } else {
                        holder.contactInfoHolder.setJobVisibility(View.GONE);
                    }
                } else {
                    holder.contactInfoHolder.setJobVisibility(View.VISIBLE);
                    holder.contactInfoHolder.setJobText(orgInfo.job);
                }
            }
            holder.contactInfoHolder.loadAvatar(photoUrl, p.workStatus);
        } else {
            // With no person the row becomes a blank placeholder: empty name, no tags, no job, and
            // an avatar load with a null url and an empty status.
            holder.contactInfoHolder.setAvatarVisibility(View.VISIBLE);
            BaseHolder.setLeaveBadge(holder.contactInfoHolder.badgeView, false,
                    (int) context.getResources().getDimension(R.dimen.app_main_item_head_height));
            holder.contactInfoHolder.setJobVisibility(View.GONE);
            holder.contactInfoHolder.setName("");
            holder.contactInfoHolder.setManagerTagVisible(false);
            holder.contactInfoHolder.setPartTimeTagVisible(false);
            holder.contactInfoHolder.loadAvatar(null, "");
        }
        holder.contactInfoHolder.setCheckVisibility(View.VISIBLE);
        // SELECT, UN_SELECT and DISABLE set the check image; GONE and any other value hide the
        // check.
        switch (item.getSelectCircleType()) {
            case SELECT: {
                holder.contactInfoHolder.setCheckImage(R.drawable.common_select_check);
                break;
            }
            case UN_SELECT: {
                holder.contactInfoHolder.setCheckImage(R.drawable.common_select_uncheck);
                break;
            }
            case DISABLE: {
                holder.contactInfoHolder.setCheckImage(R.drawable.common_btn_check_disable);
                break;
            }
            case GONE: {
                holder.contactInfoHolder.setCheckVisibility(View.GONE);
                break;
            }
            default: {
                holder.contactInfoHolder.setCheckVisibility(View.GONE);
                break;
            }
        }
        // An excluded person gets the disabled image whatever the check type; for example, an
        // UN_SELECT item whose id is in excludedIds shows as disabled. Visibility is left alone,
        // so a hidden check stays hidden.
        if (excludedIds != null && p!=null&& excludedIds.contains(p.id)) {
            holder.contactInfoHolder.setCheckImage(R.drawable.common_btn_check_disable);
        }
        if (item.isShowDivider()) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // The listener is read at tap time and must be set by then; the item is captured per bind,
        // so the tap reports the item shown on that row.
        holder.commonListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onItemClick(item);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @NonNull
    public OrganStructMembersViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.v8_nav_org_normal_list_item, parent, false);
        return new OrganStructMembersViewHolder(view);
    }

    public void setListener(MemberClickListener memberClickListener) {
        listener = memberClickListener;
    }

    public interface MemberClickListener {
        void onItemClick(OrganStructMembersViewItem item);
    }

    /**
     * Held by reference, so changes to the list take effect the next time each row is bound.
     */
    public void setExcludedIds(List<String> excludedIds) {
        this.excludedIds = excludedIds;
    }

}
