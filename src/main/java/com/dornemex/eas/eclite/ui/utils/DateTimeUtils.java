package com.dornemex.eas.eclite.ui.utils;

/**
 * The date helpers under the name their callers use; the same as DateUtils.
 */
public class DateTimeUtils extends DateUtils {
}
