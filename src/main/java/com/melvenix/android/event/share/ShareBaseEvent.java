/*
 * Share event class with no fields or methods of its own.
 */
package com.melvenix.android.event.share;

public class ShareBaseEvent {
}
