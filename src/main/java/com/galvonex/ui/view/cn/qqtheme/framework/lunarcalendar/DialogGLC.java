package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * A dialog around GregorianLunarCalendarView; OK hands the picked date to the listener.
 */
public class DialogGLC {

    public interface OnDateSelectedListener {
        void onDateSelected(boolean isLunar, GregorianLunarCalendarView.CalendarData date);
    }

    private final Activity activity;
    private OnDateSelectedListener listener;

    public DialogGLC(Activity activity) {
        this.activity = activity;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens at today's date.
     */
    public void show(boolean isLunar) {
        Calendar now = Calendar.getInstance();
        showWithDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), isLunar);
    }

    /**
     * month is 1-based.
     */
    public void showWithDate(int year, int month, int day, final boolean isLunar) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final GregorianLunarCalendarView view = new GregorianLunarCalendarView(activity);
        view.init(year, month, day, isLunar);
        new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSelected(isLunar, view.getCalendarData());
                        }
                    }
                })
                .show();
    }
}
