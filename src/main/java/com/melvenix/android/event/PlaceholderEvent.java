/*
 * Event class with no fields or methods of its own.
 */
package com.melvenix.android.event;

public class PlaceholderEvent {
}
