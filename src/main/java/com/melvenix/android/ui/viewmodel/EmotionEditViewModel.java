/*
 * Declares the contract that EmotionEditPresenter implements for the emotion editing screen:
 * switching edit mode, sorting, deleting, uploading, reporting checks and selections, and handling
 * the Add tile.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

public interface EmotionEditViewModel extends ListLifecycleCallbacks {
    void setEditMode(boolean editMode);

    boolean isEditMode();

    void sortSelected();

    void deleteChecked();

    void uploadEmotion(String path);

    void setView(com.melvenix.android.ui.appsort.EmotionEditView view);

    void onItemChecked(EmotionEditListItem item);

    void onAddClick();

    void updateSelection(List<EmotionEditListItem> allItems);
}
