/*
 * Shows a popup listing calendar items, with an arrow pointing at an anchor x position either
 * below or above the list. One static instance is kept, and getInstance rebuilds it whenever the
 * caller's context differs, moving the event bus registration from the old object to the new one.
 * The constructor inflates the layout, wires the list and its add callback, then registers on the
 * bus so that a posted CalendarEvent dismisses the popup. Callers get the instance first, then set
 * the anchor, the items and the add listener on it.
 */
package com.aldemex.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.util.BusProvider;
import com.aldemex.calendar.weiget.CalendarNewEventAdapter;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.layoutManager.RecyclerLinearLayoutManager;

import com.squareup.otto.Subscribe;
import app.calendar.model.CalendarEvent;

import java.util.List;

/**
 * @Desc 显示日历
 */
public class CalendarPopupWindow extends PopupWindow {
    /**
     * One shared popup. It is rebuilt when a call passes a different context than the one it was
     * built with.
     */
    @SuppressLint("StaticFieldLeak")
    private static CalendarPopupWindow instance = null;
    private RecyclerView recyclerView;
    private ImageView arrowDown, arrowUp;
    /**
     * Last anchor passed to setAnchor: anchorBelow picks which of the two arrows is shown, and
     * anchorX is the x position the arrow centres on.
     */
    private boolean anchorBelow;
    private int anchorX;
    private Context context;
    private CalendarNewEventAdapter adapter;
    private OnAddClickListener addClickListener;

    /**
     * The first call creates the popup, and later calls with the same context return that same object.
     */
    public static CalendarPopupWindow getInstance(Context context) {
        if (null == instance || instance.context != context) {
            // The replaced popup is unregistered before the new one is built, so the bus stops
            // delivering events to it.
            if (null != instance) BusProvider.getBus().unregister(instance);
            instance = new CalendarPopupWindow(context);
        }
        return instance;
    }

    private CalendarPopupWindow(Context context) {
        this.context = context;
        View convertView = LayoutInflater.from(context).inflate(R.layout.pop_calendar_new, null);
        setContentView(convertView);
        initViews(convertView);
        // Registration comes last, after the views exist, so newCreateEvent always has a built
        // popup to dismiss.
        BusProvider.getBus().register(this);
    }

    private void initViews(View convertView) {
        arrowDown = convertView.findViewById(R.id.iv_pop_calendar_arrow);
        arrowUp = convertView.findViewById(R.id.iv_pop_calendar_arrow_up);
        recyclerView = convertView.findViewById(R.id.rcv_calendar_new);
        adapter = new CalendarNewEventAdapter(context);
        // The adapter's add action first notifies the outside listener, then closes the popup.
        adapter.setOnAddClickListener(new OnAddClickListener() {
            @Override
            public void onAddClicked() {
                if (null != addClickListener) addClickListener.onAddClicked();
                if (null != instance) dismiss();
            }
        });
        RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                BusProvider.getBus().unregister(this);
            }
        });

        if (anchorX > 0) setAnchor(anchorX, anchorBelow);
    }

    /**
     * Centres the chosen arrow on x by setting its left margin to x minus half the arrow's width:
     * x = 200 with a 24-pixel-wide arrow gives a margin of 188. The other arrow is made INVISIBLE,
     * not GONE, so it keeps its space in the layout. Nothing happens when no shared instance
     * exists.
     */
    public void setAnchor(int x, boolean below) {
        if (null == instance) return;
        anchorX = x;
        anchorBelow = below;

        if (below) {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) arrowDown.getLayoutParams();
            param.leftMargin = x - (arrowDown.getWidth() / 2);
            arrowDown.setLayoutParams(param);
        } else {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) arrowUp.getLayoutParams();
            param.leftMargin = x - (arrowUp.getWidth() / 2);
            arrowUp.setLayoutParams(param);
        }
    }

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Replaces the list data and redraws every row. It returns early when no shared instance
     * exists or the adapter is null.
     */
    public void setEvents(List<CalendarModel> events) {
        if (null == instance) return;
        if (null != adapter) {
            adapter.setData(events);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the otto bus for each posted CalendarEvent, and closes the popup.
     */
    @Subscribe
    public void newCreateEvent(CalendarEvent event) {
        if (null != instance) dismiss();
    }

    /**
     * Callback for the add action inside the list, forwarded by the adapter listener set in
     * initViews.
     */
    public interface OnAddClickListener {
        void onAddClicked();
    }
}
