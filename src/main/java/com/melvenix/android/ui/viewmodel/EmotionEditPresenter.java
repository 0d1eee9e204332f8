/*
 * Drives the screen for editing custom emotions. onCreate creates both models and starts the first
 * load, so it must run before any other call. setView must be called before any model result
 * arrives. A loaded list is stored with its base URL, wrapped in list items and shown with an Add
 * tile first. Switching edit mode rebuilds the list from the stored items. Selections reach the
 * presenter in two ways: onItemChecked fills selectedItems, which sortSelected reads, and
 * updateSelection fills allItems, which deleteChecked reads. Each upload, delete or sort first
 * calls showEmotionError with ext_303. The model result then calls showEmotionEmpty and, on
 * success, syncCustomEmotion.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.ui.appsort.EmotionEditView;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditPresenter
        implements EmotionEditViewModel, EmotionEditModel.EmotionEditListener, CustomEmotionModel.CustomEmotionView {
    protected EmotionEditView view;
    protected boolean editMode = false;

    /**
     * This snapshot holds the rows last reported by updateSelection. setEditMode clears it, so
     * deleteChecked finds nothing until the view reports again.
     */
    private List<EmotionEditListItem> allItems = new ArrayList<>();
    /**
     * This holds the items checked while in edit mode. It is cleared when edit mode is left.
     */
    private List<EmotionEditListItem> selectedItems = new ArrayList<>();
    private String baseUrl = "";
    /**
     * The loaded items and baseUrl are kept so setEditMode can rebuild rows without reloading.
     */
    private List<Item> items = new ArrayList<>();
    private EmotionEditModel emotionEditModel;
    private CustomEmotionModel customEmotionModel;

    @Override
    public void onCreate() {
        emotionEditModel = new EmotionEditModel();
        emotionEditModel.addListener(this);
        emotionEditModel.loadEmotionItems();

        customEmotionModel = new CustomEmotionModel();
        customEmotionModel.addListener(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        // This dereferences both models, so it needs onCreate to have run first.
        emotionEditModel.removeListener(this);

        customEmotionModel.removeListener(this);
    }

    public void onClose() {

    }

    @Override
    public void onItemChecked(EmotionEditListItem item) {
        // Checks outside edit mode are ignored, so selectedItems changes only in edit mode.
        if (!editMode) {
            return;
        }

        if (item.isChecked()) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        // The edit action is enabled while at least one item is selected. For example, check two
        // items and uncheck one: the size is 1, so the action stays enabled.
        view.setEditable(selectedItems.size() > 0);
    }

    @Override
    public void setEditMode(boolean editMode) {
        // A call with the current mode does nothing, so it neither rebuilds the list nor clears
        // the selection.
        if (editMode != this.editMode) {
            this.editMode = editMode;

            List<EmotionEditListItem> allItems = buildItems(items, baseUrl, editMode);

            if (!this.editMode) {
                // The Add tile appears only in normal mode. In edit mode the list holds just the
                // emotions, so the count passed to ext_304 equals the number of loaded items. With
                // 5 items, edit mode shows 5 rows and the count 5, while normal mode shows 6 rows.
                allItems.add(0, createAddItem());

                selectedItems.clear();
            }

            view.showEmotionList(allItems);
            if (this.editMode) {
                view.showEmotionDetail(
                        String.format(AppUtils.getString2(R.string.ext_304), allItems.size()),
                        AppUtils.getString2(R.string.ext_305),
                        false,
                        true
                );
            } else {
                view.showEmotionDetail("", "", false, false);
            }

            // This clears the field, not the local list of the same name built above.
            this.allItems.clear();
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void sortSelected() {
        view.showEmotionError(AppUtils.getString2(R.string.ext_303));

        List<String> fileIds = new ArrayList<>();
        // The isChecked test is repeated here, so an item that was unchecked without an
        // onItemChecked call is still left out.
        for (EmotionEditListItem item : selectedItems) {
            if (item.isChecked()) {
                fileIds.add(item.getEmotionDataItem().getFileId());
            }
        }

        // When nothing is selected, no request is sent and showEmotionEmpty ends the progress
        // started above.
        if (fileIds.size() > 0) {
            customEmotionModel.sortEmotions(fileIds);
        } else {
            view.showEmotionEmpty();
        }
    }

    @Override
    public void deleteChecked() {
        view.showEmotionError(AppUtils.getString2(R.string.ext_303));

        List<String> fileIds = new ArrayList<>();
        // Deletion reads the snapshot from updateSelection, not selectedItems.
        for (EmotionEditListItem item : allItems) {
            if (item.isChecked()) {
                fileIds.add(item.getEmotionDataItem().getFileId());
            }
        }

        if (fileIds.size() > 0) {
            customEmotionModel.removeEmotions(fileIds);
        } else {
            view.showEmotionEmpty();
        }
    }

    @Override
    public void uploadEmotion(String path) {
        view.showEmotionError(AppUtils.getString2(R.string.ext_303));

        List<String> paths = new ArrayList<>();
        paths.add(path);
        // The single path is wrapped in a list. The outcome arrives at onUploadSuccess or
        // onUploadFail.
        emotionEditModel.uploadFiles(paths);
    }

    @Override
    public void setView(EmotionEditView view) {
        this.view = view;
    }

    @Override
    public void onLoadSuccess(List<Item> items, String baseUrl) {
        this.items.clear();
        this.items.addAll(items);
        List<EmotionEditListItem> allItems;

        this.baseUrl = baseUrl;

        // Rows are built with the edit flags off and the Add tile first, whatever the editMode
        // field holds.
        allItems = buildItems(this.items, baseUrl, false);

        allItems.add(0, createAddItem());

        view.showEmotionList(allItems);
        view.showEmotionDetail("", "", false, false);
    }

    @Override
    public void onUploadSuccess(String fileId, String displayName) {
        view.showEmotionEmpty();

        // An upload only stores the file. addEmotion registers it as an emotion, and onAddSuccess
        // then syncs.
        customEmotionModel.addEmotion(fileId, displayName);
    }

    @Override
    public void onUploadFail() {
        view.showEmotionEmpty();
    }

    @Override
    public void onLoadFail() {
        ToastUtils2.showShortToast(
                MelvenixApplication.getAppContext(),
                AppUtils.getString2(R.string.toast_41)
        );

        // After a failed load, the list shows only the Add tile.
        List<EmotionEditListItem> allItems = new ArrayList<>();

        allItems.add(0, createAddItem());
        view.showEmotionList(allItems);

        view.showEmotionDetail("", "", false, false);
    }

    @Override
    public void onRemoveSuccess() {
        // Each successful add, remove or sort calls syncCustomEmotion. onDataSourceChange reloads
        // through loadEmotionItems, which ends in onLoadSuccess.
        customEmotionModel.syncCustomEmotion();

        view.showEmotionEmpty();
    }

    @Override
    public void onRemoveFail() {
        view.showEmotionEmpty();
    }

    @Override
    public void onAddSuccess() {
        customEmotionModel.syncCustomEmotion();
    }

    @Override
    public void onAddFail() {

    }

    @Override
    public void onSortSuccess() {
        customEmotionModel.syncCustomEmotion();

        view.showEmotionEmpty();
    }

    @Override
    public void onSortFail() {
        view.showEmotionEmpty();
    }

    @Override
    public void onDataSourceChange() {
        emotionEditModel.loadEmotionItems();
    }

    @Override
    public void onSyncSuccess() {

    }

    @Override
    public void onSyncFail() {

    }

    @Override
    public void onAddClick() {
        // The branch depends on the count of emotions. A count of 150 takes the hideEmotionLoading
        // branch, and 151 takes the showEmotionName branch with ext_300.
        if (emotionEditModel.getEmotionCount() <= 150) {
            view.hideEmotionLoading();
        } else {
            view.showEmotionName(AppUtils.getString2(R.string.ext_300));
        }
    }

    public void onRetry() {

    }

    public void onFinish() {

    }

    /**
     * Each Item becomes an unchecked Default row that carries the base URL and the given edit
     * flag, so every rebuild drops earlier checks.
     */
    private List<EmotionEditListItem> buildItems(List<Item> items, String baseUrl, boolean editMode) {
        List<EmotionEditListItem> allItems = new ArrayList<>();

        for (Item item : items) {
            EmotionEditListItem emotionEditListItem = new EmotionEditListItem();

            emotionEditListItem.setEmotionDataItem(item);
            emotionEditListItem.setItemType(EmotionEditListItem.ItemType.Default);
            emotionEditListItem.setBaseUrl(baseUrl);
            emotionEditListItem.setEditMode(editMode);
            emotionEditListItem.setChecked(false);

            allItems.add(emotionEditListItem);
        }

        return allItems;
    }

    private EmotionEditListItem createAddItem() {
        EmotionEditListItem addListItem = new EmotionEditListItem();
        // The Add tile's data item has only an icon. Its name, texts and file id are null and its
        // type is 0.
        addListItem.setEmotionDataItem(new Item() {
            @Override
            public int getIconResId() {
                return R.drawable.emotion_edit_add;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getDisplayText() {
                return null;
            }

            @Override
            public String getOriginalUrl() {
                return null;
            }

            @Override
            public String getThumbnailId() {
                return null;
            }

            @Override
            public String getFileId() {
                return null;
            }

            @Override
            public int getType() {
                return 0;
            }
        });
        addListItem.setItemType(EmotionEditListItem.ItemType.Add);
        addListItem.setEditMode(false);

        return addListItem;
    }

    @Override
    public void updateSelection(List<EmotionEditListItem> allItems) {
        this.allItems.clear();
        this.allItems.addAll(allItems);

        // Selection counts change the detail line only in edit mode. For example, 8 rows with 3
        // checked give ext_301 with 8, ext_302 with 3, and true as the third argument.
        if (editMode) {
            int selectedCount = 0;
            for (EmotionEditListItem item : this.allItems) {
                if (item.isChecked()) {
                    selectedCount++;
                }
            }

            view.showEmotionDetail(
                    String.format(AppUtils.getString2(R.string.ext_301), this.allItems.size()),
                    String.format(AppUtils.getString2(R.string.ext_302), selectedCount),
                    selectedCount > 0 ? true : false,
                    true
            );
        }
    }
}
