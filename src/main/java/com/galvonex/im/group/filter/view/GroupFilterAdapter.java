/*
 * Shows filter entries as tiles and reports taps to an OnFilterActionListener, switching between a
 * selection mode and an edit mode. In selection mode each row compares its entity id with
 * TeamPrefs.getGroupFilterMode() to pick its highlight, and a tap records selectedPosition and
 * calls onItemSelected. In edit mode, deletable tiles show a delete icon and a tap on them calls
 * onItemDeleted. The last entry is drawn as an add tile in selection mode and hidden in edit mode.
 * The list passed in is held by reference, so its owner can change it and then call the notify
 * methods.
 */
package com.galvonex.im.group.filter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.List;

public class GroupFilterAdapter extends RecyclerView.Adapter<GroupFilterAdapter.ViewHolder> {

    private Context context;
    private List<GroupClassifyEntity> items;
    private boolean editMode;
    private OnFilterActionListener listener;
    /**
     * Adapter position of the highlighted row. It is -1 until a bind or a tap sets it, and the
     * next tap uses it to redraw the old row.
     */
    private int selectedPosition = -1;

    public GroupFilterAdapter(Context context, List<GroupClassifyEntity> items, OnFilterActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.group_filter_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row.
        return items != null ? items.size() : 0;
    }

    /**
     * Flips the mode and redraws every row, since each bind branches on editMode. It returns the
     * new mode so callers can label their button.
     */
    public boolean toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
        return editMode;
    }

    /**
     * Only clears the flag. Rows keep their edit look until the caller triggers a rebind, as
     * GroupFilterPopup.dismiss does with notifyDataSetChanged.
     */
    public void exitEditMode() {
        editMode = false;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupFilterAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public interface OnFilterActionListener {
        void onItemSelected(GroupClassifyEntity entity);

        void onItemDeleted(GroupClassifyEntity entity, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteButton;
        private TextView nameView;
        private View itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.group_filter_name);
            this.deleteButton = itemView.findViewById(R.id.delete_btn);
            this.itemLayout = itemView.findViewById(R.id.group_filter_layout);
        }

        public void bind(GroupClassifyEntity item, final int position) {
            if(item==null){
                return;
            }
            // Holders are recycled, so every view property that a branch below may change is first
            // reset to its default.
            deleteButton.setVisibility(View.GONE);
            itemLayout.setBackgroundResource(R.drawable.group_filter_item_bg);
            itemLayout.setVisibility(View.VISIBLE);
            nameView.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
            deleteButton.setImageResource(R.drawable.group_filter_delete);
            itemLayout.setPressed(false);
            if (editMode) {
                if (!item.isCanDelete) {
                    itemLayout.setPressed(true);
                    nameView.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc2_fc2_50));
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    nameView.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                }
                // The last entry is the add tile in selection mode. In edit mode it is hidden with
                // GONE, so it can be neither tapped nor deleted.
                if (position == getItemCount() - 1) {
                    itemLayout.setVisibility(View.GONE);
                }
            } else {
                String currentId = TeamPrefs.getGroupFilterMode();
                // TextUtils.equals treats two nulls as equal, so an item with a null id is
                // highlighted when the stored mode is also null.
                boolean isCur = TextUtils.equals(currentId, item.id);
                nameView.setTextColor(isCur ? context.getResources().getColorStateList(R.color.selector_text_fc5_fc5_50) : context.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
                if (isCur) {
                    selectedPosition = position;
                }
                if (position == getItemCount() - 1) {
                    itemLayout.setBackgroundResource(R.drawable.group_filter_item_add_bg);
                    nameView.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc2_fc2_50));
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setImageResource(R.drawable.group_filter_add_selector);
                }
            }
            // Entity and position are stored as tags on the row view, and the edit branch of the
            // click handler reads them back from there.
            itemLayout.setTag(item);
            itemLayout.setTag(R.id.group_filter_pos, position);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (listener != null) {
                        GroupClassifyEntity entity = (GroupClassifyEntity) view.getTag();
                        if (editMode) {
                            if (entity.isCanDelete) {
                                // Only deletable entries report a delete. Taps on other entries in
                                // edit mode do nothing.
                                listener.onItemDeleted(entity, (Integer) view.getTag(R.id.group_filter_pos));
                            }
                        } else {
                            // Redraws the previously selected row before the index moves, then
                            // redraws the tapped row. The highlight itself comes from TeamPrefs at
                            // bind time, not from selectedPosition.
                            notifyItemChanged(selectedPosition);
                            selectedPosition = position;
                            listener.onItemSelected(entity);
                            notifyItemChanged(position);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            nameView.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        }
    }
}
