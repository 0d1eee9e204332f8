package com.melvenix.android.util;

/**
 * The analytics calls of {@link SigninEventTracker} under the name most screens use.
 */
public class EventTracker extends SigninEventTracker {
}
