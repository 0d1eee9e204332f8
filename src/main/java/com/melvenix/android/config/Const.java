package com.melvenix.android.config;

/**
 * Constants of the contact lists.
 */
public class Const {

    /** The index letter of names that start with no letter. */
    public static final String LETTER_SHAPE = "#";

    private Const() {
    }
}
