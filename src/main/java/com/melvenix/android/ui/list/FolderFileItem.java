/*
 * Represents one folder or file row with a selectable flag, a checked flag and a folder category.
 * The activity showing the row decides which checked icon is used, and the category picks the
 * folder icon. Constructors without a type argument use row type 2, and those without a category
 * leave it at TYPE_NONE.
 */
package com.melvenix.android.ui.list;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

/**
 * 文件夹条目
 *
 */
public class FolderFileItem extends ListItem {

	private int itemType;
	private KdFileInfo fileInfo;
	private boolean selectable;
	private boolean checked;
	/**
	 * TYPE_NONE falls to the default branch of getFolderIcon, which gives the normal folder icon.
	 */
	private KdFileMainViewHolder.FileType fileType = KdFileMainViewHolder.FileType.TYPE_NONE;

	public FolderFileItem(KdFileInfo fileInfo, boolean selectable, boolean checked, int type) {
		this.fileInfo = fileInfo;
		this.selectable = selectable;
		this.checked = checked;
		this.itemType = type;
	}

	/**
	 * Checked stays false here, as it does in the other constructors that take no checked
	 * argument.
	 */
	public FolderFileItem(KdFileInfo fileInfo, boolean selectable, int type) {
		this.fileInfo = fileInfo;
		this.selectable = selectable;
		this.itemType = type;
	}

	public FolderFileItem(KdFileInfo fileInfo, boolean selectable, boolean checked) {
		this.fileInfo = fileInfo;
		this.selectable = selectable;
		this.checked = checked;
		this.itemType = 2;
	}

	public FolderFileItem(KdFileInfo fileInfo, boolean selectable, boolean checked, KdFileMainViewHolder.FileType fileType) {
		this.fileInfo = fileInfo;
		this.selectable = selectable;
		this.checked = checked;
		this.itemType = 2;
		this.fileType = fileType;
	}

	public FolderFileItem(KdFileInfo fileInfo, boolean selectable, KdFileMainViewHolder.FileType fileType) {
		this.fileInfo = fileInfo;
		this.selectable = selectable;
		this.itemType = 2;
		this.fileType = fileType;
	}



	public FolderFileItem(KdFileInfo fileInfo, boolean selectable) {
		this.fileInfo = fileInfo;
		this.selectable = selectable;
		this.itemType = 2;
	}

	/**
	 * Returns a drawable resource id: the unchecked icon, or for a checked row the variant that
	 * getCheckedIcon chooses from the activity.
	 */
	public int getCheckIcon(Activity activity) {
		if (isChecked()) {
			return getCheckedIcon(activity);
		} else {
			return R.drawable.file_select_uncheck;
		}
	}

	private int getCheckedIcon(Activity activity) {
		// A null activity fails this test and gets the bl variant, the same as any activity that
		// is not a MyFileActivity.
		if (activity != null && activity instanceof MyFileActivity) {
			return R.drawable.file_select_check_ye;
		} else {
			return R.drawable.file_select_check_bl;
		}
	}

	public int getFolderIcon() {
		// Only the shared and public categories have their own icons; every other value maps to
		// the normal folder icon.
		switch (fileType) {
		case TYPE_SHARE_FILE:
			return R.drawable.file_icon_share_folder;
		case TYPE_PUBLIC_FILE:
			return R.drawable.file_icon_public_folder;
		default:
			return R.drawable.file_icon_normal_folder;
		}
	}

	public KdFileInfo getFileInfo() {
		return fileInfo;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int getItemType() {
		return itemType;
	}
}
