/*
 * Holds one file record as a row with selection flags: selectable, hidden, checked, multi-select,
 * checkbox visibility and enabled. The owning list sets the checked, hidden and multi-select flags
 * after construction, and getCheckIcon turns the checked flag into a drawable id.
 */
package com.melvenix.android.ui.list;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.aldemex.melvenix.client.R;

/**
 * 文件列表条目，区分单选、多选模式
 *
 */
public class SelectableFileItem extends ListItem {
    
    private KdFileInfo fileInfo;
    private boolean selectable;
    private boolean hidden;
    private boolean checked;            //是否处于勾选状态
    private boolean multiSelect;        //是否为多选模式
    private int itemType;
    private boolean showCheckbox;
    private boolean enabled;

    /**
     * This constructor leaves showCheckbox and enabled false. The other two constructors fix the
     * row type at 0 instead.
     */
    public SelectableFileItem(KdFileInfo fileInfo, boolean selectable, int type) {
        this.fileInfo = fileInfo;
        this.selectable = selectable;
        this.itemType = type;
    }

    /**
     * Enabled is set to true here, so rows built this way are enabled; only the four-argument form
     * can create a disabled row.
     */
    public SelectableFileItem(KdFileInfo fileInfo, boolean selectable, boolean showCheckbox) {
        this.selectable = selectable;
        this.showCheckbox = showCheckbox;
        this.fileInfo = fileInfo;
        this.itemType = 0;
        this.enabled = true;
    }

    public SelectableFileItem(KdFileInfo fileInfo, boolean selectable, boolean showCheckbox, boolean enabled) {
        this.selectable = selectable;
        this.showCheckbox = showCheckbox;
        this.fileInfo = fileInfo;
        this.itemType = 0;
        this.enabled = enabled;
    }


    /**
     * A checked row gets the multi-select drawable even when the multiSelect flag is false,
     * because only checked is tested. The activity argument does not change the result.
     */
    public int getCheckIcon(Activity context) {
        if (checked) {
            return getMultiSelectIcon(context);
        } else {
            return R.drawable.common_uncheck;
        }
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private int getMultiSelectIcon(Activity context) {
        return R.drawable.common_multi_select;
    }
}
