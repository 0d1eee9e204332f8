/*
 * Event class with no fields or methods; it is used only as a type.
 */
package com.melvenix.android.event;

public class ReservedEvent {
}
