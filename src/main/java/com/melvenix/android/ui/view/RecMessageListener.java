/*
 * Callback pair for a RecMessageItem: one call when it is selected and one when it is dismissed.
 */
package com.melvenix.android.ui.view;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**RecMessageItem 的回调接口*/
public interface RecMessageListener {
    void onRecMessageSelected(RecMessageItem messageItem);

    void onRecMessageDismissed(RecMessageItem messageItem);
}
