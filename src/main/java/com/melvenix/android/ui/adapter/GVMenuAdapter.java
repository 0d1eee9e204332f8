package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.MutilClickGesture;
import com.melvenix.android.util.FileSaveManager;
import com.melvenix.client.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the draggable grid menu. Item order and the selected item are written to
 * SAVE_FILE_NAME in the background when isNeedSave is true.
 */
public class GVMenuAdapter extends BaseAdapter {

    private List<GridMenuItem> datas;
    private Context ctx;

    private LayoutInflater mInflater;
    private int mHidePosition = -1;
    /**
     * -1 means no tracked selection and getCurrentSelection falls back to the itemSelected flags.
     * -2 is set by removeCurrentSelection, and the next drawing of position 0 marks it selected.
     */
    private int currentMenuSelection = -1;// 记录滑动前的选中项
    public static final String SAVE_FILE_NAME = "GridMenuItem.sortlist";

    private MutilClickGesture mGesture;
    private boolean isNeedSave = true;

    public GVMenuAdapter(Context ctx, List<GridMenuItem> datas) {
        this.ctx = ctx;
        mInflater = LayoutInflater.from(ctx);
        this.datas = datas;
    }

    public void setMutilClickGesture(MutilClickGesture mGesture) {
        this.mGesture = mGesture;
    }

    public void setIsNeedSave(boolean isNeedSave) {
        this.isNeedSave = isNeedSave;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridMenuItem item = datas.get(position);
        // A new view is inflated for every call and convertView is never reused, so the badge tag
        // lookup below always finds null and creates a new badge.
        View convertView2 = mInflater.inflate(R.layout.act_footer_menu_item, null);

        final ImageView iconIv = (ImageView) convertView2.findViewById(R.id.footer_menu_item_icon);
        final TextView textTv = (TextView) convertView2.findViewById(R.id.footer_menu_item_text);

        // Handles the -2 state: drawing position 0 selects it and sets the selection to 0. Flags
        // already set on other items are not cleared here.
        if ((currentMenuSelection == -2) && (position == 0)) {
            currentMenuSelection = 0;
            item.itemSelected = true;
        }
        iconIv.setImageResource(item.itemSelected ? item.iconDownRid : item.iconNormalRid);
        textTv.setTextColor(item.itemSelected ? ctx.getResources().getColor(R.color.timeline_types_text_selected) : ctx.getResources().getColor(R.color.timeline_types_text_normal));
        textTv.setText(item.itemStrRid);

        View llDetails = convertView2.findViewById(R.id.footer_menu_item_ll_details);
        //未读消息
        BadgeView mBadgeView = (BadgeView) llDetails.getTag();
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(ctx, llDetails);
            mBadgeView.setBadgePosition(2);
            llDetails.setTag(mBadgeView);
        }

        if (item.unReadCount > 0) {
            // Counts above 99 show as "N". unReadType 2 shows the plain badge, 0 shows it on the
            // new-message background, and any other value shows only the icon.
            mBadgeView.setText(item.unReadCount > 99 ? "N" : String.valueOf(item.unReadCount));
            if (item.unReadType == 2)
                mBadgeView.show();
            else if (item.unReadType == 0)
                mBadgeView.show(R.drawable.common_img_new_normal);
            else
                mBadgeView.showOnlyIcon();
        } else {
            mBadgeView.hide();
        }

        // Leaves the dropped item's slot empty while a drag is running. setItemHide(-1) shows all
        // items again.
        if (position == mHidePosition) {
            convertView2.setVisibility(View.INVISIBLE);
        }
        // Only the item whose orgPosition is 0 passes its touches to the multi-click gesture.
        if (item.orgPosition == 0 && mGesture != null) {
            convertView2.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return mGesture.onTouchEvent(event);
                }
            });
        }
        return convertView2;
    }

    public void removeCurrentSelection() {
        currentMenuSelection = -2;
    }

    /**
     * Without a tracked selection this returns the first item flagged selected, or 0 if none is.
     */
    public int getCurrentSelection() {
        if (currentMenuSelection == -1 || currentMenuSelection == -2) {
            for (int i = 0; i < datas.size(); i++) {
                GridMenuItem item = datas.get(i);
                if (item.itemSelected) {
                    return i;
                }
            }
            return 0;
        } else {
            return currentMenuSelection;
        }
    }

    public int getPositionByStrRid(int strRid) {
        for (int i = 0; i < datas.size(); i++) {
            GridMenuItem item = datas.get(i);
            if (strRid == item.itemStrRid) {
                return i;
            }
        }
        // Returns 0 when no item matches, the same as a match at position 0.
        return 0;
    }

    public void setItemUnreadCount(int position, long count, int type) {
        for (int i = 0; i < this.getCount(); i++) {
            GridMenuItem item = (GridMenuItem) this.getItem(i);
            if (position == i) {
                item.unReadCount = (int) count;
                item.unReadType = type;
            }

        }
        // setItemHide(-1) also calls notifyDataSetChanged, which redraws the badges.
        this.setItemHide(-1);
    }

    public void setSelectedIconRes(int downPosition) {
        currentMenuSelection = downPosition;
        boolean itemSelected;
        for (int i = 0; i < this.getCount(); i++) {
            GridMenuItem item = (GridMenuItem) this.getItem(i);
            itemSelected = downPosition == i;
            item.itemSelected = itemSelected;
        }
        this.setItemHide(-1);
        saveListDatas();
    }

    /**
     * 拖动变更数据动态
     */
    public void onChange(int from, int to) {
        // The old selection index is no longer valid after a reorder, so it is cleared.
        currentMenuSelection = -1;
        // Adjacent swaps carry the dragged item from 'from' to 'to' and shift the items between by
        // one. For example with from=1 and to=3, [a,b,c,d] becomes [a,c,d,b]. The set below puts
        // the same item in the same slot again.
        GridMenuItem temp = datas.get(from);
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(datas, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(datas, i, i - 1);
            }
        }
        datas.set(to, temp);
        this.setItemHide(to);
    }

    public List<GridMenuItem> getLocalListDatas() {
        if (!isNeedSave) return null;
        Object obj = FileSaveManager.getInfosFromFile(ctx, SAVE_FILE_NAME);
        // Unchecked cast of whatever the file holds; the result is null when saving is off or
        // nothing is stored.
        return obj == null ? null : (List<GridMenuItem>) obj;
    }

    public void saveListDatas() {
        if (!isNeedSave) return;
        if (datas != null && datas.size() > 0) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<List<GridMenuItem>>() {

                @Override
                public void success(List<GridMenuItem> result) {
                }

                @Override
                public void run(List<GridMenuItem> param) throws AbsException {
                    // Writes the live list from a background task, so changes made after this task
                    // was queued can also be written.
                    FileSaveManager.saveInfosToFile(ctx, SAVE_FILE_NAME, datas);
                }

                @Override
                public void fail(List<GridMenuItem> param, AbsException rootException) {
                }
            });
        }
    }

    /**
     * 显示放下的item
     */
    public void setItemHide(int position) {
        mHidePosition = position;
        notifyDataSetChanged();
    }
}
