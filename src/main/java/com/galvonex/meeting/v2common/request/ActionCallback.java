package com.galvonex.meeting.v2common.request;

/**
 * Callback of a meeting request whose answer carries no data the caller reads.
 */
public class ActionCallback extends DataCallback<Object> {
}
