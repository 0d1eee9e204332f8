/*
 * Drives a RecyclerView of app sections, where each row is either an app group or a link row. An
 * app group is shown as a nested four-column grid with its own adapter and drag helper. A link row
 * shows a detail text and a close button. getItemViewType picks type 2 or 3 from each entity's
 * viewType, createItemViewHolder builds the matching holder once, and bindItemViewHolder refreshes
 * it for each entity, pushing the adapter-wide edit mode into every nested grid. Grid events go to
 * the section listener and link-row clicks go to the link listener; both fields are read at click
 * time, so they can be set before or after binding.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.adapter.SimpleItemTouchHelperCallback;
import com.melvenix.android.ui.viewholder.AppSortedBottomViewHolder;
import com.melvenix.android.ui.viewholder.AppSortedViewHolder;
import com.melvenix.android.util.DensityUtils;
import com.aldemex.melvenix.client.R;

public class AppSortedAdapter extends BaseRecyclerAdapter<AppSortedEntity> {

    /**
     * 判断是否进入编辑模式
     */
    private boolean editMode = false;

    /**
     * Receives clicks on link rows; while it is null those clicks do nothing.
     */
    private OnLinkActionListener linkListener;
    /**
     * Receives the events forwarded from every nested grid adapter; while it is null they are
     * dropped.
     */
    private OnSectionActionListener sectionListener;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        // 视图类型取值与 getItemViewType 一致：2 为应用分组，3 为链接分组
        switch (viewType) {
            // The nested grid is wired up only here, when the holder is created, so a recycled
            // holder keeps the same grid, section adapter and touch helper, and binding only swaps
            // in new data.
            case 2:
                //多排布局
                itemView = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.local_app_sorted_list_item_v8, null);
                viewHolder = new AppSortedViewHolder(itemView);
                ((AppSortedViewHolder) viewHolder).sectionList.getLayoutParams().width = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                AppSortedSectionAdapter sectionAdapter = new AppSortedSectionAdapter();
                // Four columns; the horizontal margin computed in bind also assumes four items per
                // row.
                GridLayoutManager layoutManager = new GridLayoutManager(MelvenixApplication.getAppContext(), 4);
                ((AppSortedViewHolder) viewHolder).sectionList.setLayoutManager(layoutManager);
                ((AppSortedViewHolder) viewHolder).sectionList.setItemAnimator(new DefaultItemAnimator());
                ((AppSortedViewHolder) viewHolder).sectionList.setAdapter(sectionAdapter);
                //ItemTouchHelper的回调
                SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(sectionAdapter);
                //创建ItemTouchHelper
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                // Kept on the holder so bind can detach or re-attach dragging row by row.
                touchHelper.attachToRecyclerView(((AppSortedViewHolder) viewHolder).sectionList);
                ((AppSortedViewHolder) viewHolder).itemTouchHelper = touchHelper;
                break;
            case 3:
                // Link rows inflate against the parent without attaching to it, so their layout
                // params come from the parent's layout type.
                itemView = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.local_app_section_link_item, parent, false);
                viewHolder = new AppSortedBottomViewHolder(itemView);
                break;
        }
        // For any view type other than 2 or 3 this returns null.
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, final AppSortedEntity entity) {
        if (holder instanceof AppSortedViewHolder) {
            AppSortedViewHolder sortedViewHolder = (AppSortedViewHolder) holder;
            // The divider above a section is hidden only for the row at position 0, and is shown
            // for every other row.
            if (position == 0) {
                sortedViewHolder.sectionDivider.setVisibility(View.GONE);
            } else {
                sortedViewHolder.sectionDivider.setVisibility(View.VISIBLE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sortedViewHolder.sectionList.getLayoutParams();
            // Horizontal margin is the screen width minus four 48dp widths, divided by 10.
            // Example: a 1080px screen at density 3 gives 48dp = 144px, so (1080 - 576) / 10 =
            // 50px after integer division.
            int parentPadding = (DensityUtils.getScreenWidth(MelvenixApplication.getAppContext()) - DensityUtils.dip2px(MelvenixApplication.getAppContext(), 48.0F) * 4) / 10;
            // Normal mode hides the tag layout and uses a 17dp top margin. Sorted mode shows it
            // and uses a 12dp top margin. Any other mode shows it but leaves the margins
            // untouched, so a recycled holder keeps the margins from its previous bind.
            if (entity.mode == AppSortedEntity.Mode.NORMAL_MODE) {
                //设置分组
                sortedViewHolder.tagLayout.setVisibility(View.GONE);
                layoutParams.setMargins(parentPadding, DensityUtils.dip2px(MelvenixApplication.getAppContext(), 17.0F), parentPadding, DensityUtils.dip2px(MelvenixApplication.getAppContext(), 12.0F));
            } else if (entity.mode == AppSortedEntity.Mode.SORTED_MODE) {
                sortedViewHolder.tagLayout.setVisibility(View.VISIBLE);
                layoutParams.setMargins(parentPadding, DensityUtils.dip2px(MelvenixApplication.getAppContext(), 12.0F), parentPadding, DensityUtils.dip2px(MelvenixApplication.getAppContext(), 12.0F));
            } else {
                sortedViewHolder.tagLayout.setVisibility(View.VISIBLE);
            }
            sortedViewHolder.sectionName.setText(entity.title);
            AppSortedSectionAdapter sectionAdapter = (AppSortedSectionAdapter) sortedViewHolder.sectionList.getAdapter();
            // Dragging inside the grid stays on unless app display control is enabled. In that
            // case the helper is detached by attaching it to null.
            if (!TeamPrefs.isAppDisplayControl()) {
                sortedViewHolder.itemTouchHelper.attachToRecyclerView(sortedViewHolder.sectionList);
            } else {
                sortedViewHolder.itemTouchHelper.attachToRecyclerView(null);
            }

            //设置编辑模式
            sectionAdapter.setEditMode(editMode);
            // The edit mode is copied into the section adapter on every bind, so a later
            // setEditMode call reaches a row only when that row is bound again.
            sectionAdapter.setItems(entity.apps);
            // Each bind replaces the section adapter's listener with a new one. The new listener
            // captures this row's section adapter, which onSectionMove hands on to the section
            // listener.
            sectionAdapter.setListener(new AppSortedSectionAdapter.AppSortedListener() {
                @Override
                public void onItemClick(int moveType, Object entity) {
                    // Each of the three callbacks forwards only when a section listener is set,
                    // passing the moveType value on as the int argument.
                    if (sectionListener != null) {
                        sectionListener.onSectionClick(moveType, entity);
                    }
                }

                @Override
                public void onItemLongClick(int moveType, Object entity) {
                    if (sectionListener != null) {
                        sectionListener.onSectionDelete(moveType, entity);
                    }
                }

                @Override
                public void onDeleteClick(int moveType, Object entity) {
                    if (sectionListener != null) {
                        sectionListener.onSectionMove(moveType, entity,sectionAdapter);
                    }
                }
            });
        } else if (holder instanceof AppSortedBottomViewHolder) {
            AppSortedBottomViewHolder sectionViewHolder = (AppSortedBottomViewHolder) holder;
            // Link rows display the entity's sortKey, not its title.
            sectionViewHolder.detailText.setText(entity.sortKey);
            // Both click handlers capture the position and entity of this bind, so they report the
            // row as it was when last bound.
            sectionViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkListener != null) {
                        linkListener.onLinkClick(position, entity);
                    }
                }
            });
            // Divider visibility is reset on every bind because link holders are recycled between
            // rows.
            sectionViewHolder.dividerA.setVisibility(View.VISIBLE);
            sectionViewHolder.dividerB.setVisibility(View.VISIBLE);
            sectionViewHolder.dividerLine.setVisibility(View.GONE);
            // The close button is shown only when the team preference for link-section close is
            // on.
            if (TeamPrefs.isLinkSectionCloseVisible()) {
                sectionViewHolder.closeButton.setVisibility(View.VISIBLE);
            } else {
                sectionViewHolder.closeButton.setVisibility(View.GONE);
            }

            sectionViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkListener != null) {
                        linkListener.onLinkAction(position, entity);
                    }
                }
            });
        }
    }

    public void setLinkListener(OnLinkActionListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * Only stores the flag; grids that are already bound keep the old value until they are
     * rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSectionListener(OnSectionActionListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    /**
     * Type 0 is the header at position 0 when a header is set, and all later positions are shifted
     * by one to index items. Example: with a header, position 3 reads items.get(2). If items is
     * null, every non-header row is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // 0：头部，2：应用分组，3：链接分组
        int nextPosition = getHeaderView() != null ? position - 1 : position;
        if (getHeaderView() != null && position == 0) {
            return 0;
        }
        if (items == null) {
            return 2;
        }

        if (items.get(nextPosition).viewType == AppSortedEntity.ViewType.LINK_SECTION) {
            return 3;
        } else {
            return 2;
        }

    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Callbacks for link rows: onLinkClick fires from the row body and onLinkAction from its close
     * button.
     */
    public interface OnLinkActionListener {
        void onLinkClick(int position, AppSortedEntity item);

        void onLinkAction(int position, AppSortedEntity item);
    }

    /**
     * Callbacks for events from the nested grids. The int argument carries the moveType value
     * reported by the section adapter's listener, not a row position.
     */
    public interface OnSectionActionListener {
        void onSectionClick(int position, Object item);

        void onSectionMove(int position, Object item, AppSortedSectionAdapter sectionAdapter);

        void onSectionDelete(int position, Object item);
    }
}
