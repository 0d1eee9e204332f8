package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app sorting board: pages (columns) of app items side by side, scrolled horizontally. In a
 * column an item is dragged to another place (a long press starts the drag); in edit mode each
 * item shows a delete button, which takes it off the board. The board keeps the order it was
 * given, so it can tell whether the order changed and which apps were deleted.
 */
public class BoardView extends HorizontalScrollView {

    public interface BoardListener {
        void onItemDragStarted(int column, int row);

        void onItemChangedColumn(int oldColumn, int newColumn);

        void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow);
    }

    private static final int ITEMS_PER_ROW = 4;

    private final LinearLayout columnsLayout;
    private final List<ItemAdapter> adapters = new ArrayList<>();
    private final List<RecyclerView> lists = new ArrayList<>();
    private final List<String> deletedFids = new ArrayList<>();
    private List<GroupAppInfo> oriApps = new ArrayList<>();
    private BoardListener boardListener;
    private DragItem dragItem;
    private boolean snapToColumnsWhenScrolling;
    private boolean snapToColumnWhenDragging;
    private boolean snapDragItemToTouch;
    private boolean editMode;
    private View titleBar;
    private int topOffset;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        columnsLayout = new LinearLayout(context);
        columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(columnsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSnapToColumnsWhenScrolling(boolean snap) {
        this.snapToColumnsWhenScrolling = snap;
    }

    public void setSnapToColumnWhenDragging(boolean snap) {
        this.snapToColumnWhenDragging = snap;
    }

    public void setSnapDragItemToTouch(boolean snap) {
        this.snapDragItemToTouch = snap;
    }

    public void setCustomDragItem(DragItem dragItem) {
        this.dragItem = dragItem;
    }

    public void setBoardListener(BoardListener listener) {
        this.boardListener = listener;
    }

    /**
     * The title bar above the board and the status bar height: a column is as wide as the board.
     */
    public void attachTitleBar(View titleBar, int topOffset) {
        this.titleBar = titleBar;
        this.topOffset = topOffset;
    }

    /**
     * Adds a page: its header over a grid of its items.
     */
    public RecyclerView addColumnList(final ItemAdapter adapter, View header, boolean hasFixedItemSize) {
        final int column = adapters.size();
        LinearLayout columnLayout = new LinearLayout(getContext());
        columnLayout.setOrientation(LinearLayout.VERTICAL);
        if (header != null) {
            columnLayout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new GridLayoutManager(getContext(), ITEMS_PER_ROW));
        list.setHasFixedSize(hasFixedItemSize);
        list.setAdapter(adapter);
        adapter.editMode = editMode;
        columnLayout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        columnsLayout.addView(columnLayout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            private int fromRow = -1;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    fromRow = viewHolder.getAdapterPosition();
                    if (dragItem != null) {
                        dragItem.startDrag(viewHolder.itemView);
                    }
                    if (boardListener != null) {
                        boardListener.onItemDragStarted(column, fromRow);
                    }
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (dragItem != null) {
                    dragItem.endDrag();
                }
                if (boardListener != null && fromRow >= 0) {
                    boardListener.onItemDragEnded(column, fromRow, column, viewHolder.getAdapterPosition());
                }
                fromRow = -1;
            }
        }).attachToRecyclerView(list);

        adapters.add(adapter);
        lists.add(list);
        return list;
    }

    /**
     * Makes every delete button take its app off its page and remember it as deleted.
     */
    public void setDelListener() {
        for (final ItemAdapter adapter : adapters) {
            adapter.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object fid = v.getTag(R.id.tag_app_sort_fid);
                    // The row's current position: the tag set at bind time is stale after a move.
                    RecyclerView.ViewHolder holder = lists.get(adapters.indexOf(adapter)).findContainingViewHolder(v);
                    Object position = holder == null ? null : holder.getAdapterPosition();
                    if (!(position instanceof Integer)) {
                        return;
                    }
                    Pair<Long, GroupAppInfo> removed = adapter.removeItem((Integer) position);
                    if (removed != null && fid != null) {
                        deletedFids.add(String.valueOf(fid));
                    }
                }
            });
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (ItemAdapter adapter : adapters) {
            adapter.setEditMode(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void clearBoard() {
        columnsLayout.removeAllViews();
        adapters.clear();
        lists.clear();
        deletedFids.clear();
        scrollTo(0, 0);
    }

    public void setOriApps(List<GroupAppInfo> apps) {
        oriApps = apps == null ? new ArrayList<GroupAppInfo>() : new ArrayList<>(apps);
    }

    public List<GroupAppInfo> getOriApps() {
        return new ArrayList<>(oriApps);
    }

    /**
     * The order now on the board becomes the one to compare with.
     */
    public void backupApps() {
        oriApps = getSortApps();
        deletedFids.clear();
    }

    /**
     * The apps in board order, page after page.
     */
    public List<GroupAppInfo> getSortApps() {
        List<GroupAppInfo> apps = new ArrayList<>();
        for (ItemAdapter adapter : adapters) {
            for (Pair<Long, GroupAppInfo> pair : adapter.getItemList()) {
                apps.add(pair.second);
            }
        }
        return apps;
    }

    /**
     * The group app ids in board order, comma separated.
     */
    public String getSortGroupAppFIDs() {
        List<String> fids = new ArrayList<>();
        for (GroupAppInfo app : getSortApps()) {
            fids.add(app.getGroupAppFID());
        }
        return TextUtils.join(",", fids);
    }

    /**
     * The group app ids deleted since the last backup, comma separated; empty when none.
     */
    public String getDelGroupAppFIDs() {
        return TextUtils.join(",", deletedFids);
    }

    /**
     * Whether the apps on the board differ from the kept order (moved or deleted).
     */
    public boolean hasOrderChanged() {
        List<GroupAppInfo> now = getSortApps();
        if (now.size() != oriApps.size()) {
            return true;
        }
        for (int i = 0; i < now.size(); i++) {
            if (!TextUtils.equals(now.get(i).getGroupAppFID(), oriApps.get(i).getGroupAppFID())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (snapToColumnsWhenScrolling && getWidth() > 0
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            int column = Math.round(getScrollX() / (float) getWidth());
            smoothScrollTo(column * getWidth(), 0);
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && w != oldw) {
            for (int i = 0; i < columnsLayout.getChildCount(); i++) {
                View column = columnsLayout.getChildAt(i);
                ViewGroup.LayoutParams lp = column.getLayoutParams();
                lp.width = w;
                column.setLayoutParams(lp);
            }
        }
    }
}
