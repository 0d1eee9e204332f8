package com.galvonex.im.group.event;

/**
 * Posted after the force-top public accounts were stored; the bus also hands it to
 * ReInitLoaderEvent subscribers, which reload the force-top list.
 */
public class GroupRefreshEvent extends ReInitLoaderEvent {
}
