/*
 * Displays the filter entries in a full-screen popup with a four-column grid, where the user can
 * pick a filter or switch to edit mode and delete entries after confirming in a dialog.
 * Construction inflates the layout and wires a GroupFilterAdapter to the entities list. Selections
 * dismiss the popup and go to FilterListener.onSelected. Confirmed deletions remove the entry from
 * GroupClassifyCache and from the shared list, then call onDeleted. The grid height follows the
 * entry count through updateHeight, and setData refills the same list in place so the adapter sees
 * the new entries.
 */
package com.galvonex.im.group.filter.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.MediaUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterPopup extends PopupWindow {

    private Context context;
    private GroupFilterAdapter adapter;
    private RecyclerView recyclerView;
    private TextView editButton;
    private View bottomView;
    private List<GroupClassifyEntity> entities;
    private FilterListener listener;
    /**
     * Row cap for the grid height when there are more than 16 entries; updateHeight multiplies it
     * by 48dp.
     */
    private int maxRows = 5;

    public GroupFilterPopup(Context context, List<GroupClassifyEntity> entities, FilterListener listener) {
        super(context);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.popu_bg));
        setAnimationStyle(R.style.adminlocation_popupwindow_anim);
        this.listener = listener;
        this.entities = entities;
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.group_filter_layout, null);
        setContentView(inflate);
        editButton = inflate.findViewById(com.aldemex.vvsdk.R.id.button);
        recyclerView = inflate.findViewById(com.aldemex.vvsdk.R.id.recyclerView);
        bottomView = inflate.findViewById(R.id.view);
        if (entities != null) {
            updateHeight(entities.size());
            boolean showEdit = true;
            // The edit button is hidden, with bottomView shown in its place, only when there are
            // at most four entries and one of them has id "3". For example, three entries
            // including id "3" hide it, while five entries always show it.
            if (entities.size() <= 4) {
                for (GroupClassifyEntity entity : entities) {
                    if (TextUtils.equals(entity.id, "3")) {
                        showEdit = false;
                        break;
                    }
                }
            }
            if (showEdit) {
                editButton.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        }
        // Giving the content area a click listener makes it clickable, so taps inside it are
        // consumed there and do not reach the root's dismiss handler below.
        inflate.findViewById(com.aldemex.vvsdk.R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        inflate.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // From here entities is never null, and the adapter holds this same list, so later
        // removals and setData refills are seen by the adapter.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        adapter = new GroupFilterAdapter(context, entities, new GroupFilterAdapter.OnFilterActionListener() {
            @Override
            public void onItemSelected(GroupClassifyEntity entity) {
                // The popup is dismissed before onSelected is called, so the listener's dismiss
                // callback runs before it learns the selection.
                dismiss();
                if (listener != null) {
                    listener.onSelected(entity);
                }
            }

            @Override
            public void onItemDeleted(final GroupClassifyEntity entity, final int pos) {
                if (entities == null) {
                    return;
                }
                // The cast requires the popup to be built with an Activity context. The entity
                // name fills the confirmation message.
                DialogFactory.createTwoButtonDialog((Activity) GroupFilterPopup.this.context,
                        context.getString(R.string.tips),
                        String.format(context.getString(R.string.make_sure_delete_filter), entity.name),
                        context.getString(R.string.cancel),
                        null,
                        context.getString(R.string.sure),
                        new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        GroupClassifyCache.getInstance().removeClassify(entity.id);
                        // pos is the adapter position read from the tapped row's tag. After
                        // removal the rows behind it shift up one place, and
                        // notifyItemRangeChanged rebinds them so their stored positions match the
                        // list again.
                        entities.remove(pos);
                        adapter.notifyItemRemoved(pos);
                        adapter.notifyItemRangeChanged(pos, entities.size());
                        // Shrinks the grid to fit the smaller count. At zero, updateHeight returns
                        // early and keeps the previous height.
                        updateHeight(entities.size());
                        if (listener != null) {
                            listener.onDeleted(entity);
                        }
                    }
                });
            }
        });
        // toggleEditMode returns the new mode, which picks the label and color: Done while
        // editing, Edit otherwise.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (adapter.toggleEditMode()) {
                    editButton.setText(R.string.done);
                    editButton.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc5_fc5_50));
                } else {
                    editButton.setText(R.string.edit);
                    editButton.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc2_fc2_50));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // With no item animator, the removal and change notifications redraw rows without
        // animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the grid to 48dp per row, counting four entries per row: up to 4 entries gives 1 row,
     * up to 8 gives 2, up to 12 gives 3, 13 to 16 keep the default 4, and above 16 uses maxRows.
     * For example, 10 entries give 3 rows, which is 144dp. A count of zero returns early and keeps
     * the last height.
     */
    private void updateHeight(int pos) {
        if (pos == 0) {
            return;
        }
        // four items per row
        int rows = 4;
        if (pos <= 4) {
            rows = 1;
        } else if (pos <= 8) {
            rows = 2;
        } else if (pos <= 12) {
            rows = 3;
        } else if (pos > 16) {
            rows = maxRows;
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = MediaUtils.dpToPx(context, 48.0F) * rows;
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void dismiss() {
        // The window closes first. The reset below leaves the adapter and button in selection mode
        // for the next show, and any exception during the reset is ignored.
        super.dismiss();
        try {
            adapter.exitEditMode();
            adapter.notifyDataSetChanged();
            editButton.setText(R.string.edit);
            editButton.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc2_fc2_50));
            if (listener != null) {
                listener.dismiss();
            }
        } catch (Exception e) {
        }

    }

    public void setData(List<GroupClassifyEntity> items) {
        // Refills the list the adapter already holds instead of replacing it, so the adapter's
        // reference stays valid.
        if (entities != null) {
            entities.clear();
        } else {
            entities = new ArrayList<>();
        }
        if (items != null) {
            entities.addAll(items);
        }
        if (entities != null) {
            updateHeight(entities.size());
            boolean showEdit = true;
            if (entities.size() <= 4) {
                for (GroupClassifyEntity entity : entities) {
                    if (TextUtils.equals(entity.id, "3")) {
                        showEdit = false;
                        // When the edit button is about to be hidden, edit mode is also cleared so
                        // the grid is not left in a mode with no button to leave it.
                        adapter.exitEditMode();
                        break;
                    }
                }
            }
            if (showEdit) {
                editButton.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
        }
        if (isShowing()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the popup is placed by screen coordinates just below the anchor,
        // with its height set to the screen height left below that point. For example, an anchor
        // at y 200 that is 100px tall on a 2000px screen gives y 300 and height 1700. Older
        // versions use the default drop-down placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int y = location[1] + anchor.getHeight();
            setHeight(ScreenUtils.getScreenHeight(context) - y);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
        } else {
            super.showAsDropDown(anchor);
        }
    }

    /**
     * Callbacks to the popup's owner. dismiss is called from the dismiss override, including after
     * a selection.
     */
    public interface FilterListener {
        void onSelected(GroupClassifyEntity entity);

        void onDeleted(GroupClassifyEntity entity);

        void dismiss();
    }
}
