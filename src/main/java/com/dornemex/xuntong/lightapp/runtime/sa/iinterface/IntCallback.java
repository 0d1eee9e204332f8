/*
 * Callback that receives the integer index of the selected item.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IntCallback {
    void onIndexSelected(int which);
}
