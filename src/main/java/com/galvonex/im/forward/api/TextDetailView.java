/*
 * Forward panel that shows message items in detail and passes back presses to a BackListener.
 */
package com.galvonex.im.forward.api;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

public interface TextDetailView extends ForwardPanel {
    void setListener(BackListener listener);

    void showItems(List<SendMessageItem> items);
}
