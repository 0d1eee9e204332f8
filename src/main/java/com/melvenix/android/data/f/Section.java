/*
 * Contract for a group of Items with a type code, section and icon URLs, and a drawable icon.
 */
package com.melvenix.android.data.f;

import com.melvenix.android.data.d.Item;

import java.util.List;

public interface Section {
	
	int getType();
	
	List<Item> getItems();
	
	String getSectionUrl();
	
	String getIconUrl();
	
	int getIconResId();

}
