package com.galvonex.im.group.event;

/**
 * Posted on the Otto bus once people have been synced into the local store.
 */
public class SyncPersonEvent {
}
