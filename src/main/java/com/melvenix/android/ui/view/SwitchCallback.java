/*
 * Abstract switch control: sets and reads its checked state, label and enabled state, and receives
 * switch events through onSwitch.
 */
package com.melvenix.android.ui.view;

public abstract class SwitchCallback {

    public abstract boolean isChecked();

    public abstract void setChecked(boolean b);

    public abstract void setText(String text);

    public abstract void onSwitch(boolean b);

    public abstract void setEnabled(boolean isEnabled);
}
