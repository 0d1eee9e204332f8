/*
 * Holds fixed integer constants that other code refers to by name.
 */
package com.galvonex.euterpelib;

public final class AnimResources {


   public static final int anim_translating = 2131230863;

   public static final int anim_voice_translate_1 = 2131230864;

   public static final int anim_voice_translate_2 = 2131230865;

   public static final int anim_voice_translate_3 = 2131230866;

   public static final int bg_popup_voice = 2131231170;

}
