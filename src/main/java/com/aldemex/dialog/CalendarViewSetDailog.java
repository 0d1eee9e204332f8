/*
 * Lets the user switch the calendar among list, day and month views. The dialog opens on the view
 * passed to the constructor and marks the chosen item with a highlighted background and check
 * icon. Each time an item is highlighted, the choice is also sent as an analytics event. Tapping
 * an item highlights it, notifies the registered callback and closes the dialog; the close icon
 * reports CLOSE instead, and a tap on the root layout just dismisses with no callback. All view
 * lookups happen in onCreate, so highlight changes take effect only after the dialog has been
 * created.
 */
package com.aldemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.HashMap;

@NBSInstrumented
public class CalendarViewSetDailog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Starts as the constructor value and is overwritten by each showView call made after
     * creation.
     */
    private CalendarViewEnum currentView;
    private RelativeLayout listLayout;
    private RelativeLayout dayLayout;
    private RelativeLayout monthLayout;
    private ImageView listIcon;
    private ImageView listSelectedIcon;
    private ImageView dayIcon;
    private ImageView daySelectedIcon;
    private ImageView monthIcon;
    private ImageView monthSelectedIcon;
    private ImageView closeIcon;

    public enum CalendarViewEnum {
        LIST,
        DAY,
        MONTH,
        CLOSE;

        /**
         * Returns the constant whose ordinal equals index, for example 1 gives DAY and 3 gives
         * CLOSE; any index outside 0 to 3 falls back to LIST.
         */
        public static CalendarViewEnum getEnum(int index) {
            CalendarViewEnum[] enums = CalendarViewEnum.values();
            for (CalendarViewEnum view : enums) {
                if (view.ordinal() == index) {
                    return view;
                }
            }
            return LIST;
        }
    }

    /**
     * Receives LIST, DAY or MONTH after an item is tapped, or CLOSE when the close icon is tapped.
     */
    public interface CalendarViewCallback {
        void onViewSelected(CalendarViewEnum view);
    }

    private CalendarViewCallback callback;

    public CalendarViewSetDailog(@NonNull Context context, CalendarViewEnum enumV) {
        super(context);
        this.context = context;
        this.currentView = enumV;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_calendar_set);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        WindowManager wm = window.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // The window spans the full display width, and its transparent background lets the
        // layout's own drawables define the visible shape.
        attributes.width = display.getWidth();
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        initViews();
    }

    private void initViews() {
        listLayout = findViewById(R.id.rl_calendar_list);
        dayLayout = findViewById(R.id.rl_calendar_day);
        monthLayout = findViewById(R.id.rl_calendar_month);
        listIcon = findViewById(R.id.iv_calendar_list);
        listSelectedIcon = findViewById(R.id.iv_calendar_list_selected);
        dayIcon = findViewById(R.id.iv_calendar_day);
        daySelectedIcon = findViewById(R.id.iv_calendar_day_selected);
        monthIcon = findViewById(R.id.iv_calendar_month);
        monthSelectedIcon = findViewById(R.id.iv_calendar_month_selected);
        closeIcon = findViewById(R.id.iv_calendar_set_close);
        // Highlights the starting choice, which also sends one analytics event every time the
        // dialog is created.
        showView(currentView);
        listLayout.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        // Any tap that reaches the root layout dismisses the dialog without calling the callback.
        findViewById(R.id.ll_calendar_set_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    // 显示当前视图
    private void showView(CalendarViewEnum enumV) {
        // Before onCreate the views do not exist, so the whole call is ignored, including the
        // currentView update; the constructor value is then what shows on creation.
        if (listLayout == null) {
            return;
        }
        currentView = enumV;
        // Each case sets all three backgrounds and check icons, so exactly one item looks
        // selected. CLOSE has no case here: it leaves the highlight unchanged but is still stored
        // in currentView.
        switch (enumV) {
            case LIST:
                listLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item_selected);
                dayLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item);
                monthLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item);
                listSelectedIcon.setVisibility(View.VISIBLE);
                daySelectedIcon.setVisibility(View.GONE);
                monthSelectedIcon.setVisibility(View.GONE);
                reportViewStyle("列表");
                break;
            case DAY:
                listLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item);
                dayLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item_selected);
                monthLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item);
                listSelectedIcon.setVisibility(View.GONE);
                daySelectedIcon.setVisibility(View.VISIBLE);
                monthSelectedIcon.setVisibility(View.GONE);
                reportViewStyle("日");
                break;
            case MONTH:
                listLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item);
                dayLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item);
                monthLayout.setBackgroundResource(R.drawable.bg_calendar_view_set_item_selected);
                listSelectedIcon.setVisibility(View.GONE);
                daySelectedIcon.setVisibility(View.GONE);
                monthSelectedIcon.setVisibility(View.VISIBLE);
                reportViewStyle("月");
                break;
        }
    }

    /**
     * Sends a "calendar_view" event whose single parameter is the style label; it is skipped when
     * context is null.
     */
    private void reportViewStyle(String style) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("视图样式", style);
        SigninEventTracker.trackWithParams(context, "calendar_view", params);
    }

    /**
     * Checks context, then hands off to showView, which itself does nothing before the dialog is
     * created.
     */
    public void setView(CalendarViewEnum enumV) {
        if (context != null) {
            showView(enumV);
        }
    }

    public void setCallback(CalendarViewCallback callback) {
        this.callback = callback;
    }

    /**
     * The close icon dismisses before notifying, while each view item notifies first and dismisses
     * afterwards, so callbacks for LIST, DAY and MONTH run while the dialog is still showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_calendar_set_close:
                dismiss();
                if (callback != null) {
                    callback.onViewSelected(CalendarViewEnum.CLOSE);
                }
                break;
            case R.id.rl_calendar_list:
                showView(CalendarViewEnum.LIST);
                if (callback != null) {
                    callback.onViewSelected(CalendarViewEnum.LIST);
                }
                dismiss();
                break;
            case R.id.rl_calendar_day:
                showView(CalendarViewEnum.DAY);
                if (callback != null) {
                    callback.onViewSelected(CalendarViewEnum.DAY);
                }
                dismiss();
                break;
            case R.id.rl_calendar_month:
                showView(CalendarViewEnum.MONTH);
                if (callback != null) {
                    callback.onViewSelected(CalendarViewEnum.MONTH);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
