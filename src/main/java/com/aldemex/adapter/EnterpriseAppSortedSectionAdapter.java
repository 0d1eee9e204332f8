/*
 * Binds PortalModel app entries from the base adapter's items list into cells with an icon, a name
 * and an add toggle, and forwards clicks, long presses and toggles to an optional
 * AppActionListener. Icon cells are made square from a width measured on layout and kept in
 * itemWidth for holders created later. Callbacks resolve the model's current index at event time,
 * and onItemMove reorders items in place for drag sorting.
 */
package com.aldemex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.adapter.ItemMoveListener;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.viewholder.EnterpriseAppSectionViewHolder;

public class EnterpriseAppSortedSectionAdapter extends BaseRecyclerAdapter<PortalModel> implements ItemMoveListener {

    private AppActionListener actionListener;
    /**
     * Measured width of one icon cell; 0 until a global layout pass reports it.
     */
    private int itemWidth;

    public EnterpriseAppSortedSectionAdapter() {
        new PortalModelCache("");
    }
    /**
     * Makes the icon layout square with side itemWidth, building new params with both sides equal
     * when the view has none yet.
     */
    private void setItemHeight(EnterpriseAppSectionViewHolder viewHolder) {
        ViewGroup.LayoutParams layoutParams = viewHolder.iconLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        } else {
            layoutParams.height = itemWidth;
        }
        viewHolder.iconLayout.setLayoutParams(layoutParams);
    }
    /**
     * Looks the model up in items so a row moved by onItemMove reports where it is now, falling
     * back to the bound position if the model is no longer there.
     */
    private int currentPosition(PortalModel model, int boundPosition) {
        int index = items.indexOf(model);
        return index >= 0 ? index : boundPosition;
    }
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int mViewType) {
        View view = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.enterprise_app_normal_section_list_item, null);
        final EnterpriseAppSectionViewHolder viewHolder = new EnterpriseAppSectionViewHolder(view);
        // Holders created while itemWidth is still 0 wait for layout; a measured width of 240 px
        // then becomes the height of that cell and of every cell created afterwards.
        if (itemWidth == 0) {
            viewHolder.iconLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = viewHolder.iconLayout.getWidth();
                    itemWidth = width;
                    setItemHeight(viewHolder);
                    // The listener removes itself after its first call, so the size is taken once
                    // per holder.
                    viewHolder.iconLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }else {
            setItemHeight(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final PortalModel model) {
        EnterpriseAppSectionViewHolder viewHolder = (EnterpriseAppSectionViewHolder) holder;
        // A default drawable id, when present, is a numeric string parsed into a resource id;
        // otherwise the logo is loaded through ImageLoaderUtils, passing app_default_icon.
        if (model.getDefaultDrawableId() != null) {
            viewHolder.appIcon.setImageResource(Integer.parseInt(model.getDefaultDrawableId()));
        }else {
            ImageLoaderUtils.loadRoundedCorners(MelvenixApplication.getAppContext(), model.getAppLogo(), viewHolder.appIcon, R.drawable.app_default_icon, false, 18);
        }
        viewHolder.appName.setText(model.getAppName());
        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The position is looked up at click time so it stays correct after moves.
                    actionListener.onItemClick(currentPosition(model, position), model);
                }
            }
        });
        //添加&已添加
        viewHolder.addButton.setVisibility(View.VISIBLE);
        boolean added = model.isAdded();
        // The toggle icon reflects model.isAdded() at bind time and changes only when the row is
        // bound again.
        viewHolder.addButton.setImageResource(added ? R.drawable.app_checked:R.drawable.app_add);
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAddToggle(currentPosition(model, position), model);
                }
            }
        });
        //长按事件
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemLongPress(currentPosition(model, position), model);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
    /**
     *  设置app动作事件监听
     */
    public void setAppActionListener(AppActionListener listener){
        this.actionListener = listener;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
        if (fromPosition < 0 || toPosition < 0) {
           return;
        }
        // Both branches remove then insert, which lands the item at toPosition in either
        // direction: moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A]; moving 2 to 0
        // gives [C, A, B].
        if (fromPosition > toPosition) {
            PortalModel model = this.items.remove(fromPosition);
            this.items.add(toPosition, model);
        }else {
            PortalModel model = this.items.remove(fromPosition);
            this.items.add(toPosition, model);
        }
        // Reports a single move so RecyclerView can animate it instead of rebinding every row.
        notifyItemMoved(fromPosition,toPosition);
    }

    /**
     * Callbacks receive the model's current index in items and the PortalModel itself typed as
     * Object.
     */
    public interface AppActionListener {
        void onItemClick(int position, Object model);//点击事件
        void onItemLongPress(int position, Object model);//长按
        void onAddToggle(int position, Object model);//是否已添加事件
    }
}
