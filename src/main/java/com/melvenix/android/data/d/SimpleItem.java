/*
 * Pairs a drawable resource id with a text label as an Item whose thumbnail, URL, file id and name
 * all return null. It matches IconItem field for field.
 */
package com.melvenix.android.data.d;

public class SimpleItem implements Item {
	
	private int iconResId;
	private String text;
	private int type = 0;
	
	public SimpleItem(int resId, String text) {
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
	 * Type stays 0 unless a caller sets it here.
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
