/*
 * Forward panel that adds header and footer views, a progress toggle and a send or cancel action
 * listener.
 */
package com.galvonex.im.forward.api;

import android.view.View;

public interface ForwardContainerView extends ForwardPanel {

    public void setProgressVisible(boolean visible);

    View getHeaderView();

    View getFooterView();

    void setActionListener(ForwardAction actionListener);
}
