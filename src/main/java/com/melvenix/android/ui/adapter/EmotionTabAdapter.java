/*
 * Shows a row of emoji section tabs, optionally with an extra tab at the front that is bound as an
 * empty RecentEmojiSection. Selection is just an index handed to each holder's bind. setData,
 * setSelectedIndex and setShowAddButton only store values without notifying, so the caller must
 * refresh the list afterwards. Clicks report the adapter position, which counts the extra front
 * tab when it is shown.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.f.RecentEmojiSection;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.ui.viewholder.EmotionTabItemVH;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Section> tabs;
    private int selectedIndex = 0;
    private OnTabClickListener tabClickListener;
    private boolean showAddButton;

    @Override
    public int getItemCount() {
        // tabs is read here, so setData must run before the list is measured. Example: 5 sections
        // with the extra tab give 6 items.
        return tabs.size() + (showAddButton ? 1 : 0);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EmotionTabItemVH) {
            EmotionTabItemVH vh = (EmotionTabItemVH) holder;
            if (showAddButton) {
                // Position 0 becomes an empty recent section, and later positions read tabs one
                // slot back. Position 3 reads tabs.get(2) but is still bound with 3, so selection
                // compares against the adapter index.
                if (position == 0) {
                    vh.bind(new RecentEmojiSection(new ArrayList<>()), 0, selectedIndex);
                } else {
                    vh.bind(tabs.get(position - 1), position, selectedIndex);//减少RecentTab的偏差
                }
            } else {
                vh.bind(tabs.get(position), position, selectedIndex);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (tabClickListener != null) {
                        // The position is captured at bind time, so the index reported is the one
                        // from this row's last bind.
                        tabClickListener.onTabClick(position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emotion_tab_item, parent, false);
        return new EmotionTabItemVH(view);
    }

    public void setData(List<Section> tabs) {
        this.tabs = tabs;
    }
}
