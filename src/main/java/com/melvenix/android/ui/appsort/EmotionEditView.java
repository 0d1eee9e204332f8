/*
 * Contract for an emotion edit screen that toggles editability and shows the name, list, detail,
 * empty and error states, then hides loading.
 */
package com.melvenix.android.ui.appsort;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/**
 * <pre>
 *     desc	  : 表情办公编辑页面
 * </pre>
 */
public interface EmotionEditView {
  void setEditable(boolean isEditable);

  void showEmotionName(String name);

  void showEmotionList(List<EmotionEditListItem> listItems);

  void showEmotionDetail(String id, String emotionDetail, boolean isEmotion, boolean isDefault);

  void showEmotionEmpty();

  void showEmotionError(String s);

  void hideEmotionLoading();
}
