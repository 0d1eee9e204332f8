package com.galvonex.todonoticenew.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldemex.melvenix.client.R;
import com.galvonex.todonoticenew.data.TodoNoticeData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TodoNoticeItemAdapter extends BaseAdapter implements ControlActionListener {

    /**
     * Keyed by the same string that removeItem takes as appId. Iteration follows insertion order,
     * which gives each row its position.
     */
    private LinkedHashMap<String, TodoNoticeData> items = new LinkedHashMap<String, TodoNoticeData>();
    private int viewType;
    private String sourceTag;
    private LayoutInflater inflater;
    private ControlActionListener listener = null;
    private boolean checkable;

    public TodoNoticeItemAdapter(Activity context, String sourceTag, int viewType) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.sourceTag = sourceTag;
        this.viewType = viewType;
    }

    private View inflateItemView(TodoNoticeData data) {
        return inflater.inflate(R.layout.todo_notice_msg_item_3, null);
    }

    @Override
    public void onButtonClick(int position, int btnIndex, String appId) {
        if (listener != null) {
            listener.onButtonClick(position, btnIndex, appId);
        }
    }

    public void bindItemView(int position, View view, TodoNoticeData data) {
        TodoNoticeItem itemManager = new TodoNoticeItem();
        itemManager.setItemType(viewType);
        itemManager.setCheckable(checkable);
        itemManager.bind(position, sourceTag, view, data);
        // Set after bind; it is read only later, when a click or an animation ends.
        itemManager.setListener(this);
    }

    public synchronized void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public int countQuickApprovable() {
        int nums = 0;
        for (Map.Entry<String, TodoNoticeData> entry : items.entrySet()) {
            if (entry.getValue().canQuickApproval()) {
                nums++;
            }
        }
        return nums;
    }

    public List<TodoNoticeData> getCheckedItems() {
        List<TodoNoticeData> sels = new ArrayList<TodoNoticeData>();
        for (Map.Entry<String, TodoNoticeData> entry : items.entrySet()) {
            if (entry.getValue().checked) {
                sels.add(entry.getValue());
            }
        }
        return sels;
    }

    public int countChecked() {
        int nums = 0;
        for (Map.Entry<String, TodoNoticeData> entry : items.entrySet()) {
            if (entry.getValue().checked) {
                nums++;
            }
        }
        return nums;
    }

    /**
     * Null or empty input changes nothing and sends no notification. A key already present keeps
     * its position while its value is replaced: items {a, b} plus {b', c} gives a, b', c.
     */
    public synchronized void addItems(LinkedHashMap<String, TodoNoticeData> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            items.putAll(newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Walks the entries from the start to the index-th one, so each call takes linear time. A
     * position out of range returns null.
     */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < items.size()) {
            int index = 0;
            for (Map.Entry<String, TodoNoticeData> entry : items.entrySet()) {
                if (index == position) {
                    return entry.getValue();
                }
                index++;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodoNoticeData data = (TodoNoticeData) getItem(position);
        // convertView is ignored and a new row is inflated each time, so every row gets a fresh
        // holder and a fresh item with its own animations.
        convertView = inflateItemView(data);
        bindItemView(position, convertView, data);
        return convertView;
    }

    public synchronized void removeItem(String appId) {
        items.remove(appId);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the list keeps showing the old rows until something calls
     * notifyDataSetChanged.
     */
    public synchronized void removeItemSilently(String appId) {
        items.remove(appId);
    }

    public void setListener(ControlActionListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the list so visible rows rebind with or without check boxes.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }
}
