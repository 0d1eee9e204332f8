/*
 * Callback that PopMenuDialog calls with the menu item the user tapped.
 */
package com.aldemex.mail.contact.dialog;

public interface ItemClickListener {
    void onItemClick(PopMenuItem menuItem);
}
