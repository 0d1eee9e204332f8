/*
 * Holds a fixed layout integer constant referred to by name.
 */
package com.galvonex.euterpelib;

public final class LayoutIds {


   public static final int dialog_transalte = 2131493370;

}
