/*
 * Callback the presenter uses to tell the screen whether to show the visit list.
 */
package com.galvonex.checkin.mobilesign;

public interface MobileSignView {
    void setVisitVisible(boolean isVisiable);
}
