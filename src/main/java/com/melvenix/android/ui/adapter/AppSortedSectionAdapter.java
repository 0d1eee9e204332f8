/*
 * Shows portal apps as icon-and-name rows on top of BaseRecyclerAdapter, with an edit mode that
 * reveals a delete button on each row and drag reordering through ItemMoveListener.
 * bindItemViewHolder fills each AppNormalSectionViewHolder and routes taps, long presses and
 * delete taps to the AppSortedListener given to setListener. removeItem and onItemMove change the
 * inherited items list and send the matching RecyclerView animation, while setEditMode only
 * records the flag for the next bind.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.AppNormalSectionViewHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class AppSortedSectionAdapter extends BaseRecyclerAdapter<PortalModel> implements ItemMoveListener {

    /**
     * Read only in bindItemViewHolder, so a change shows once the rows are bound again.
     */
    private boolean editMode = false;

    public AppSortedSectionAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(MelvenixApplication.getContext());
        View view = inflater.inflate(R.layout.local_app_normal_section_list_item_v8, null);
        return new AppNormalSectionViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final PortalModel item) {
        if (holder instanceof AppNormalSectionViewHolder) {
            AppNormalSectionViewHolder viewHolder = (AppNormalSectionViewHolder) holder;
            // A default drawable id is parsed as an integer resource id and shown directly, and a
            // non-numeric string makes Integer.parseInt throw; without one, the logo is loaded
            // from getAppLogo with app_img_app_normal as placeholder.
            if (item.getDefaultDrawableId() != null) {
                viewHolder.appIcon.setImageResource(Integer.parseInt(item.getDefaultDrawableId()));
            } else {
                ImageLoaderUtils.loadAppIconDefault(MelvenixApplication.getContext(),
                        item.getAppLogo(), viewHolder.appIcon, R.drawable.app_img_app_normal);
            }
            viewHolder.appName.setText(item.getAppName());
            // These listeners capture position and item from this bind, so after onItemMove or
            // removeItem they report the old position until the row is bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener2 != null) {
                        listener2.onItemClick(position, item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            if (editMode) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the delete button's space, so the row keeps the same layout in
                // and out of edit mode.
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
            }
            if (item.isNew) {
                viewHolder.newButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newButton.setVisibility(View.GONE);
            }

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener2 != null) {
                        listener2.onDeleteClick(position, item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    if (listener2 != null) {
                        listener2.onItemLongClick(position, item);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press, so a plain click does not also fire
                    // after it.
                    return true;
                }
            });
        }
    }

    /**
     * Matches by app id rather than by the position argument, removes only the first match and
     * signals that index; when no id matches the list is unchanged.
     */
    public void removeItem(int position, PortalModel item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAppId().equals(item.getAppId())) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public interface AppSortedListener {
        void onItemClick(int position, Object data);

        void onItemLongClick(int position, Object data);

        void onDeleteClick(int position, Object data);
    }

    private AppSortedListener listener2;

    public void setListener(AppSortedListener listener) {
        listener2 = listener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Negative positions, such as RecyclerView's NO_POSITION of -1, are ignored.
        if (fromPosition < 0 || toPosition < 0) {
            return;
        }
        // Removing and then inserting at toPosition serves both directions: moving 1 to 3 in
        // [A,B,C,D,E] gives [A,C,D,B,E], and 3 to 1 gives [A,D,B,C,E].
        if (fromPosition > toPosition) {
            PortalModel item = items.remove(fromPosition);
            items.add(toPosition, item);
        } else {
            PortalModel item = items.remove(fromPosition);
            items.add(toPosition, item);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Swipe dismissal leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }
}
