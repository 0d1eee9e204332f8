/*
 * Assigns two menu resource IDs, 0x7f0d0000 and 0x7f0d0001, of the kind MenuInflater.inflate
 * takes.
 */
package com.melvenix.client;

public final class R$menu {
    public final static int image_menu_gallery = 0x7f0d0000;
    public final static int menu_text_copy_select = 0x7f0d0001;

    private R$menu() {
    }
}
