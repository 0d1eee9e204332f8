/*
 * Holds view constants that other code refers to by name.
 */
package com.galvonex.euterpelib;

public final class ViewIds {


   public static final int iv_translate_anim = 2131299020;

   public static final int record_dialog = 2131301097;

   public static final int tv_record_sign = 2131302885;

}
