package com.galvonex.im.group.event;

/**
 * Asks the message list to reload its force-top groups.
 */
public class ReInitLoaderEvent {
}
