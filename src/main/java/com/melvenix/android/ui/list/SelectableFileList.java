/*
 * Builds SelectableFileItem rows from file records and applies shared selection state to them.
 * Call setFileInfos and setMultiSelect before adding rows, because markChecked reads both at add
 * time. In multi-select mode, a new row starts checked when its file id is in the stored list.
 * Changing the mode later is copied onto existing rows, but their checked state is not worked out
 * again.
 */
package com.melvenix.android.ui.list;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多选勾选状态的文件列表
 *
 */
public class SelectableFileList {
    
    private List<ListItem> items = new ArrayList<ListItem>();
    private boolean multiSelect = false;
    /**
     * The caller's list of already chosen files, stored by reference, so changes to it affect rows
     * added afterwards.
     */
    private List<KdFileInfo> fileInfos;

    public SelectableFileList() {
    }

    public void addItems(List<KdFileInfo> files, boolean selectable, int type) {
        for (KdFileInfo fileInfo : files) {
            SelectableFileItem item = new SelectableFileItem(fileInfo, selectable, type);
            markChecked(item);
            items.add(item);
        }
    }

    /**
     * Here checkView becomes the row's selectable flag and the checkbox is always shown, while the
     * selectable argument hides the row instead.
     */
    public void addItemsChecked(List<KdFileInfo> files, boolean checkView, boolean selectable) {
        for (KdFileInfo fileInfo : files) {
            SelectableFileItem item = new SelectableFileItem(fileInfo, checkView, true);
            if (selectable) {
                item.setHidden(true);
            }
            markChecked(item);
            items.add(item);
        }
    }

    /**
     * The arguments shift: checkView becomes selectable, selectable becomes showCheckbox and
     * multiSelect becomes the row's enabled flag.
     */
    public void addItemsWithFlags(List<KdFileInfo> files, boolean checkView, boolean selectable, boolean multiSelect) {
        for (KdFileInfo fileInfo : files) {
            SelectableFileItem item = new SelectableFileItem(fileInfo, checkView, selectable, multiSelect);
            markChecked(item);
            items.add(item);
        }
    }

    private SelectableFileItem markChecked(SelectableFileItem item) {
        // File ids are compared with equals and the loop stops at the first match. With
        // multi-select off, no row is checked here even if fileInfos is set.
        if (multiSelect && fileInfos != null) {
            for (KdFileInfo fileInfo : fileInfos) {
                if (fileInfo.getFileId().equals(item.getFileInfo().getFileId())) {
                    item.setChecked(true);
                    break;
                }
            }
        }
        if (multiSelect) {
            item.setMultiSelect(multiSelect);
        }

        return item;
    }

    /**
     * 重置所有Item的Checked状态
     */
    public void clearChecked() {
        for (ListItem item : items) {
            SelectableFileItem selectableItem = (SelectableFileItem) item;
            selectableItem.setChecked(false);
        }
    }

    public void clear() {
        items.clear();
    }

    public SelectableFileItem getItem(int position) {
        if (position < items.size()) {
            return (SelectableFileItem) items.get(position);
        }

        return null;
    }

    public KdFileInfo getFileInfo(int position) {
        if (position < items.size()) {
            return ((SelectableFileItem) items.get(position)).getFileInfo();
        }

        return null;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Copies the new mode onto every existing row, so rows added earlier match it.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        applyMultiSelect();
    }

    public void setFileInfos(List<KdFileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    private void applyMultiSelect() {
        for (ListItem item : items) {
            SelectableFileItem selectableItem = (SelectableFileItem) item;
            selectableItem.setMultiSelect(multiSelect);
        }
    }
}
