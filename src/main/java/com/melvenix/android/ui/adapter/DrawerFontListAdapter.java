/*
 * Binds a list of Enterprise entries to drawer rows: the entry whose key matches the stored
 * current-company value gets a check image, other entries show an unread-count badge, and entries
 * with status 3 override both. setDatas supplies the list, and getView reads it. Each row caches a
 * ViewHolder in its tag, and its unread container caches a BadgeView in its own tag, so recycled
 * rows reuse both. Until setDatas is first called, getCount reports zero rows.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.util.List;

public class DrawerFontListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays null until setDatas runs. After the first call the adapter keeps that same list
     * object, and later setDatas calls refill it in place.
     */
    private List<Enterprise> networks = null;

    public DrawerFontListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return networks != null ? networks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first call adopts the caller's list by reference. Later calls clear the held list and
     * copy the new items into it. Nothing here redraws the list, so the caller still has to call
     * notifyDataSetChanged.
     */
    public void setDatas(List<Enterprise> networks) {
        if (this.networks != null) {
            this.networks.clear();
            this.networks.addAll(networks);
        } else {
            this.networks = networks;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawercontent_lisitem, null);
            holder = new ViewHolder();
            holder.im = (ImageView) convertView.findViewById(R.id.drawercontent_portrait);
            holder.title = (TextView) convertView.findViewById(R.id.drawercontent_title);
            holder.flUnreadCount = convertView.findViewById(R.id.drawercontent_fl_unreadcount);
            holder.beingInvittingStatus = (TextView) convertView.findViewById(R.id.status_being_invited);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        if (networks != null && networks.size() > 0) {
            // Reset on every bind because rows are recycled; only a status 3 entry turns this
            // label back on further down.
            holder.beingInvittingStatus.setVisibility(View.GONE);
            Enterprise entModel = networks.get(position);
            // Current-company key: currentOpenId followed by the enterprise id, compared by equals
            // with the stored "switch_company_current" string.
            String company_eid = DfineAction.currentOpenId + entModel.id;
            String company = AppSPConfigModule.getInstance().fetchString("switch_company_current");
            holder.title.setText(entModel.name.toString());

            //未读消息 拼装形式
            BadgeView badgeView = (BadgeView) holder.flUnreadCount.getTag();
            // The badge is built once per row view and kept in the container's tag, so rebinding a
            // recycled row reuses it instead of stacking new badges.
            if (badgeView == null) {
                badgeView = new BadgeView(mContext, holder.flUnreadCount);
                badgeView.setBadgePosition(5);
                holder.flUnreadCount.setTag(badgeView);
            }

            // The current company shows the check image and never a badge, whatever its msg_count
            // is.
            if (company_eid.equals(company)) {
                holder.im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_img_on_normal));
                holder.im.setVisibility(View.VISIBLE);
                badgeView.hide();
            } else {
                holder.im.setVisibility(View.INVISIBLE);
                if (entModel.msg_count > 0) {
                    // The count is capped for display: 150 shows "99+", 42 shows "42".
                    badgeView.setText(entModel.msg_count > 99 ? "99+" : String.valueOf(entModel.msg_count));
                    badgeView.show(R.drawable.common_img_new_normal);
                } else {
                    badgeView.hide();
                }
            }
            // Runs after the current/badge branch, so it wins. It swaps the image, shows the
            // bracketed status text and hides the badge, even for the current company.
            if (entModel.status == 3) {
                holder.im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.menu_img_djrtb_normal));
                holder.im.setVisibility(View.VISIBLE);
                holder.beingInvittingStatus.setVisibility(View.VISIBLE);
                holder.beingInvittingStatus.setText("(待审核)");
                badgeView.hide();
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView im;
        private TextView title;
        private View flUnreadCount;
        private TextView beingInvittingStatus;
    }

}
