/*
 * Shows a list of top-menu items as text rows and reports taps back through the popup window's
 * menu-click listener. The caller fills the rows with setData and registers a listener with
 * setClickListener. Each bind attaches a handler to the row's text view that passes its own item
 * to that listener. setData does not notify the RecyclerView itself, so the shown rows change only
 * when the adapter is refreshed separately.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.view.FellowTopTitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class FellowTopTitleAdapter extends RecyclerView.Adapter<FellowTopTitleAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View filterLayout;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_name);
            filterLayout = view.findViewById(R.id.group_filter_layout);
        }
    }

    /**
     * The adapter owns this list: setData copies entries into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<ShowTopMenuData.MenuItem2> menuItems = new ArrayList<>();
    private FellowTopTitlePopupWindow.OnMenuItemClickListener clickListener;

    @Override
    public FellowTopTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View menuItemView = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.fellow_top_menu_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(menuItemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(FellowTopTitleAdapter.ViewHolder viewHolder, int i) {
        final ShowTopMenuData.MenuItem2 item = menuItems.get(i);
        viewHolder.textView.setText(item.name);
        // The item is captured per bind, so a recycled row reports the item it was last bound to.
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit instrumentation calls bracket the handler and stay paired
                // around it.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (null != clickListener) {
                    clickListener.onMenuItemClick(item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setClickListener(FellowTopTitlePopupWindow.OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<ShowTopMenuData.MenuItem2> menuItems) {
        // Clearing first means a null argument leaves the adapter empty rather than keeping the
        // previous items.
        this.menuItems.clear();
        if (null != menuItems) {
            this.menuItems.addAll(menuItems);
        }
    }

}
