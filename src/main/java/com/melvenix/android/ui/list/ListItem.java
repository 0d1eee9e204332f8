/*
 * Base for list rows; each subclass reports an integer row type.
 */
package com.melvenix.android.ui.list;

public abstract class ListItem {
    public abstract int getItemType();
}
