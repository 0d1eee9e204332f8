/*
 * Event class with no fields or methods; an instance carries only its type.
 */
package com.melvenix.android.event;

public class SignalEvent {
}
