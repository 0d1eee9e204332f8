/*
 * Lists focus-push option rows, such as weekdays or meeting durations, in a RecyclerView. Each row
 * is built by an AdvanceSettingHolder that receives the adapter's mode, the item, the shared
 * listener and the whole item list. The holder reports taps through SelectionListener. The owner
 * then reads back the current choice as a compact index string with getSelectedIndexes.
 */
package com.galvonex.ui.activity.focuspush.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.holder.AdvanceSettingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 高级设置列表
 */
public class AdvancedSettingAdapter extends RecyclerView.Adapter<AdvanceSettingHolder> {
    /**
     * Shared by reference with every holder, so a selection a holder makes on any item is read
     * directly by getSelectedIndexes.
     */
    public List<BaseConfigInfo> items;
    public SelectionListener listener;
    /**
     * Passed unchanged to each holder on creation; the detail page supplies its page type here (1
     * workdays, 2 meeting duration).
     */
    public int mode;

    public AdvancedSettingAdapter(List<BaseConfigInfo> items, SelectionListener listener, int mode) {
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    /**
     * Returns null for a null or empty list; otherwise an out-of-range pos throws from List.get.
     */
    public BaseConfigInfo getItem(int pos) {
        if (items != null && items.size() > 0) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * Collects the indexes of selected items, sorts them as strings and joins them with no
     * separator. For example, selected indexes 5, 1 and 3 give "135", and no selection gives "".
     * String sorting matches numeric order only for single-digit indexes such as weekdays 1–7.
     */
    public String getSelectedIndexes() {
        List<String> list = new ArrayList<>();
        StringBuilder resultStr = new StringBuilder();
        if (items != null && items.size() > 0) {
            for (BaseConfigInfo info : items) {
                if (info.isSelected()) {
                    list.add(String.valueOf(info.getIndex()));
                }
            }
        }
        if (list.size() > 0) {
            Collections.sort(list);
            for (String str : list) {
                resultStr.append(str);
            }
        }
        return resultStr.toString();
    }

    @Override
    public void onBindViewHolder(AdvanceSettingHolder holder, int position) {
        // The holder receives the full list as well as its own item, so it can change the
        // selection state of other rows.
        holder.bind(getItem(position), listener, items);
    }

    @Override
    public AdvanceSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_setting, parent, false);
        return new AdvanceSettingHolder(view, mode);
    }

    /**
     * 选中项改变监听
     */
    public interface SelectionListener {
        void onSelectionChanged(BaseConfigInfo info);
    }
}
