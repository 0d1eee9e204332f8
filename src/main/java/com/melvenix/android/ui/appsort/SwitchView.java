/*
 * Single-method contract that sets a switch's on or off state.
 */
package com.melvenix.android.ui.appsort;

public interface SwitchView {
    void setSwitchState(boolean state);
}
