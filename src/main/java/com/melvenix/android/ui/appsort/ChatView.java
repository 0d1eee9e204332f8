/*
 * Chat screen contract built on BaseView. Callers push notices, titles, sent and received
 * messages, menus, banners and group apps into it, and toggle message input.
 */
package com.melvenix.android.ui.appsort;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppInfo;

import java.util.List;

/**
 * Description : 聊天视图
 */
public interface ChatView extends BaseView {
  void showNotice(String notice);
  /**
   * The only method that returns a value, letting callers ask the view which chat they act on.
   */
  String getChatId();
  void appendSentMessage(SendMessageItem item);
  void showXtMenu(XtMenu xtMenu, String xtcmd);
  void showBanner(ChatBannerBean bean,boolean isShow);
  void removeBanner(ChatBannerBean bean);
  void setInputEnabled(boolean canSend);
  void appendReceivedMessage(RecMessageItem item);
  void scrollToBottom();
  void updateGroupApps(List<GroupAppInfo> data,boolean hide);
  void showTitle(String notice);
}
