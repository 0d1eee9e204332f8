/*
 * Host configuration: a file callback plus a log switch and a Context.
 */
package com.galvonex.euterpelib;

import android.content.Context;

public interface VoiceConfig extends VoiceFileCallback{

  boolean isLogEnabled();
  Context getContext();
}
