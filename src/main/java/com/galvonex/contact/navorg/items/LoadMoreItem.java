/*
 * Text of a load-more row; LoadMoreProvider hides the text when it equals the
 * contact_navorg_show_more_up string.
 */
package com.galvonex.contact.navorg.items;

public class LoadMoreItem {

    private String text;

    public String getText() {
        return text;
    }


    public void setText(String text) {
        this.text = text;
    }


}
