/*
 * A drop-down list popup: setItems or setItemsWithState turns a map of text resource ids to
 * optional icon ids into MenuItem2 rows. The adapter shares the items list, so refilling it and
 * notifying the adapter redraws the list. Both fill methods also copy the longest item's text and
 * icon into the popup_extra TextView. Row taps go to the stored listener, and taps on the mask
 * area dismiss the popup.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.GroupFileAdapter;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.util.MessageTextUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class OptionPopupWindow extends PopupWindow {
    private Context context;

    /**
     * The same list instance is given to the adapter, so it must be changed in place (clear and
     * add), never reassigned.
     */
    private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
    private GroupFileAdapter adapter;
    private LinearLayout maskLayout;
    private TextView selectedText;
    private ListView listView;
    private OnItemSelectedListener listener = null;

    /**
     * Looks the list up once from the content view and caches it, so the content view must already
     * be set.
     */
    public ListView getListView() {
        if (listView == null)
            listView = (ListView) this.getContentView().findViewById(R.id.popwindow_list); // 创建的时候就有了
        return listView;
    }

    // 绑定数据
    public void setItems(Context context, LinkedHashMap<Integer, Integer> items, OnItemSelectedListener listener) {
        // Keys are text resource ids and values are optional icon ids; a null value makes a
        // text-only row. LinkedHashMap insertion order becomes the row order.
        this.items.clear();
        for (int res : items.keySet()) {
            MenuItem2 item = null;
            if (items.get(res) == null)
                item = new MenuItem2(context, res);
            else
                item = new MenuItem2(context, res, items.get(res));
            this.items.add(item);
        }
        this.listener = listener;

        adapter.notifyDataSetChanged();

        // The map must have at least one entry, since the returned item is dereferenced right
        // away. Example: texts "Copy", "Delete all", "Move" pick "Delete all".
        MenuItem2 menuItem2 = findLongestItem(this.items);

        selectedText.setText(menuItem2.textRes);
        // items here is the parameter map, not the field, so this looks up the icon id for the
        // chosen text.
        if (items.get(menuItem2.textRes) == null) {
            MessageTextUtils.clearDrawables(selectedText);
        } else {
            MessageTextUtils.setLeftDrawable(selectedText, items.get(menuItem2.textRes));
        }
    }

    /**
     * Walks the keys of both maps in step and stops at the shorter one. Example: three items and
     * two states build only the first two rows. The state iterator only counts; each flag is
     * looked up by the item's own key.
     */
    public void setItemsWithState(Context context, LinkedHashMap<Integer, Integer> items, LinkedHashMap<Integer, Boolean> itemsState,
                                  OnItemSelectedListener listener) {
        this.items.clear();

        Iterator iter = items.keySet().iterator();
        Iterator iter1 = itemsState.keySet().iterator();
        while (iter.hasNext() && iter1.hasNext()) {
            int res = (Integer) iter.next();
            iter1.next();

            MenuItem2 item = null;
            if (items.get(res) == null)
                item = new MenuItem2(context, res);
            else
                item = new MenuItem2(context, res, items.get(res));
            // A missing or false state leaves the row without an underline.
            if (itemsState.get(res) != null && itemsState.get(res)) {
                item.underline = true;
            }
            this.items.add(item);
        }
        this.listener = listener;

        adapter.notifyDataSetChanged();

        MenuItem2 menuItem2 = findLongestItem(this.items);

        selectedText.setText(menuItem2.textRes);
        if (items.get(menuItem2.textRes) == null) {
            MessageTextUtils.clearDrawables(selectedText);
        } else {
            // Unlike setItems, the icon goes on the right side, set directly on the TextView.
            Drawable drawable = context.getResources().getDrawable(items.get(menuItem2.textRes));
            selectedText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Returns the first item with the most characters, because a tie needs a strictly longer text
     * to replace it. Returns null for a null or empty list.
     */
    private MenuItem2 findLongestItem(List<MenuItem2> items2) {
        MenuItem2 result = null;
        if (items2 != null && !items2.isEmpty()) {
            for (MenuItem2 item : items2) {
                if (result == null || (item.text.length() > result.text.length())) {
                    result = item;
                }
            }
        }
        return result;
    }

    public OptionPopupWindow(Context context, int width, int height, int animation) {
        super(context);

        this.context = context;

        // Focusable with outside touch enabled, plus the background below, lets outside taps and
        // the back key dismiss the popup.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent)); // 设置空白背景
        this.setContentView(LayoutInflater.from(this.context).inflate(R.layout.pop_groupfile, null));

        // The animation style comes from the caller; create uses the title-bar popup animation.
        this.setAnimationStyle(animation);

        // Called for its side effect of filling listView, which the adapter setup further down
        // uses.
        getListView();
        selectedText = (TextView) getContentView().findViewById(R.id
                .popup_extra);

        if (maskLayout == null) {
            maskLayout = (LinearLayout) getContentView().findViewById(R.id.pop_menu_mask);

            // Taps on the mask area around the list close the popup.
            maskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    OptionPopupWindow.this.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        adapter = new GroupFileAdapter(this.context, this.items);
        listView.setAdapter(adapter);

        // 设置每个子项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // position indexes this.items directly; this relies on the adapter showing that
                // same list in the same order.
                if (listener != null)
                    listener.onItemSelected(OptionPopupWindow.this.items.get(position), position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Wrap-content width and height let the popup size itself to its rows.
     */
    public static OptionPopupWindow create(Context context) {
        return new OptionPopupWindow(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.style.titlebar_popupwindow_anim); // wrap_content
    }

    /**
     * Shows the popup just below the anchor view.
     */
    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem2 item, int pos);
    }
}
