/*
 * Adapts a list of id/app pairs to drag-sortable cells, each showing an app name, an icon and a
 * delete button. Binding stores the icon source as a tag on the icon view, so FuncDragItem can
 * rebuild the icon on the drag copy. It also stores the position and group FID on the delete
 * button for the shared click listener. Item ids come from each pair's first value and are
 * declared stable.
 */
package com.galvonex.ui.view.draglistview;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.utils.AppListCacheManager;

import java.util.List;

public class ItemAdapter extends DragItemAdapter<Pair<Long, GroupAppInfo>, ItemAdapter.ViewHolder> {

    /**
     * These hold the layout inflated per cell, the id of the view that grabs the drag, and whether
     * dragging starts on long press; each ViewHolder receives the last two.
     */
    private int layoutResId;
    private int handleId;
    private boolean longPressDrag;

    public ItemAdapter(List<Pair<Long, GroupAppInfo>> list, int layoutId, int grabHandleId, boolean longPressDrag) {
        super();
        layoutResId = layoutId;
        handleId = grabHandleId;
        this.longPressDrag = longPressDrag;
        // Ids come from getItemId, which returns each pair's Long, so two entries with the same
        // Long would share one id.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String text = itemList.get(position).second.getAppName();
        holder.titleView.setText(text);
        String iconUrl = itemList.get(position).second.getIconUrl();
        // Web addresses load through the image loader with the default icon as placeholder; any
        // other string is treated as a local drawable name.
        if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
            ImageLoaderUtils.loadAppIconDefault(MelvenixApplication.getAppContext(), iconUrl, holder.iconView, R.drawable.app_img_app_normal);
            holder.iconView.setTag(iconUrl);
        } else {
            // 非网络地址，按本地资源名加载
            try {
                holder.iconView.setBackgroundDrawable(AppListCacheManager.getDrawableByName(iconUrl));
                // The local icon is drawn as background, so any foreground image left from a
                // recycled cell is cleared.
                holder.iconView.setImageDrawable(null);
                holder.iconView.setTag(iconUrl);
            } catch (Resources.NotFoundException e) {
                holder.iconView.setImageResource(R.drawable.app_img_app_normal);
                // A null tag tells FuncDragItem to use the default icon for the drag copy.
                holder.iconView.setTag(null);
            }

        }

        // editMode and clickListener come from the base adapter; the delete button shows only in
        // edit mode and only for apps that allow deletion.
        if (editMode && itemList.get(position).second.getIsEnableDel()) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        // The position and group FID let the click handler tell which entry to delete; the
        // position is the one at bind time.
        holder.deleteView.setTag(position);
        holder.deleteView.setTag(R.id.tag_app_sort_fid, itemList.get(position).second.getGroupAppFID());
        if(clickListener != null){
            holder.deleteView.setOnClickListener(clickListener);
        }
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public ImageView deleteView;

        public ViewHolder(final View grvItemView) {
            super(grvItemView, handleId, longPressDrag);
            titleView = (TextView) grvItemView.findViewById(R.id.session_func_item_text);
            iconView = (ImageView) grvItemView.findViewById(R.id.session_func_item_icon);
            deleteView = (ImageView) grvItemView.findViewById(R.id.del_btn);
        }

        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long press.
            return true;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return itemList.get(position).first;
    }
}
