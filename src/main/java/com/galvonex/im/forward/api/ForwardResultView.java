/*
 * Forward panel that lists the sent items, shows the send result with a message, and passes back
 * presses to a BackListener.
 */
package com.galvonex.im.forward.api;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

public interface ForwardResultView extends ForwardPanel {
    void setListener(BackListener listener);

    void showItems(List<SendMessageItem> items);

    void onResult(boolean result, String msg);
}
