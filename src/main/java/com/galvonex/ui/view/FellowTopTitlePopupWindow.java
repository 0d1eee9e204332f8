/*
 * Shows a full-screen popup listing menu items in a RecyclerView with a flow layout, filled
 * through setMenuItems. A click listener passed to setOnMenuItemClickListener goes to the adapter,
 * and tapping the root view dismisses the popup. On Android N and later, showAsDropDown places the
 * popup itself just below the anchor and sizes it to the rest of the screen.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.ui.FlowLayoutManager;
import com.galvonex.ui.adapter.FellowTopTitleAdapter;
import com.galvonex.utils.ScreenUtils;

import java.util.List;

/**
 * The constructor builds the content view, so setMenuItems and setOnMenuItemClickListener can be
 * called right after construction.
 */
public class FellowTopTitlePopupWindow extends PopupWindow {
    private Context context;
    private FellowTopTitleAdapter adapter;
    private RecyclerView recyclerView;

    public FellowTopTitlePopupWindow(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // The background is taken from a color resource and fills the area around the list.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.popup_bg_v9));
        // Stores the context for showAsDropDown, which needs it to read the screen height.
        setAnimationStyle(R.style.adminlocation_popupwindow_anim);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.fellow_top_title_popup_window_layout, null);
        setContentView(contentView);
        // The RecyclerView id comes from a different R class than the layout itself; the inflated
        // layout must contain that id.
        recyclerView = contentView.findViewById(com.aldemex.vvsdk.R.id.recyclerView);
        recyclerView.setLayoutManager(new FlowLayoutManager());
        adapter = new FellowTopTitleAdapter();
        recyclerView.setAdapter(adapter);

        // Tapping the root, outside the list items, closes the popup.
        contentView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss is wrapped in the instrumentation library's enter and exit calls
                // around the click.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Replaces the adapter's data and redraws the whole list; item clicks go to the listener set
     * separately.
     */
    public void setMenuItems(List<ShowTopMenuData.MenuItem2> models) {
        if (adapter != null) {
            adapter.setData(models);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        if (adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On N and later the popup is placed at screen coordinates, with y just below the anchor.
        // For example, an anchor at y 200 and 100 px tall gives yOff 300, and on a 2000 px screen
        // the height is 1700.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] a = new int[2];
            anchor.getLocationOnScreen(a);
            int yOff = a[1] + anchor.getHeight();
            setHeight(ScreenUtils.getScreenHeight(context) - yOff);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, yOff);
        } else {
            // Older versions use the default drop-down placement with the full-screen height set
            // in the constructor.
            super.showAsDropDown(anchor);
        }
    }

    /**
     * The adapter calls this with the tapped item.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(ShowTopMenuData.MenuItem2 data);
    }
}
