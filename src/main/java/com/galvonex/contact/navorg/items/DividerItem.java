/*
 * Text of a divider row; DividerProvider hides the whole row when the text is empty or null.
 */
package com.galvonex.contact.navorg.items;

public class DividerItem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
