/*
 * A week-header bar built from an inflated layout of child TextViews. It relabels the columns when
 * the week start changes and marks the column of the selected date as selected.
 */
package com.aldemex.calendar.ListView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.aldemex.melvenix.client.R;

public class CustomWeekBar extends WeekBar {

    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // selectedIndex starts at 0, so the first selection clears column 0 before it marks the
        // new one.
        getChildAt(selectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child must be a TextView for this cast to succeed.
            TextView tv = (TextView) getChildAt(i);
            tv.setText(getWeekTitle(i, weekStart));
        }
    }

    private String getWeekTitle(int index, int weekStart) {
        Context context = getContext();
        String[] stringArray = context.getResources()
                .getStringArray(com.aldemex.melvenix.client.R.array.week_string_array);
        // weekStart 1 uses the index as it is. 2 shifts it forward by one, with 6 wrapping to 0.
        // Any other value shifts it back by one, with 0 wrapping to 6. For example, weekStart 2 at
        // index 0 reads stringArray[1].
        if (weekStart == 1) {
            return stringArray[index];
        } else if (weekStart == 2) {
            return stringArray[(index == 6) ? 0 : index + 1];
        } else {
            return stringArray[(index == 0) ? 6 : index - 1];
        }
    }

}
