/*
 * Mark search contract that supplies the keyword, toggles controls and buttons, and shows or
 * appends results with a has-more flag.
 */
package com.melvenix.android.ui.appsort;

import com.melvenix.android.domain.MarkInfo;

import java.util.List;

public interface MarkView extends BaseView {
  String getMarkKeyword();

  void setMarkEnabled(boolean isEnabled);

  void setMarkButtons(boolean isSearching, boolean enableClose, boolean enableSearch);

  void showMarkList(List<MarkInfo> dataList, boolean hasMore);

  void appendMarkList(List<MarkInfo> dataList, boolean hasMore);
}
