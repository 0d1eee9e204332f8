package com.galvonex.ui.view.picker.wheel.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A bottom dialog with cancel and submit buttons over one or more wheels (NumberPickers).
 * Subclasses add their wheels in addWheels and deliver the picked values in onSubmit.
 */
public abstract class WheelPickerDialog {

    /**
     * A picked item of a list wheel: its index and its text.
     */
    public interface ItemListener {
        void onItemPicked(int index, String value);
    }

    protected final Activity activity;
    private int selectedTextColor = Color.BLACK;
    private int textSize = 16;
    private boolean cycleDisable = true;
    private int cancelTextColor = Color.GRAY;
    private int cancelTextSize = 16;
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 16;
    private int animationStyle;

    protected WheelPickerDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTextColor(int selectedColor, int normalColor) {
        this.selectedTextColor = selectedColor;
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    /**
     * true: the wheels stop at their ends; false: they wrap around.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        this.cancelTextSize = sp;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setSubmitTextSize(int sp) {
        this.submitTextSize = sp;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    protected abstract void addWheels(LinearLayout row);

    protected abstract void onSubmit();

    protected NumberPicker newWheel(String[] values, int selected) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length == 0 ? new String[]{" "} : values);
        wheel.setValue(Math.min(Math.max(0, selected), Math.max(0, values.length - 1)));
        wheel.setWrapSelectorWheel(!cycleDisable);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(selectedTextColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    protected TextView newLabel(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        label.setTextColor(selectedTextColor);
        return label;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        TextView cancel = new TextView(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(cancelTextColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize);
        cancel.setPadding(pad, pad, pad, pad);
        TextView submit = new TextView(activity);
        submit.setText(android.R.string.ok);
        submit.setTextColor(submitTextColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, submitTextSize);
        submit.setPadding(pad, pad, pad, pad);
        submit.setGravity(Gravity.END);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        addWheels(row);
        root.addView(row);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        dialog.show();
    }
}
