/*
 * Shows a reorderable list of enterprise app entries, each wrapping a PortalModel, in either a
 * normal mode or an edit mode switched by setEditMode. The constructor attaches an ItemTouchHelper
 * to the given RecyclerView. In edit mode, a touch down on a row's drag icon starts a drag, and
 * each reported move swaps two entries, notifies the move and informs the OnItemActionListener.
 * Outside edit mode, taps on a row or its add button and a long-press menu become listener
 * callbacks. Binding stores a position or the wrapper as view tags, and the shared click handlers
 * read those tags back to find the entry.
 */
package com.melvenix.android.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.viewholder.EnterpriseSortViewHolder;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemActionListener {
        void onItemClick(int position, Object item);

        void onItemDropped(int fromPos, int toPos, Object item);

        void onAddClick(int position, Object item);

        void onItemAction(int position, Object item);

        void onRemoveClick(int position, Object item);

    }

    /**
     * setData replaces this with the caller's list itself, so swaps and removals made here also
     * change that list.
     */
    private List<EnterpriseSortItemWrapper> items = new ArrayList<>();
    private ItemTouchHelper touchHelper;
    /**
     * Read both while binding and at touch time; setEditMode rebinds every row so icons and
     * listeners switch together.
     */
    private boolean editMode = false;
    private OnItemActionListener actionListener;
    public void setEditMode(boolean editModeEnable) {
        this.editMode = editModeEnable;
        this.notifyDataSetChanged();
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public DragRecyclerViewAdapter(RecyclerView rev) {
        ItemTouchHelpCallback touchHelpCallback = new ItemTouchHelpCallback(new OnItemMoveListener() {
            @Override
            public void onItemMove(int fromPos, int toPos) {
                // The swap comes before the notify, so the listener's items.get(toPos) returns the
                // entry just moved into toPos. Example: with A,B,C, a move from 0 to 1 leaves
                // B,A,C and reports A at 1.
                Collections.swap(items, fromPos, toPos);
                DragRecyclerViewAdapter.this.notifyItemMoved(fromPos, toPos);
                if (actionListener != null) {
                    actionListener.onItemDropped(fromPos, toPos, items.get(toPos));
                }
            }
        });
        touchHelper = new ItemTouchHelper(touchHelpCallback);
        touchHelper.attachToRecyclerView(rev);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each wrapper chooses its own view type; only type 1 gets a holder in onCreateViewHolder
        // and a binding in onBindViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
                bindItem((EnterpriseSortViewHolder) holder, position);
                break;
        }

    }

    /**
     * Reuses the tag TextViews already in labelLayout and inflates a new one only when a slot is
     * empty, so repeated binds on a recycled row do not keep adding views.
     */
    private void bindTags(EnterpriseSortViewHolder holder, String[] tags, String info) {
        if (tags != null && tags.length > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            // at most three tags are shown
            for (int i = 0; i < tags.length && i < 3; i++) {
                TextView tagView = (TextView) holder.labelLayout.getChildAt(i);
                if (tagView == null) {
                    tagView = (TextView) LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    holder.labelLayout.addView(tagView, params);
                }

                tagView.setText(tags[i]);
            }
            // Trims tag views left from an earlier, longer binding. Example: a recycled row
            // holding 3 tag views bound to 2 tags removes 1 view starting at index 2.
            int childCount = holder.labelLayout.getChildCount();
            if (childCount > tags.length) {
                holder.labelLayout.removeViews(tags.length, childCount - tags.length);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
    }

    private void bindItem(final EnterpriseSortViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Forces wrap_content height on every bind, so the row sizes to its content whatever
        // height its recycled layout params held.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(params);
        PortalModel item = items.get(position).getPortalModel();
        Context context = holder.itemView.getContext();
        LinearLayout.LayoutParams bottomViewParams = (LinearLayout.LayoutParams) (holder.bottomLine.getLayoutParams());
        // Edit mode shows only the drag handle and indents the bottom divider by a fixed 55dp;
        // normal mode hides the handle and takes the indent from the dimension resource.
        if (editMode) {
            holder.dragIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
            holder.addText.setVisibility(View.GONE);

            if (item.isDeleted()) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            int bottom_base = EContactApplication.getInstance().getResources()
                    .getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
            bottomViewParams.setMargins(DensityUtils.dpToPx(context, 55.0F), 0, 0, 0);

        } else {
            // Outside edit mode, app managers see the right arrow icon in place of the add button;
            // other users see the add button.
            if (TeamPrefs.isAppManager()) {
                holder.addText.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.addText.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.GONE);
            }
            holder.dragIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            int bottom_base = EContactApplication.getInstance().getResources()
                    .getDimensionPixelOffset(R.dimen.list_divider_padding_left_96base);
            bottomViewParams.setMargins(bottom_base, 0, 0, 0);
        }
        holder.bottomLine.setLayoutParams(bottomViewParams);

        // The tags written here are what actionClickListener and itemLongClickListener read later.
        // addText and rootView carry the Integer position, deleteIcon carries the wrapper, and
        // rootView also keeps the wrapper under tag_enterprise_sort for the long-press menu.
        holder.dragIcon.setTag(position);
        holder.addText.setTag(position);
        holder.deleteIcon.setTag(items.get(position));
        holder.rootView.setTag(position);
        holder.rootView.setTag(R.id.tag_enterprise_sort, items.get(position));
        holder.dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event starts a drag, and only in edit mode; returning false leaves
                // the event to the view's other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (touchHelper != null && editMode) {
                        touchHelper.startDrag(holder);
                    }
                }
                return false;
            }
        });
        holder.addText.setOnClickListener(actionClickListener);
        // Row click handlers are cleared in edit mode, so row taps produce no onItemClick while
        // the list is being reordered.
        if (!editMode) {
            holder.rootView.setOnClickListener(actionClickListener);
            holder.itemView.setOnLongClickListener(this.itemLongClickListener);

        } else {
            holder.rootView.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        }

        holder.deleteIcon.setOnClickListener(actionClickListener);
        ImageLoaderUtils.loadAppIconDefault(holder.itemView.getContext(), item.getAppLogo(), holder.logoView, R.drawable.app_img_app_normal);
        holder.nameText.setText(item.getAppName());

        bindTags(holder, item.getTags(), item.getAppNote());
        holder.bindModel(item);
        // reqStatus picks the add button's label and style. 0 and 3 get ext_170 with fc6 on the
        // filled background; 1 and 2 get ext_171 with fc2 on the white background. Any other value
        // leaves whatever the recycled view last showed.
        switch (item.reqStatus) {
            case 0:
                holder.addText.setText(R.string.ext_170);
                holder.addText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.fc6));
                holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            case 1:
            case 2:
                holder.addText.setText(R.string.ext_171);
                holder.addText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.fc2));
                holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
            case 3:
                holder.addText.setText(R.string.ext_170);
                holder.addText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.fc6));
                holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
        }
    }

    /**
     * Shared by the add button, the delete icon and the row, it chooses the callback from the
     * clicked view's id. Position-tagged views pass the index and its entry, while the removal
     * paths pass -1 with the wrapper read from the tag. The early return also calls the exit hook,
     * so enter and exit stay paired.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (actionListener == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (v.getId()) {
                case R.id.app_center_list_item_tv_add:
                    int pos = (Integer) v.getTag();
                    actionListener.onAddClick(pos, items.get(pos));
                    break;
                case R.id.delete_item:
                    EnterpriseSortItemWrapper delModel = (EnterpriseSortItemWrapper) v.getTag();
                    actionListener.onRemoveClick(-1, delModel);
                    break;
                case R.id.tv_remove:
                    EnterpriseSortItemWrapper model = (EnterpriseSortItemWrapper) v.getTag();
                    actionListener.onRemoveClick(-1, model);
                    break;
                case R.id.item_view_id:
                    int itemPos = (Integer) v.getTag();
                    actionListener.onItemClick(itemPos, items.get(itemPos));
                    break;
                // Any other id is treated as an item tap, and that view must carry an Integer
                // position tag or the cast fails.
                default:
                    pos = (Integer) v.getTag();
                    actionListener.onItemClick(pos, items.get(pos));
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * A long press opens a three-choice menu. Choice 0 calls onItemAction with the tagged position
     * and wrapper, 1 calls onRemoveClick with -1, and 2 does nothing. Returning false reports the
     * long press as not consumed.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            NBSActionInstrumentation.onLongClickEventEnter(view, this);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // This local array shadows the items field inside the listener, so entries are reached
            // here only through the view tags.
            String items[] = {
                    AppHelper.getString(R.string.ext_172), AppHelper.getString(R.string.delete), AppHelper.getString(R.string.cancel)
            };
            builder.setTitle(R.string.ext_173).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            int pos = (Integer) view.getTag();
                            EnterpriseSortItemWrapper model = (EnterpriseSortItemWrapper) view.getTag(R.id.tag_enterprise_sort);
                            actionListener.onItemAction(pos, model);
                            break;
                        case 1:
                            EnterpriseSortItemWrapper model1 = (EnterpriseSortItemWrapper) view.getTag(R.id.tag_enterprise_sort);
                            actionListener.onRemoveClick(-1, model1);
                            break;
                        case 2:
                            break;
                    }
                }
            }).show();
            NBSActionInstrumentation.onLongClickEventExit();
            return false;
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_app_center_enterprise_item, parent, false);
                holder = new EnterpriseSortViewHolder(v);
                break;
            }
        }
        return holder;
    }

    public void setData(List<EnterpriseSortItemWrapper> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }

    public List<EnterpriseSortItemWrapper> getItems() {
        return items;
    }

    /**
     * Removes and then re-inserts at the same index, so the list size and all other positions stay
     * the same and only that row is redrawn.
     */
    public void replaceItem(int pos, EnterpriseSortItemWrapper item) {
        items.remove(pos);
        items.add(pos, item);
        DragRecyclerViewAdapter.this.notifyItemChanged(pos);
    }

    /**
     * Matches by app id rather than by object identity and removes only the first match. If
     * nothing matches, the list is unchanged, but every row is still rebound.
     */
    public void removeItemByAppId(int pos, EnterpriseSortItemWrapper item) {
        for (int i = 0; i < items.size(); i++) {
            if (item.getPortalModel().getAppId().equals(items.get(i).getPortalModel().getAppId())) {
                items.remove(i);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Implemented in the constructor and handed to ItemTouchHelpCallback, through which drag moves
     * arrive.
     */
    public interface OnItemMoveListener {
        void onItemMove(int fromPos, int toPos);
    }
}
