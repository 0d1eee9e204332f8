/*
 * Binds PortalModel items into a four-column dynamic grid, each cell showing an app icon, a name,
 * a BadgeView and a delete button. getView reuses a GridItemHolder per recycled cell and a
 * BadgeView cached in the icon container's tag. It then runs the badge rules in a fixed order,
 * where each later rule can override an earlier one. The delete button appears only when
 * setEditMode(true) was called and the item reports isDeleted, and its clicks go to the listener
 * given by setDeleteClickListener.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public class PortalGridAdapter extends BaseDynamicGridAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private boolean editMode = false;

    public PortalGridAdapter(Context context, List<PortalModel> items) {
        // The third argument is the grid's column count.
        super(context, items, 4);
        this.context = context;
        new PortalModelCache("");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PortalModel item = (PortalModel) getItem(position);
        GridItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.local_apps_grid_item, null);
            holder = new GridItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ic_app_ico);
            holder.name = (TextView) convertView.findViewById(R.id.ic_app_name);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.local_del_btn);
            holder.iconLayout = (FrameLayout) convertView.findViewById(R.id.iv_app_layout);
            holder.iconContainer = convertView.findViewById(R.id.app_icon_layout);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // The item rides in the button's tag so the delete listener, which only receives the view,
        // can find which model was tapped.
        holder.deleteButton.setTag(item);
        BadgeView badge = null;
        // One BadgeView is made per icon container and kept in its tag, so a recycled cell reuses
        // it instead of wrapping the container again.
        if (holder.iconContainer.getTag() == null) {
            badge = new BadgeView(context, holder.iconContainer);
            badge.setBadgePosition(2);
            holder.iconContainer.setTag(badge);
        } else {
            badge = (BadgeView) holder.iconContainer.getTag();
        }
        if (item.isNewApp()) {
            badge.show();
        } else {
            badge.hide();
        }
        // The unread count overrides the isNewApp result: above 99 shows "N" and 1 to 99 shows the
        // number, e.g. 150 shows "N" and 5 shows "5". With no unread items the public-status count
        // alone decides, so a new app with both counts at 0 ends hidden.
        if (item.getShareUnreadCount() > 0) {
            if (item.getShareUnreadCount() > 99) {
                badge.setText("N");
                badge.showWithMode(3);
            } else if (item.getShareUnreadCount() > 0) {
                badge.setText(String.valueOf(item.getShareUnreadCount()));
                badge.showWithMode(3);
            }
        } else {
            if (item.getSharePublicStatuses() > 0) {
                badge.show();
            } else {
                badge.hide();
            }
        }

        // app type 1 with appId "103": badge depends on the last sync time
        if (item.getAppType() == 1 &&
                "103".equals(item.getAppId())) {
            // Applied after the earlier rules, so for this app the last sync time alone decides
            // whether the badge shows.
            if (LoginSession.getLastSyncTime() > 0) {
                badge.show();
            } else {
                badge.hide();
            }
        }
        holder.iconLayout.setTag(item);
        if (item != null) {
            holder.name.setVisibility(View.VISIBLE);
            // Reset to invisible on each bind because the cell may be recycled from one that
            // showed its button.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            if (isEditMode() && item.isDeleted()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // The wrapper reads clickListener at click time, so a listener set after binding
                // still receives clicks.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            }
            convertView.setVisibility(View.VISIBLE);
            // The default drawable id is a string parsed as an int resource id; without one, the
            // logo is loaded with app_img_app_normal as the fallback.
            if (item.getDefaultDrawableId() != null) {
                holder.icon.setImageResource(Integer.parseInt(item.getDefaultDrawableId()));
            } else {
                ImageLoaderUtils.loadAppIconDefault(getContext(), item.getAppLogo(), holder.icon, R.drawable.app_img_app_normal);
            }
            holder.name.setText(item.getAppName());
        }
        return convertView;
    }

    class GridItemHolder {
        ImageView icon;
        TextView name;
        ImageView deleteButton;
        FrameLayout iconLayout;
        View iconContainer;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setItems(List<PortalModel> items) {
        set(items);
    }

    public void setDeleteClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only read during getView, so a change shows once the grid rebinds its cells, e.g. after
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
