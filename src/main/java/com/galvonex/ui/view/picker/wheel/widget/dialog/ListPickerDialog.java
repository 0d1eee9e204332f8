package com.galvonex.ui.view.picker.wheel.widget.dialog;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of text items: a number range with a unit, given numbers with a unit, or plain texts.
 */
public class ListPickerDialog extends WheelPickerDialog {

    private final List<String> items = new ArrayList<>();
    private String selectedItem;
    private ItemListener listener;
    private NumberPicker wheel;

    public ListPickerDialog(Activity activity) {
        super(activity);
    }

    /**
     * start, start + step, ... up to end, each followed by unit (e.g. "100m").
     */
    public void setRange(int start, int end, int step, String unit) {
        items.clear();
        int s = step <= 0 ? 1 : step;
        for (int i = start; i <= end; i += s) {
            items.add(i + (unit == null ? "" : unit));
        }
    }

    public void setNumberItems(int[] numbers, String unit) {
        items.clear();
        if (numbers != null) {
            for (int n : numbers) {
                items.add(n + (unit == null ? "" : unit));
            }
        }
    }

    public void setTextItems(String[] texts) {
        items.clear();
        if (texts != null) {
            for (String t : texts) {
                items.add(t);
            }
        }
    }

    public void setSelectedItem(String item) {
        this.selectedItem = item;
    }

    public void setOnItemPickListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        int selected = selectedItem == null ? 0 : Math.max(0, items.indexOf(selectedItem));
        wheel = newWheel(items.toArray(new String[0]), selected);
        row.addView(wheel);
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items.isEmpty()) {
            int index = wheel.getValue();
            listener.onItemPicked(index, items.get(index));
        }
    }
}
