/*
 * A bottom-anchored list dialog that shows either plain strings or string resources. Each show
 * method first calls show, so onCreate builds the list view, the adapter and the backing lists,
 * and then refills the shared items list and notifies the adapter. For resource ids, itemIds runs
 * parallel to items, so a tapped position maps back to its id. A tap dismisses the dialog, then
 * calls the index listener if one is set and otherwise the id listener.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.ui.adapter.StringListAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的dialog
 */
public class DialogBottom extends KdBaseDialog
{

    /**
     * Backing list handed to the adapter in onCreate; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading the same list.
     */
    private List<String> items;// 数据源
    /**
     * Same length and order as items when filled from resource ids: position i shows the text of
     * itemIds.get(i).
     */
    private List<Integer> itemIds;// 数据源
    private StringListAdapter adapter;// list的适配器
    private ListView listView;// 要显示的列表
    private LinearLayout titleContainer;
    private IndexSelectListener indexListener = null;// 监听器
    private IdSelectListener idListener = null;// 监听器

    public DialogBottom(Context context) {
        super(context);
    }

    /**
     * 显示字符串列表
     * @param textList 数据源
     * @param l 回调
     */
    public void showWithTexts(List<String> textList,IndexSelectListener l) {
        // show must come first: on the first call it runs onCreate, which creates items and the
        // adapter used below.
        show();
        indexListener = l;
        items.clear();
        if(textList != null && textList.size() > 0) {
            items.addAll(textList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示字符串ID列表
     * @param idList 数据源
     * @param l 回调
     */
    public void showWithResIds(List<Integer> idList,IdSelectListener l) {
        show();
        idListener = l;
        items.clear();
        itemIds.clear();
        if(idList != null && idList.size() > 0) {
            itemIds.addAll(idList);
        }
        // Each id is resolved to its text, so ids [a, b] give two rows and tapping row 1 reports
        // b.
        for (int id: itemIds) {
            items.add(context.getString(id));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新数据源
     * @param idList 数据源
     * @param l [可空] 回调
     */
    public void refreshResIds(List<Integer> idList,IdSelectListener l) {
        // A null listener keeps the current one, and a null list leaves the rows unchanged. Unlike
        // the show methods this does not call show, so the lists must already exist from an
        // earlier show.
        if(l != null)
            idListener = l;
        if(idList == null)
            return;
        items.clear();
        itemIds.clear();
        if(idList.size() > 0) {
            itemIds.addAll(idList);
        }
        for (int id: itemIds) {
            items.add(context.getString(id));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_list);
        listView = (ListView)findViewById(R.id.dialog_lv);
        titleContainer = (LinearLayout)findViewById(R.id.dialog_title_container);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                dismiss();
                if(null != indexListener) {
                    indexListener.onIndexSelected(position);
                } else if(null != idListener){
                    idListener.onIdSelected(itemIds.get(position));
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        items = new ArrayList<>();
        itemIds = new ArrayList<>();
        adapter = new StringListAdapter(context, items);
        listView.setAdapter(adapter);
    }

    public interface IndexSelectListener
    {
        public void onIndexSelected(int index);
    }

    public interface IdSelectListener
    {
        public void onIdSelected(int res);
    }
}
