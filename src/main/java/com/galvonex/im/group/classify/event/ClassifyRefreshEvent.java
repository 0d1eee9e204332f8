/*
 * Empty event type with no fields; only its class identifies it.
 */
package com.galvonex.im.group.classify.event;

public class ClassifyRefreshEvent {
}
