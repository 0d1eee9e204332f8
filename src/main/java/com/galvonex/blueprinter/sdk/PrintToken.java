/*
 * Immutable pair of a TagParser type code (0 for plain text) and its matched text; toString
 * returns that text.
 */
package com.galvonex.blueprinter.sdk;

public class PrintToken {
    private int type;
    private String text;

    public PrintToken(int type, String token) {
        this.type = type;
        this.text = token;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
