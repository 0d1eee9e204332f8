package com.melvenix.android.event;

/**
 * Posted on the bus when the to-do list changed and its views should reload.
 */
public class TodoRefreshEvent {
}
