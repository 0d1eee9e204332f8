/*
 * Pairs a drawable resource id with a text label as an Item for built-in icon cells; the
 * thumbnail, URL, file id and name accessors all return null.
 */
package com.melvenix.android.data.d;

public class IconItem implements Item {
	
	private int iconResId;
	private String text;
	private int type = 0;
	
	public IconItem(int resId, String text) {
		this.iconResId = resId;
		this.text = text;
	}

	@Override
	public String getDisplayText() {
		return text;
	}

	@Override
	public int getIconResId() {
		return iconResId;
	}
	
	/**
	 * Type stays 0 unless set here; EmojiResourceSection sets -2 on its delete cells.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getThumbnailId() {
		return null;
	}

	@Override
	public String getOriginalUrl() {
		return null;
	}

	@Override
	public String getFileId() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

}
