/*
 * Contract for a bar element whose title can be read and set, and whose visibility and enabled
 * state can be switched.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface BarStateController {
    String getTitle();

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void setTitle(String title);
}
