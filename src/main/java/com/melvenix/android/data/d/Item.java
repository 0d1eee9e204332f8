package com.melvenix.android.data.d;

/**
 * Common view model for every cell in an emoji or tool panel.
 */
public interface Item {
	
	/**
	 * Values used by the shown implementations: 0 for normal entries, -1 for the add button, -2
	 * for delete.
	 */
	int getType();
	
	/**
	 * 返回缩略图ID
	 * @return
	 */
	String getThumbnailId();
	
	/**
	 * 返回显示的文字信息（表情时是文字介绍）
	 * @return
	 */
	String getDisplayText();
	
	/**
	 * 返回原始图片的URL
	 * @return
	 */
	String getOriginalUrl();
	
	String getName();
	
	String getFileId();
	
	int getIconResId();

	/** The text put into the input when the cell is picked: its display text. */
	default String getInsertText() {
		return getDisplayText();
	}

}
