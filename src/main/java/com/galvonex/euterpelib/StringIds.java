/*
 * Holds string constants that are resolved with Context.getString for toasts.
 */
package com.galvonex.euterpelib;

public final class StringIds {


  public static final int app_name = 2131821231;

  public static final int audio_transform_failed_text = 2131821308;

  public static final int audio_translate_text = 2131821309;

  public static final int audio_translate_timeout_text = 2131821310;


}
