/*
 * Holds a style constant used when the loading dialog is built.
 */
package com.galvonex.euterpelib;

public final class DialogStyleIds {


   public static final int dialog = 2131887418;

}
