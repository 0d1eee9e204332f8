/*
 * Callback for an action on a chat banner item: it passes the item, whether the body was the
 * clicked part, and the item's view.
 */
package com.melvenix.android.ui.view;

import android.view.View;

import com.galvonex.domain.ChatBannerBean;

/**聊天界面banner的回调*/
public interface ChatBannerListener {
    void onBannerAction(ChatBannerBean item, boolean clickBody, View itemView);
}
